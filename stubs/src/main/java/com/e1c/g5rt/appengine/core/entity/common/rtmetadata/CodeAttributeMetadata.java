// Stand-in for the host's entity metadata: the code attribute that catalog items have.
package com.e1c.g5rt.appengine.core.entity.common.rtmetadata;

public final class CodeAttributeMetadata {

    public static final AttributeName CODE_ATTR_NAME = new AttributeName("Code");

    private CodeAttributeMetadata() {
    }

    /** The name of an attribute. */
    public static final class AttributeName {

        private final String enName;

        AttributeName(String enName) {
            this.enName = enName;
        }

        public String enName() {
            return enName;
        }
    }
}
