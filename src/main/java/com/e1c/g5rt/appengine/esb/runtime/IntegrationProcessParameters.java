/*
 * Exposes an integration process's parameters by name as a typed value holder. The constructor
 * takes its own copy of the process's parameter map, and every read is served from that copy.
 * Setters accept only names that are already present and keep each parameter's declared type while
 * replacing its value. They then push the whole map back through process.updateParameters. Later
 * changes to the process's own map are not seen here.
 */
package com.e1c.g5rt.appengine.esb.runtime;

import com.e1c.annotations.Nonnull;
import com.e1c.g5rt.esb.api.IntegrationBusException;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.base.StringG5Type;
import com.e1c.g5rt.types.base.TypeG5Type;
import com.e1c.g5rt.types.collections.ReadableArrayG5Type;
import com.e1c.g5rt.types.collections.iface.IG5ReadableArray;
import com.e1c.g5rt.types.collections.impl.G5Map;
import com.e1c.g5rt.types.collections.impl.G5ReadableArray;
import com.e1c.g5rt.types.collections.impl.G5ReadableMap;
import com.e1c.g5rt.types.vals.IG5TypeHolder;
import com.e1c.g5rt.utils.common.G5Preconditions;
import com.e1c.g5rt.appengine.esb.common.ProcessParameter;
import com.e1c.g5rt.appengine.esb.common.types.ValueTypes;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.stream.Collectors;

public final class IntegrationProcessParameters
        implements IG5TypeHolder {

    private final IntegrationProcessRuntime process;
    private final Map<String, ProcessParameter> parameters;

    IntegrationProcessParameters(IntegrationProcessRuntime process) {
        G5Preconditions.checkArgumentNotNull(process);
        this.process = process;
        // Copies the map but not the ProcessParameter objects themselves, which are shared with
        // the process until they are replaced.
        this.parameters = new HashMap<>(process.getParameters());
    }

    @Nonnull
    @Override
    public IG5Type getG5Type() {
        return this.process.getProcessType().getTypeRegistry().getParametersType();
    }

    public Iterator<Map.Entry<String, ProcessParameter>> iterator() {
        return parameters.entrySet().iterator();
    }

    public Object getValue(String name) {
        // An unknown name throws IntegrationBusException, as in setValue.
        if (!parameters.containsKey(name)) {
            throw new IntegrationBusException(IMessageList.INSTANCE.unknownParameter(name));
        }
        return parameters.get(name).getValue();
    }

    /**
     * The declared type is kept from the old entry; the value is not checked against it here.
     */
    public void setValue(String name, Object value) {
        if (parameters.containsKey(name)) {
            ProcessParameter oldValue = parameters.get(name);
            ProcessParameter newValue = new ProcessParameter(name, oldValue.getType(), value);
            parameters.put(name, newValue);
            // Sends the whole map, not just the changed entry, on every single set.
            process.updateParameters(parameters);
        } else {
            throw new IntegrationBusException(IMessageList.INSTANCE.unknownParameter(name));
        }
    }

    /**
     * Returns a copy of the names, in the unspecified order of HashMap iteration.
     */
    public IG5ReadableArray<String> getNames() {
        return G5ReadableArray.copy(
                ReadableArrayG5Type.of(StringG5Type.typeSet()),
                parameters.keySet());
    }

    @Override
    public String toString() {
        return "IntegrationProcessParameters{"
                + "process=" + process.getFullName()
                + ", parameters=" + parameters.entrySet().stream()
                        .map(e -> String.format("%s:%s", e.getKey(), e.getValue()))
                        .collect(Collectors.joining(","))
                + '}';
    }

    /**
     * Keys are matched by toString(). An unknown key throws before any key of the batch is
     * changed in this copy, and updateParameters is not called.
     */
    public void setValues(Map<Object, Object> values) {
        Map<String, ProcessParameter> changed = new HashMap<>(parameters);
        // Lookups read parameters while writes go to changed, so two keys with the same toString,
        // such as the Integer 1 and the String "1", both hit "1" and the one iterated later wins.
        values.forEach((name, value) -> {
            String key = name.toString();
            if (parameters.containsKey(key)) {
                ProcessParameter oldValue = parameters.get(key);
                ProcessParameter newValue = new ProcessParameter(key, oldValue.getType(), value);
                changed.put(key, newValue);
            } else {
                throw new IntegrationBusException(IMessageList.INSTANCE.unknownParameter(key));
            }
        });
        // changed started as a full copy of parameters, so putAll replaces every entry; unchanged
        // ones are put back as they were.
        parameters.putAll(changed);
        process.updateParameters(parameters);
    }

    /**
     * Builds a new name-to-value map on each call, typed as holding any value. Later set calls
     * replace entries in parameters, so they do not show up in a map already returned.
     */
    public G5ReadableMap<String, Object> getValues() {
        Map<String, Object> params = G5Map.initInner(parameters.size());
        for (Map.Entry<String, ProcessParameter> entry: parameters.entrySet()) {
            params.put(entry.getKey(), entry.getValue().getValue());
        }
        return G5ReadableMap.wrapItems(StringG5Type.typeSet(), ValueTypes.anyValueType, params);
    }

    /**
     * Returns each parameter's declared type by name, as a fresh map built on every call.
     */
    public G5ReadableMap<String, IG5Type> getTypes() {
        Map<String, IG5Type> params = G5Map.initInner(parameters.size());
        for (Map.Entry<String, ProcessParameter> entry: parameters.entrySet()) {
            params.put(entry.getKey(), entry.getValue().getType());
        }
        return G5Map.wrapItems(StringG5Type.typeSet(), TypeG5Type.typeSet(), params);
    }
}
