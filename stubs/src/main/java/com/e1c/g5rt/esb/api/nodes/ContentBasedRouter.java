// Stand-in for the bus API: a node that routes messages by their content, a node of a scheme.
package com.e1c.g5rt.esb.api.nodes;

import com.e1c.g5rt.esb.api.metric.UpdatingMetric;

import java.util.Collection;
import java.util.UUID;

public class ContentBasedRouter extends NodeBase {

    private final String onRecipientsSelection;

    public ContentBasedRouter(Scheme scheme, UUID id, String name, String description, String metricsUpdate, Collection<UpdatingMetric> updatingMetrics, String onRecipientsSelection) {
        super(scheme, id, name, description, metricsUpdate, updatingMetrics);
        this.onRecipientsSelection = onRecipientsSelection;
        scheme.addElement(this);
    }

    public String getOnRecipientsSelection() {
        return onRecipientsSelection;
    }

    @Override
    public <T> T accept(INodeVisitor<T> visitor) {
        return visitor.visit(this);
    }
}
