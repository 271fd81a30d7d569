/*
 * Checks that the localized unknown-method message has the method name and the module name
 * substituted into its text.
 */
package com.e1c.g5rt.appengine.esb.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class IMessageListTest {

    @Test
    void localizedMessageReadsAsItsTextWithArguments() {
        assertEquals("Вызывается неизвестный метод \"run\" в модуле 'Main'",
                IMessageList.INSTANCE.unknownMethod("run", "Main"));
    }
}
