// Stand-in for the host's G5 types: the generic type Collection<T>, which any G5 collection of fitting items belongs to.
package com.e1c.g5rt.types.collections;

import com.e1c.g5rt.types.G5GenType;
import com.e1c.g5rt.types.G5GenTypeSpec;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.collections.iface.IG5Collection;

public final class CollectionG5Type extends G5GenTypeSpec {

    public static final CollectionG5Type INSTANCE = new CollectionG5Type();

    private CollectionG5Type() {
        super(1);
    }

    public static G5GenType of(IG5Type itemTypes) {
        return new G5GenType(INSTANCE, itemTypes);
    }

    @Override
    public boolean acceptsValue(G5GenType type, Object value) {
        return value instanceof IG5Collection && allAssignable((IG5Collection<?>) value, type.typeArg(0));
    }
}
