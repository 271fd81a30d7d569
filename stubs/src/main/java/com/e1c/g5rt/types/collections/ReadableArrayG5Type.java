// Stand-in for the host's G5 types: the generic read-only array type ReadableArray<T>.
package com.e1c.g5rt.types.collections;

import com.e1c.g5rt.types.G5GenType;
import com.e1c.g5rt.types.G5GenTypeSpec;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.collections.iface.IG5ReadableArray;

public final class ReadableArrayG5Type extends G5GenTypeSpec {

    public static final ReadableArrayG5Type INSTANCE = new ReadableArrayG5Type();

    private ReadableArrayG5Type() {
        super(1);
    }

    public static G5GenType of(IG5Type itemTypes) {
        return new G5GenType(INSTANCE, itemTypes);
    }

    @Override
    public boolean acceptsValue(G5GenType type, Object value) {
        return value instanceof IG5ReadableArray && allAssignable((IG5ReadableArray<?>) value, type.typeArg(0));
    }
}
