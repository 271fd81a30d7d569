// Stand-in for the host's catalogs: the names of the standard fields of catalog items.
package com.e1c.g5rt.appengine.catalog.common;

public final class CatalogFields {

    /** The field that names an item: its code. */
    public static final String NAME = "Code";
    public static final String DESCRIPTION = "Description";

    private CatalogFields() {
    }
}
