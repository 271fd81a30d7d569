// Stand-in for the bus API: the localized property names of the FileDestination node; each names a property by itself.
package com.e1c.g5rt.esb.api.nodes.localization;

import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;
import com.e1c.g5.i18n.RuString;

@Localizable
public interface FileDestination extends NodeBase {

    FileDestination INSTANCE = LocalizableFactory.create(FileDestination.class);

    @RuString("allowNullBody")
    String allowNullBody();

    @RuString("directory")
    String directory();

    @RuString("encoding")
    String encoding();

    @RuString("fileExist")
    String fileExist();

    @RuString("fileName")
    String fileName();

    @RuString("useFileNameWithoutPath")
    String useFileNameWithoutPath();
}
