// Stand-in for the host's application cache: values kept for the application, by key.
package com.e1c.g5rt.appengine.core.cache.espi;

import java.util.Map;

public interface IG5ApplicationCache {

    Map<Object, Object> values();
}
