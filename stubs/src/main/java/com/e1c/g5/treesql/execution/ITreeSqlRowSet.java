// Stand-in for the host's tree-SQL executor: the rows a query returned.
package com.e1c.g5.treesql.execution;

public interface ITreeSqlRowSet extends Iterable<ITreeSqlRow>, AutoCloseable {

    @Override
    void close();
}
