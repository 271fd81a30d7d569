// Stand-in for the host's utilities: a name given in English and in Russian.
package com.e1c.g5rt.utils.common;

public final class Term {

    private final String en;
    private final String ru;

    private Term(String en, String ru) {
        this.en = en;
        this.ru = ru;
    }

    public static Term term(String en, String ru) {
        return new Term(en, ru);
    }

    public String en() {
        return en;
    }

    @Override
    public String toString() {
        return ru;
    }
}
