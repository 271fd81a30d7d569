// Stand-in for the bus API: the localized property names of the Http node; each names a property by itself.
package com.e1c.g5rt.esb.api.nodes.localization;

import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;
import com.e1c.g5.i18n.RuString;

@Localizable
public interface Http extends NodeBase {

    Http INSTANCE = LocalizableFactory.create(Http.class);

    @RuString("ignoreResponseCode")
    String ignoreResponseCode();

    @RuString("method")
    String method();

    @RuString("password")
    String password();

    @RuString("uri")
    String uri();

    @RuString("username")
    String username();
}
