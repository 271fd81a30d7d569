// Stand-in for the host's runtime metadata: a visitor over the node kinds of a scheme's metadata.
package com.e1c.g5rt.appengine.esb.common.rtmetadata;

public interface INodeRtMetadataVisitor {

    void visitFileSource(IFileSourceRtMetadata node);

    void visitFtpSource(IFtpSourceRtMetadata node);

    void visitFileDestination(IFileDestinationRtMetadata node);

    void visitFtpDestination(IFtpDestinationRtMetadata node);

    void visitChannel1CDestination(IChannel1CDestinationRtMetadata node);

    void visitChannel1CSource(IChannel1CSourceRtMetadata node);

    void visitProgrammaticSource(IProgrammaticSourceRtMetadata node);

    void visitContentBasedRouter(IContentBasedRouterRtMetadata node);

    void visitHttp(IHttpRtMetadata node);

    void visitJmsDestination(IJmsDestinationRtMetadata node);

    void visitJmsSource(IJmsSourceRtMetadata node);

    void visitTimer(ITimerRtMetadata node);

    void visitTranslator(ITranslatorRtMetadata node);

    void visitRabbitMqSource(IRabbitMqSourceRtMetadata node);

    void visitRabbitMqDestination(IRabbitMqDestinationRtMetadata node);

    void visitSql(ISqlRtMetadata node);
}
