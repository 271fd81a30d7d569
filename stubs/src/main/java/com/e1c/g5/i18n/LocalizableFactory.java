// Stand-in for the host's localization: makes an object of a @Localizable interface whose every
// method returns its @RuString text formatted with the method's arguments.
package com.e1c.g5.i18n;

import java.lang.reflect.Proxy;
import java.text.MessageFormat;

public final class LocalizableFactory {

    private LocalizableFactory() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T create(Class<T> messages) {
        return (T) Proxy.newProxyInstance(messages.getClassLoader(), new Class<?>[] {messages}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return messages.getName();
                }
            }
            return new MessageFormat(method.getAnnotation(RuString.class).value()).format(args == null ? new Object[0] : args);
        });
    }
}
