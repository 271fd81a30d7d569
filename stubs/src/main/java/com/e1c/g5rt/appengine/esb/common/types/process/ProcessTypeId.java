// Stand-in for the host's bus types: the type of an integration process, known by a unique id.
package com.e1c.g5rt.appengine.esb.common.types.process;

import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.utils.common.QNames;

public final class ProcessTypeId implements IG5Type {

    /** The kind under which the type registry lists process types. */
    public static final Class<ProcessTypeId> KIND = ProcessTypeId.class;

    private final String uniqueId;
    private final QNames qNames;
    private final ProcessTypeRegistry typeRegistry;

    public ProcessTypeId(String uniqueId, QNames qNames) {
        this.uniqueId = uniqueId;
        this.qNames = qNames;
        this.typeRegistry = new ProcessTypeRegistry(qNames.getFullNameInDefault());
    }

    public ProcessTypeRegistry getTypeRegistry() {
        return typeRegistry;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public QNames getQNames() {
        return qNames;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ProcessTypeId && uniqueId.equals(((ProcessTypeId) o).uniqueId);
    }

    @Override
    public int hashCode() {
        return uniqueId.hashCode();
    }

    @Override
    public String toString() {
        return qNames.getFullNameInDefault();
    }
}
