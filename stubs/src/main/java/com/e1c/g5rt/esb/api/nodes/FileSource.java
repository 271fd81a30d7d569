// Stand-in for the bus API: a node that reads messages from files, a node of a scheme.
package com.e1c.g5rt.esb.api.nodes;

import com.e1c.g5rt.esb.api.metric.UpdatingMetric;

import java.util.Collection;
import java.util.UUID;

public class FileSource extends FileNode {

    private final IExpression<String> fileIncludeMask;
    private final IExpression<String> fileExcludeMask;
    private final AfterReadAction afterReadAction;
    private final IExpression<String> nameAfterRead;
    private final String onAfterReadNameSelection;
    private final IExpression<Boolean> searchDirectoryRecursive;

    public FileSource(Scheme scheme, UUID id, String name, String description, String metricsUpdate, Collection<UpdatingMetric> updatingMetrics, IExpression<String> directory, IExpression<String> fileName, String onNameSelection, IExpression<String> encoding, IExpression<Boolean> useFileNameWithoutPath, IExpression<String> fileIncludeMask, IExpression<String> fileExcludeMask, AfterReadAction afterReadAction, IExpression<String> nameAfterRead, String onAfterReadNameSelection, IExpression<Boolean> searchDirectoryRecursive) {
        super(scheme, id, name, description, metricsUpdate, updatingMetrics, directory, fileName, onNameSelection, encoding, useFileNameWithoutPath);
        this.fileIncludeMask = fileIncludeMask;
        this.fileExcludeMask = fileExcludeMask;
        this.afterReadAction = afterReadAction;
        this.nameAfterRead = nameAfterRead;
        this.onAfterReadNameSelection = onAfterReadNameSelection;
        this.searchDirectoryRecursive = searchDirectoryRecursive;
        scheme.addElement(this);
    }

    public IExpression<String> getFileIncludeMask() {
        return fileIncludeMask;
    }

    public IExpression<String> getFileExcludeMask() {
        return fileExcludeMask;
    }

    public AfterReadAction getAfterReadAction() {
        return afterReadAction;
    }

    public IExpression<String> getNameAfterRead() {
        return nameAfterRead;
    }

    public String getOnAfterReadNameSelection() {
        return onAfterReadNameSelection;
    }

    public IExpression<Boolean> getSearchDirectoryRecursive() {
        return searchDirectoryRecursive;
    }

    @Override
    public <T> T accept(INodeVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public enum AfterReadAction {
        DELETE,
        MOVE
    }
}
