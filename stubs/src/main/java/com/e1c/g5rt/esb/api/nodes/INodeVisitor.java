// Stand-in for the bus API: a visitor over the node kinds of a scheme.
package com.e1c.g5rt.esb.api.nodes;

public interface INodeVisitor<T> {

    T visit(SqlNode node);

    T visit(RabbitMqDestination node);

    T visit(RabbitMqSource node);

    T visit(ProgrammaticSource node);

    T visit(Channel1CDestination node);

    T visit(Channel1CSource node);

    T visit(ParticipantsGroup node);

    T visit(Http node);

    T visit(Translator node);

    T visit(ContentBasedRouter node);

    T visit(Timer node);

    T visit(FtpSource node);

    T visit(FtpDestination node);

    T visit(FileDestination node);

    T visit(FileSource node);

    T visit(JmsSource node);

    T visit(JmsDestination node);
}
