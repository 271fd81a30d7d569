// Stand-in for the bus API: the localized property names of the ParticipantsGroup node; each names a property by itself.
package com.e1c.g5rt.esb.api.nodes.localization;

import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;
import com.e1c.g5.i18n.RuString;

@Localizable
public interface ParticipantsGroup extends NodeBase {

    ParticipantsGroup INSTANCE = LocalizableFactory.create(ParticipantsGroup.class);
}
