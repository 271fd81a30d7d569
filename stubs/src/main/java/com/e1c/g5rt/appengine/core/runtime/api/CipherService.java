// Stand-in for the host's runtime: symmetric encryption with the application's keys.
package com.e1c.g5rt.appengine.core.runtime.api;

import com.e1c.g5rt.bytes.ByteString;

import javax.crypto.SecretKey;

public interface CipherService {

    ByteString decrypt(SecretKey key, ByteString data);
}
