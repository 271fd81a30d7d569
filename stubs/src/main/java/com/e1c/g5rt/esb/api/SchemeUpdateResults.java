// Stand-in for the bus API: the channels a new scheme version of a process creates and deletes.
package com.e1c.g5rt.esb.api;

import java.util.Collection;

public final class SchemeUpdateResults {

    private final IntegrationProcessStartupInfo process;
    private final Collection<PublicChannelDescription> createdPublic;
    private final Collection<PublicChannelDescription> deletedPublic;
    private final Collection<PrivateChannelDescription> createdPrivate;
    private final Collection<PrivateChannelDescription> deletedPrivate;

    public SchemeUpdateResults(IntegrationProcessStartupInfo process, Collection<PublicChannelDescription> createdPublic,
            Collection<PublicChannelDescription> deletedPublic, Collection<PrivateChannelDescription> createdPrivate,
            Collection<PrivateChannelDescription> deletedPrivate) {
        this.process = process;
        this.createdPublic = createdPublic;
        this.deletedPublic = deletedPublic;
        this.createdPrivate = createdPrivate;
        this.deletedPrivate = deletedPrivate;
    }

    public IntegrationProcessStartupInfo getProcess() {
        return process;
    }

    public Collection<PublicChannelDescription> getCreatedPublic() {
        return createdPublic;
    }

    public Collection<PublicChannelDescription> getDeletedPublic() {
        return deletedPublic;
    }

    public Collection<PrivateChannelDescription> getCreatedPrivate() {
        return createdPrivate;
    }

    public Collection<PrivateChannelDescription> getDeletedPrivate() {
        return deletedPrivate;
    }
}
