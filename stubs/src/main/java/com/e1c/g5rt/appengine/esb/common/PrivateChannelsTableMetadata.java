// Stand-in for the host's bus metadata: the table of the processes' private channels.
package com.e1c.g5rt.appengine.esb.common;

import com.e1c.g5.datalayer.misc.LongName;
import com.e1c.g5.datalayer.types.misc.LongNameUtil;
import com.e1c.g5rt.types.utils.QName;

public final class PrivateChannelsTableMetadata {

    public static final PrivateChannelsTableMetadata INSTANCE = new PrivateChannelsTableMetadata();

    private final LongName table = LongNameUtil.fromQName(new QName("Esb.PrivateChannels"));

    private PrivateChannelsTableMetadata() {
    }

    public LongName getTable() {
        return table;
    }
}
