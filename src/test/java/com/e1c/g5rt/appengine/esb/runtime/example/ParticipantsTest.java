/*
 * Covers the participants of "process-orders": binding a "Stores" catalog item to a user, joining
 * and leaving the "Stores" group, reacting to item and user edits and deletes, the refused cases,
 * and the view converter that carries participant rows through a migration. Each test instance
 * starts its own host and creates one user and one store in its directory. addStore first binds
 * the store to the user, then adds it to the group. Row counts are read straight from the
 * participant, group and channel views in the host's database.
 */
package com.e1c.g5rt.appengine.esb.runtime.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e1c.g5.datalayer.misc.LongName;
import com.e1c.g5.datalayer.misc.ShortName;
import com.e1c.g5.datalayer.types.TypeDomain;
import com.e1c.g5rt.appengine.catalog.common.types.CatalogItem;
import com.e1c.g5rt.appengine.core.users.common.User;
import com.e1c.g5rt.appengine.core.variant.shared.identity.UserId;
import com.e1c.g5rt.appengine.esb.runtime.IMessageList;
import com.e1c.g5rt.appengine.esb.runtime.IntegrationProcessRuntime;
import com.e1c.g5rt.datalayer.migration.comparison.contexts.IViewComparisonContext;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.IFromListItemParametersHolder;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.newmodel.INewFieldParametersHolder;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.newmodel.INewViewParametersHolder;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.oldmodel.IOldFieldParametersHolder;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.oldmodel.IOldViewParametersHolder;
import com.e1c.g5rt.esb.api.IntegrationBusException;
import com.e1c.g5rt.esb.api.Participant;
import com.e1c.g5rt.esb.api.ProcessStartInfo;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ParticipantsTest {

    /**
     * Fields initialize in declaration order, so the host exists before the user and store are
     * created in its directory.
     */
    private final ExampleHost host = ExampleHost.start();
    private final User user = host.directory().addUser("store one");
    /**
     * The store's code is "S-1", its description "Store one" and its city "Town".
     */
    private final CatalogItem store = host.directory().addItem(SampleApplication.STORES, "Code", "S-1",
            "Description", "Store one", "City", "Town");

    private IntegrationProcessRuntime orders() {
        return host.processManager().findProcess("process-orders");
    }

    /**
     * Counts the rows stored for a view given by its full name.
     */
    private int rows(String view) {
        return host.database().rows(new LongName(view)).size();
    }

    /**
     * Takes the first participant in the start info of "process-orders". If there is none,
     * iterator().next() throws NoSuchElementException.
     */
    private Participant participant() {
        return Arrays.stream(host.processManager().getProcessStartInfos())
                .filter(info -> info.getStartupInfo().getProcessTypeId().equals("process-orders"))
                .map(ProcessStartInfo::getParticipants).findAny().orElseThrow().iterator().next();
    }

    private void addStore() {
        orders().setParticipant(null, store, user);
        orders().addParticipants(Set.of("Stores"), Set.of(store));
    }

    @Test
    void participantJoinsAndLeavesAGroupWithItsChannels() {
        addStore();

        // Two channel rows, which matches the two public channel nodes, Incoming and Outgoing,
        // that this process reports.
        assertEquals(2, rows("Orders.ParticipantChannels"));
        assertEquals(store, orders().getCatalogItemByUser(user));
        assertEquals(user, orders().getUserByCatalogItem(null, store));
        List<Object> groupMembers = new java.util.ArrayList<>();
        orders().getGroupParticipants("Stores").forEach(groupMembers::add);
        assertEquals(List.of(store), groupMembers);
        assertEquals("Stores", orders().getParticipantsCatalogName());
        assertEquals("Orders.Participants", orders().getParticipantsViewName());
        // Field settings are nested maps, so the Code field's "StringMaxLength" of 10 is read two
        // levels down.
        assertEquals(new BigDecimal(10), orders().getParticipantFields().asMap().get("Code").asMap().get("StringMaxLength"));

        // Leaving the group removes both its group row and its channel rows.
        orders().removeParticipants(Set.of("Stores"), Set.of(store));

        assertEquals(0, rows("Orders.ParticipantChannels"));
        assertEquals(0, rows("Orders.ParticipantGroups"));
    }

    @Test
    void renamedItemAndNewUserVersionReachTheParticipant() {
        addStore();

        // Changes the code and city of the bound item, then saves the user, which gives the user a
        // new id read back below.
        host.updateItem(store, Map.of("Code", "S-9", "City", "Tallinn"));
        host.saveUser(user);

        assertEquals("S-9", participant().getCode());
        UserId newId = host.directory().userInfo(user).getUserId();
        assertEquals(newId, participant().getUserId());
        // The last participant set pushed to the bus must carry the user's new id.
        List<Set<Participant>> atBus = host.bus().process("process-orders").participantChanges;
        assertEquals(newId, atBus.get(atBus.size() - 1).iterator().next().getUserId());
        // The first pushed record holds the catalog name, the item id and the new code, then a
        // property map keyed by field id.
        Object[] pushed = host.bus().participantProperties.get(0);
        assertEquals(List.of("Stores", store.getId(), "S-9"), List.of(pushed[0], pushed[1], pushed[2]));
        assertEquals("Tallinn", ((Map<?, ?>) pushed[3]).get(SampleApplication.id("Stores.City")));
    }

    @Test
    void deletedItemOrUserLeavesEveryProcess() {
        addStore();
        User other = host.directory().addUser("store two");
        // The second store is bound to another user but joins no group.
        orders().setParticipant(null, host.directory().addItem(SampleApplication.STORES, "Code", "S-2"), other);

        // Deleting the item drops only its own participant row, so one remains until the other
        // user is deleted.
        host.deleteItem(store);
        assertEquals(1, rows("Orders.Participants"));
        host.deleteUser(other);

        assertEquals(0, rows("Orders.Participants"));
        assertEquals(0, rows("Orders.ParticipantGroups"));
        assertEquals(0, rows("Orders.ParticipantChannels"));
    }

    @Test
    void modifiedItemIsRefusedAndParticipantInAGroupCannotBeDeleted() {
        addStore();
        CatalogItem modified = host.directory().addItem(SampleApplication.STORES, "Code", "S-2");
        // Marks the item as modified, which addParticipants must refuse.
        host.directory().setModified(modified, true);

        IntegrationBusException refused = assertThrows(IntegrationBusException.class,
                () -> orders().addParticipants(Set.of("Stores"), Set.of(modified)));
        assertEquals(IMessageList.INSTANCE.cannotUseModifiedItem(), refused.getMessage());
        // Passing false for a store still in a group fails with a message naming the store's
        // description and the user. The participant row stays.
        IntegrationBusException inUse = assertThrows(IntegrationBusException.class,
                () -> orders().updateParticipantSet(Set.of(store), false));
        assertEquals(IMessageList.INSTANCE.participantInUse("Store one", "store one"), inUse.getMessage());
        assertEquals(1, rows("Orders.Participants"));
    }

    @Test
    void converterCarriesParticipantsRowsOnlyWhenTheItemTypeIsUnchanged() {
        List<Map<String, Object>> oldRows = List.of(Map.of("Item", "S-1"), Map.of("Item", "S-2"));
        // When the item type is "Stores" in both the old and new view, one row source carries the
        // old rows as they are.
        assertEquals(List.of(oldRows), sources(new TypeDomain("Stores"), oldRows).stream()
                .map(IFromListItemParametersHolder::rows).collect(java.util.stream.Collectors.toList()));
        // A new item type of "Warehouses" yields no row source.
        assertTrue(sources(new TypeDomain("Warehouses"), oldRows).isEmpty());
    }

    /**
     * The new view answers every field with the given item type and declares only the
     * "participants" parameter. The old view always reports "Stores" and the given rows.
     */
    private Collection<IFromListItemParametersHolder> sources(TypeDomain newItemType, List<Map<String, Object>> oldRows) {
        INewViewParametersHolder newView = new INewViewParametersHolder() {
            @Override
            public Object getField(ShortName name) {
                return (INewFieldParametersHolder) () -> newItemType;
            }

            @Override
            public boolean hasParameter(
                    com.e1c.g5rt.datalayer.migration.comparison.parameterholders.NamedG5ParameterPointer<?> parameter) {
                return parameter.name().equals("participants");
            }
        };
        IOldViewParametersHolder oldView = new IOldViewParametersHolder() {
            @Override
            public Object getField(ShortName name) {
                return (IOldFieldParametersHolder) () -> new TypeDomain("Stores");
            }

            @Override
            public List<Map<String, Object>> rows() {
                return oldRows;
            }
        };
        IViewComparisonContext context = new IViewComparisonContext() {
            @Override
            public IOldViewParametersHolder getOldView(INewViewParametersHolder view) {
                return oldView;
            }

            @Override
            public boolean isExcluded(INewViewParametersHolder view) {
                return false;
            }
        };
        // The convert condition must accept the view before row sources are built. Its second
        // argument is passed as null.
        assertTrue(host.viewConverter().getConvertCondition().test(newView, null, context));
        return host.viewConverter().createRowSources(context, newView);
    }
}
