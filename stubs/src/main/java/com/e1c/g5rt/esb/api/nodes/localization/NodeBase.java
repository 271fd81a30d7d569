// Stand-in for the bus API: the localized property names of every node; each names a property by itself.
package com.e1c.g5rt.esb.api.nodes.localization;

import com.e1c.g5.i18n.RuString;

public interface NodeBase {

    @RuString("name")
    String name();

    @RuString("description")
    String description();
}
