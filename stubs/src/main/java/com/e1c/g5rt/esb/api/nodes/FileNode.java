// Stand-in for the bus API: a node that reads or writes files, a node of a scheme.
package com.e1c.g5rt.esb.api.nodes;

import com.e1c.g5rt.esb.api.metric.UpdatingMetric;

import java.util.Collection;
import java.util.UUID;

public abstract class FileNode extends NodeBase {

    private final IExpression<String> directory;
    private final IExpression<String> fileName;
    private final String onNameSelection;
    private final IExpression<String> encoding;
    private final IExpression<Boolean> useFileNameWithoutPath;

    public FileNode(Scheme scheme, UUID id, String name, String description, String metricsUpdate, Collection<UpdatingMetric> updatingMetrics, IExpression<String> directory, IExpression<String> fileName, String onNameSelection, IExpression<String> encoding, IExpression<Boolean> useFileNameWithoutPath) {
        super(scheme, id, name, description, metricsUpdate, updatingMetrics);
        this.directory = directory;
        this.fileName = fileName;
        this.onNameSelection = onNameSelection;
        this.encoding = encoding;
        this.useFileNameWithoutPath = useFileNameWithoutPath;
    }

    public IExpression<String> getDirectory() {
        return directory;
    }

    public IExpression<String> getFileName() {
        return fileName;
    }

    public String getOnNameSelection() {
        return onNameSelection;
    }

    public IExpression<String> getEncoding() {
        return encoding;
    }

    public IExpression<Boolean> getUseFileNameWithoutPath() {
        return useFileNameWithoutPath;
    }
}
