// Stand-in for the host's bus metadata: the table of integration processes and their settings.
package com.e1c.g5rt.appengine.esb.common;

import com.e1c.g5.datalayer.misc.LongName;
import com.e1c.g5.datalayer.types.misc.LongNameUtil;
import com.e1c.g5rt.types.utils.QName;

import org.threeten.bp.Duration;

public final class ProcessesTableMetadata {

    public static final ProcessesTableMetadata INSTANCE = new ProcessesTableMetadata();

    /** How long an undelivered message is kept unless the process says otherwise. */
    public static final Duration DEFAULT_UNDELIVERED_MESSAGE_KEEPING_DURATION = Duration.ofDays(7);

    private final LongName table = LongNameUtil.fromQName(new QName("Esb.Processes"));

    private ProcessesTableMetadata() {
    }

    public LongName getTable() {
        return table;
    }
}
