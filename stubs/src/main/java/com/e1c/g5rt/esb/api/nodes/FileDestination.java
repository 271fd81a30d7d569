// Stand-in for the bus API: a node that writes messages to files, a node of a scheme.
package com.e1c.g5rt.esb.api.nodes;

import com.e1c.g5rt.esb.api.metric.UpdatingMetric;

import java.util.Collection;
import java.util.UUID;

public class FileDestination extends FileNode {

    private final ExistingFileAction existingFileAction;
    private final boolean allowEmptyFile;

    public FileDestination(Scheme scheme, UUID id, String name, String description, String metricsUpdate, Collection<UpdatingMetric> updatingMetrics, IExpression<String> directory, IExpression<String> fileName, String onNameSelection, IExpression<String> encoding, IExpression<Boolean> useFileNameWithoutPath, ExistingFileAction existingFileAction, boolean allowEmptyFile) {
        super(scheme, id, name, description, metricsUpdate, updatingMetrics, directory, fileName, onNameSelection, encoding, useFileNameWithoutPath);
        this.existingFileAction = existingFileAction;
        this.allowEmptyFile = allowEmptyFile;
        scheme.addElement(this);
    }

    public ExistingFileAction getExistingFileAction() {
        return existingFileAction;
    }

    public boolean getAllowEmptyFile() {
        return allowEmptyFile;
    }

    @Override
    public <T> T accept(INodeVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public enum ExistingFileAction {
        REPLACE,
        APPEND,
        FAIL
    }
}
