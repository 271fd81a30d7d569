// Stand-in for the bus API: an item of a scheme known by its id.
package com.e1c.g5rt.esb.api;

import java.util.UUID;

public interface IIdentifiable {

    UUID getId();
}
