// Stand-in for the bus API: the localized property names of the JmsSource node; each names a property by itself.
package com.e1c.g5rt.esb.api.nodes.localization;

import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;
import com.e1c.g5.i18n.RuString;

@Localizable
public interface JmsSource extends NodeBase {

    JmsSource INSTANCE = LocalizableFactory.create(JmsSource.class);

    @RuString("channelName")
    String channelName();

    @RuString("channelType")
    String channelType();

    @RuString("clientId")
    String clientId();

    @RuString("password")
    String password();

    @RuString("recoveryInterval")
    String recoveryInterval();

    @RuString("remoteHost")
    String remoteHost();

    @RuString("remotePort")
    String remotePort();

    @RuString("subscriptionName")
    String subscriptionName();

    @RuString("username")
    String username();
}
