// Stand-in for the host's tree-SQL executor: one result row; get returns NullValue.INSTANCE for NULL,
// ...OrNull getters return null, the other getters fail on NULL.
package com.e1c.g5.treesql.execution;

import java.math.BigDecimal;
import java.util.UUID;

import org.threeten.bp.Instant;

public interface ITreeSqlRow {

    Object get(String column);

    UUID getUuid(String column);

    UUID getUuidOrNull(String column);

    boolean getBoolean(String column);

    Boolean getBooleanOrNull(String column);

    String getString(String column);

    String getStringOrNull(String column);

    BigDecimal getNumber(String column);

    BigDecimal getNumberOrNull(String column);

    Instant getInstant(String column);
}
