/*
 * Carries what a handler callback sees about its call: the scheme item it runs on, the item type
 * from the process's type registry, and a participant catalog. The catalog is computed lazily
 * through Guava's Suppliers.memoize. The factory from CallArgumentProcessor therefore runs on the
 * first getCatalog call, and its result, null included, is reused afterwards.
 */
package com.e1c.g5rt.appengine.esb.runtime;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.e1c.g5rt.appengine.catalog.runtime.ParticipantCatalog;
import com.e1c.g5rt.appengine.esb.common.types.CallContextTypes.ItemType;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.vals.IG5TypeHolder;
import com.e1c.g5rt.utils.common.G5Preconditions;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public final class HandlerCallContext implements IG5TypeHolder {

    private final EsbProcessInfo schemeItem;
    private final ItemType g5Type;
    private final Supplier<ParticipantCatalog> catalogSupplier;

    HandlerCallContext(IntegrationProcessRuntime process, EsbProcessInfo schemeItem,
                       java.util.function.Supplier<ParticipantCatalog> catalogFactory) {
        this.schemeItem = G5Preconditions.checkArgumentNotNull(schemeItem);
        g5Type = process.getProcessType().getTypeRegistry().getItemType();
        catalogSupplier = Suppliers.memoize(catalogFactory::get);
    }

    @Nonnull
    @Override
    public IG5Type getG5Type() {
        return g5Type;
    }

    @Nullable
    public Node getRoutingNode() {
        // Returns null unless the scheme item is a Node; getSchemeElement does the same for
        // EsbRoute.
        if (schemeItem instanceof Node) {
            return (Node) schemeItem;
        }
        return null;
    }

    @Nullable
    public EsbRoute getSchemeElement() {
        if (schemeItem instanceof EsbRoute) {
            return (EsbRoute) schemeItem;
        }
        return null;
    }

    public EsbProcessInfo getSchemeItem() {
        return schemeItem;
    }

    @Nullable
    public ParticipantCatalog getCatalog() {
        return catalogSupplier.get();
    }

    @Override
    public String toString() {
        // Prints only the item id and does not touch the catalog, so toString never triggers the
        // lazy lookup.
        return "HandlerCallContext{schemeItem=" + schemeItem.getId() + '}';
    }

}
