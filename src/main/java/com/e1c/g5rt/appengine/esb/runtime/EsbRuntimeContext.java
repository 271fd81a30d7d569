package com.e1c.g5rt.appengine.esb.runtime;

import com.e1c.g5rt.appliedobjects.sql.runtime.ISqlConnectionPermissionProvider;

/**
 * Operations a process runtime calls back into: handler invocation by method name, message
 * callbacks and SQL connection permissions.
 */
public interface EsbRuntimeContext {

    Object invoke(IntegrationProcessRuntime process, String methodName, HandlerCallContext context, Object... args);

    void setCallback(EsbMessage message);

    ISqlConnectionPermissionProvider getPermissionProvider();
}
