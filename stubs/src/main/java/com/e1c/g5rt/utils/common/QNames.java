// Stand-in for the host's utilities: the names of a metadata object in the languages it has.
package com.e1c.g5rt.utils.common;

public final class QNames {

    private final QName en;
    private final QName inDefault;

    public QNames(String enFullName, String defaultFullName) {
        this.en = new QName(enFullName);
        this.inDefault = new QName(defaultFullName);
    }

    public QName en() {
        return en;
    }

    public QName inDefault() {
        return inDefault;
    }

    public String getFullNameInDefault() {
        return inDefault.getFullName();
    }

    public String getFullName(LangAlias language) {
        return language == LangAlias.EN ? en.getFullName() : inDefault.getFullName();
    }

    /** One name in one language. */
    public static final class QName {

        private final String fullName;

        QName(String fullName) {
            this.fullName = fullName;
        }

        public String getFullName() {
            return fullName;
        }
    }
}
