// Stand-in for the host's catalogs: the property values of a participant, as a handler sees them.
package com.e1c.g5rt.appengine.catalog.runtime;

public interface ParticipantCatalog {
}
