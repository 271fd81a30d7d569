// Stand-in for the bus API: the localized property names of the JmsDestination node; each names a property by itself.
package com.e1c.g5rt.esb.api.nodes.localization;

import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;
import com.e1c.g5.i18n.RuString;

@Localizable
public interface JmsDestination extends NodeBase {

    JmsDestination INSTANCE = LocalizableFactory.create(JmsDestination.class);

    @RuString("channelName")
    String channelName();

    @RuString("channelType")
    String channelType();

    @RuString("password")
    String password();

    @RuString("recoveryInterval")
    String recoveryInterval();

    @RuString("remoteHost")
    String remoteHost();

    @RuString("remotePort")
    String remotePort();

    @RuString("username")
    String username();
}
