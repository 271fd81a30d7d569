// Stand-in for the host's G5 types: the generic (modifiable) map type Map<K, V>, the type of a G5Map.
package com.e1c.g5rt.types.collections;

import com.e1c.g5rt.types.G5GenType;
import com.e1c.g5rt.types.G5GenTypeSpec;
import com.e1c.g5rt.types.IG5Type;

public final class MapG5Type extends G5GenTypeSpec {

    public static final MapG5Type INSTANCE = new MapG5Type();

    private MapG5Type() {
        super(2);
    }

    public static G5GenType of(IG5Type keyTypes, IG5Type valueTypes) {
        return new G5GenType(INSTANCE, keyTypes, valueTypes);
    }
}
