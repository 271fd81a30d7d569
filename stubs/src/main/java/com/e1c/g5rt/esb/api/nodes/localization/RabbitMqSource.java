// Stand-in for the bus API: the localized property names of the RabbitMqSource node; each names a property by itself.
package com.e1c.g5rt.esb.api.nodes.localization;

import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;
import com.e1c.g5.i18n.RuString;

@Localizable
public interface RabbitMqSource extends NodeBase {

    RabbitMqSource INSTANCE = LocalizableFactory.create(RabbitMqSource.class);

    @RuString("channelName")
    String channelName();

    @RuString("host")
    String host();

    @RuString("password")
    String password();

    @RuString("port")
    String port();

    @RuString("recoveryInterval")
    String recoveryInterval();

    @RuString("username")
    String username();

    @RuString("virtualHost")
    String virtualHost();
}
