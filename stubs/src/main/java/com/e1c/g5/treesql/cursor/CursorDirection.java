// Stand-in for the host's tree-SQL cursors: which side of the cursor row to read.
package com.e1c.g5.treesql.cursor;

public enum CursorDirection {
    Forward,
    Backward
}
