// Stand-in for the bus API: handles each kind of handler call.
package com.e1c.g5rt.esb.api.xbsl;

public interface IXbslArgumentVisitor {

    Object visit(SqlBeforeConnectArgument argument);

    Object visit(SqlMessageProcessingArgument argument);

    Object visit(RoutingKeySelectionXbslCallArgument argument);

    Object visit(OnPrepareHttpRequestCallArgument argument);

    Object visit(MetricsUpdaterCallArgument argument);

    Object visit(TranslatorCallArgument argument);

    Object visit(ContentBasedRouterCallArgument argument);

    Object visit(NameGenerateCallArgument argument);

    Object visit(NameLookupCallArgument argument);
}
