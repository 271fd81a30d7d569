/*
 * Builds java.lang.reflect.Proxy instances of metadata interfaces whose getters answer from a
 * name-to-value map, so tests can describe processes and schemes directly in code.
 */
package com.e1c.g5rt.appengine.esb.runtime.example;

import com.e1c.g5rt.appengine.core.mdd.model.collections.MdList;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * Runtime metadata objects of the sample application, as the host would load them from an applied
 * project: each answers its getters from the values it is given; an unset list is empty.
 */
public final class Metadata {

    private Metadata() {
    }

    /**
     * Arguments alternate method name and value. For example, of(X.class, "getId", id) makes
     * getId() return id. An odd argument count throws ArrayIndexOutOfBoundsException.
     */
    public static <T> T of(Class<T> type, Object... namesAndValues) {
        Map<String, Object> values = new HashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            values.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        InvocationHandler handler = (proxy, method, args) -> {
            // Default interface methods run their own bodies, so only abstract methods are
            // answered from the map.
            if (method.isDefault()) {
                return InvocationHandler.invokeDefault(proxy, method, args);
            }
            switch (method.getName()) {
                case "equals":
                    // Identity-based equals and hashCode keep each proxy equal only to itself.
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "toString":
                    return type.getSimpleName() + values;
                default:
                    Object value = values.get(method.getName());
                    // An unset getter returning MdList gives an empty list, and an unset boolean
                    // getter gives false, since a null cannot be unboxed. Any other unset getter
                    // returns null.
                    if (value == null && method.getReturnType() == MdList.class) {
                        return MdList.of();
                    }
                    if (value == null && method.getReturnType() == boolean.class) {
                        return false;
                    }
                    return value;
            }
        };
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler));
    }
}
