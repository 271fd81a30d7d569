// Stand-in for the bus API's own localized messages.
package com.e1c.g5rt.esb.api;

import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;
import com.e1c.g5.i18n.RuString;

@Localizable
public interface IMessageList {

    IMessageList Messages = LocalizableFactory.create(IMessageList.class);

    @RuString("Ошибка чтения параметров")
    String parameterDeserializationError();

    @RuString("Ошибка записи параметров")
    String parameterSerializationError();
}
