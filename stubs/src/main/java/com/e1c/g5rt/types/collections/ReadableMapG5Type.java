// Stand-in for the host's G5 types: the generic read-only map type ReadableMap<K, V>.
package com.e1c.g5rt.types.collections;

import com.e1c.g5rt.types.G5GenType;
import com.e1c.g5rt.types.G5GenTypeSpec;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.collections.iface.IG5ReadableMap;

public final class ReadableMapG5Type extends G5GenTypeSpec {

    public static final ReadableMapG5Type INSTANCE = new ReadableMapG5Type();

    private ReadableMapG5Type() {
        super(2);
    }

    public static G5GenType of(IG5Type keyTypes, IG5Type valueTypes) {
        return new G5GenType(INSTANCE, keyTypes, valueTypes);
    }

    @Override
    public boolean acceptsValue(G5GenType type, Object value) {
        return value instanceof IG5ReadableMap
                && allAssignable(((IG5ReadableMap<?, ?>) value).asMap().keySet(), type.typeArg(0))
                && allAssignable(((IG5ReadableMap<?, ?>) value).values(), type.typeArg(1));
    }
}
