// Stand-in for the host's catalogs: the names of the standard fields of catalog items.
package com.e1c.g5rt.appengine.catalog.common;

public final class CatalogFields {

    public static final String CODE = "Code";
    public static final String DESCRIPTION = "Description";

    private CatalogFields() {
    }
}
