package com.e1c.g5rt.appengine.esb.runtime.example;

import com.e1c.g5rt.appengine.esb.runtime.EsbMessage;
import com.e1c.g5rt.appengine.esb.runtime.EsbRuntimeContext;
import com.e1c.g5rt.appengine.esb.runtime.HandlerCallContext;
import com.e1c.g5rt.appengine.esb.runtime.IntegrationProcessRuntime;
import com.e1c.g5rt.appliedobjects.sql.runtime.ISqlConnectionPermissionProvider;
import com.e1c.g5rt.xbsl.api.IBslProcess;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;

/**
 * A plain stand-in for the application's script engine, which is the host's: the script module of
 * a process is a set of named Java functions, each given the call context and the handler's
 * arguments.
 */
public final class ExampleScripts implements EsbRuntimeContext, IBslProcess {

    private final Map<String, BiFunction<HandlerCallContext, Object[], Object>> functions = new ConcurrentHashMap<>();
    /** The messages handed to the running handlers, and the resources they hold. */
    final List<Object> resources = new CopyOnWriteArrayList<>();

    /** Defines or replaces a function of the script module. */
    public void define(String name, BiFunction<HandlerCallContext, Object[], Object> function) {
        functions.put(name, function);
    }

    @Override
    public Object invoke(IntegrationProcessRuntime process, String method, HandlerCallContext context, Object... args) {
        BiFunction<HandlerCallContext, Object[], Object> function = functions.get(method);
        if (function == null) {
            throw new IllegalArgumentException("Unknown method " + method);
        }
        return function.apply(context, args);
    }

    @Override
    public void setCallback(EsbMessage message) {
        resources.add(message);
    }

    @Override
    public ISqlConnectionPermissionProvider getPermissionProvider() {
        return connectionString -> connectionString.startsWith("jdbc:h2:mem:");
    }

    @Override
    public void registerResourceSilent(AutoCloseable resource) {
        resources.add(resource);
    }

    @Override
    public String toString(Object value) {
        return String.valueOf(value);
    }
}
