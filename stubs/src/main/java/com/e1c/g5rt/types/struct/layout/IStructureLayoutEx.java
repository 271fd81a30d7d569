// Stand-in for the host's structure layouts: the fields of a structure type and how to build its values.
package com.e1c.g5rt.types.struct.layout;

import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.struct.G5Structure;
import com.e1c.g5rt.utils.common.QNames;

import java.util.Map;

public interface IStructureLayoutEx {

    IG5Type getG5Type();

    /** @throws IllegalArgumentException when the layout has no such field */
    StructureField getField(QNames name);

    /** Makes the structure value; a layout of a special structure (e.g. a catalog entity) returns its subclass. */
    default G5Structure newStructure(Map<StructureField, Object> values) {
        return new G5Structure(this, values);
    }
}
