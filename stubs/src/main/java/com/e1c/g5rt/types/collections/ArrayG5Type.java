// Stand-in for the host's G5 types: the generic (modifiable) array type Array<T>.
package com.e1c.g5rt.types.collections;

import com.e1c.g5rt.types.G5GenType;
import com.e1c.g5rt.types.G5GenTypeSpec;
import com.e1c.g5rt.types.IG5Type;

public final class ArrayG5Type extends G5GenTypeSpec {

    public static final ArrayG5Type INSTANCE = new ArrayG5Type();

    private ArrayG5Type() {
        super(1);
    }

    public static G5GenType of(IG5Type itemTypes) {
        return new G5GenType(INSTANCE, itemTypes);
    }
}
