// Stand-in for the bus API: the localized property names of the FileSource node; each names a property by itself.
package com.e1c.g5rt.esb.api.nodes.localization;

import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;
import com.e1c.g5.i18n.RuString;

@Localizable
public interface FileSource extends NodeBase {

    FileSource INSTANCE = LocalizableFactory.create(FileSource.class);

    @RuString("afterReadAction")
    String afterReadAction();

    @RuString("directory")
    String directory();

    @RuString("encoding")
    String encoding();

    @RuString("fileExcludeMask")
    String fileExcludeMask();

    @RuString("fileIncludeMask")
    String fileIncludeMask();

    @RuString("fileName")
    String fileName();

    @RuString("nameAfterRead")
    String nameAfterRead();

    @RuString("recursive")
    String recursive();

    @RuString("useFileNameWithoutPath")
    String useFileNameWithoutPath();
}
