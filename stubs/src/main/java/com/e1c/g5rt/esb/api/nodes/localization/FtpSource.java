// Stand-in for the bus API: the localized property names of the FtpSource node; each names a property by itself.
package com.e1c.g5rt.esb.api.nodes.localization;

import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;
import com.e1c.g5.i18n.RuString;

@Localizable
public interface FtpSource extends NodeBase {

    FtpSource INSTANCE = LocalizableFactory.create(FtpSource.class);

    @RuString("changeDirectoryStepwise")
    String changeDirectoryStepwise();

    @RuString("connectTimeout")
    String connectTimeout();

    @RuString("download")
    String download();

    @RuString("fileNameEncoding")
    String fileNameEncoding();

    @RuString("host")
    String host();

    @RuString("maximumReconnectAttempts")
    String maximumReconnectAttempts();

    @RuString("passiveMode")
    String passiveMode();

    @RuString("password")
    String password();

    @RuString("port")
    String port();

    @RuString("reconnectDelay")
    String reconnectDelay();

    @RuString("timeout")
    String timeout();

    @RuString("username")
    String username();
}
