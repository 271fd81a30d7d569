// Stand-in for the bus API: the header of a message passed to a handler call-back.
package com.e1c.g5rt.esb.api.xbsl;

public class Header {
}
