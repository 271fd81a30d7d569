// Stand-in for the bus API: converts a message parameter value by dispatching on its runtime type.
package com.e1c.g5rt.esb.api;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.threeten.bp.Duration;
import org.threeten.bp.Instant;

public abstract class AbstractMessageParameterConverter<T> {

    @SuppressWarnings("unchecked")
    public T convert(Object value) {
        if (value == null) {
            return convertNull();
        } else if (value instanceof String) {
            return convertString((String) value);
        } else if (value instanceof BigDecimal) {
            return convertBigDecimal((BigDecimal) value);
        } else if (value instanceof Boolean) {
            return convertBoolean((Boolean) value);
        } else if (value instanceof Integer) {
            return convertInteger((Integer) value);
        } else if (value instanceof Byte) {
            return convertByte((Byte) value);
        } else if (value instanceof Short) {
            return convertShort((Short) value);
        } else if (value instanceof Long) {
            return convertLong((Long) value);
        } else if (value instanceof Float) {
            return convertFloat((Float) value);
        } else if (value instanceof Double) {
            return convertDouble((Double) value);
        } else if (value instanceof Character) {
            return convertCharacter((Character) value);
        } else if (value instanceof byte[]) {
            return convertByteArray((byte[]) value);
        } else if (value instanceof Date) {
            return convertDate((Date) value);
        } else if (value instanceof Duration) {
            return convertDuration((Duration) value);
        } else if (value instanceof Instant) {
            return convertInstant((Instant) value);
        } else if (value instanceof List) {
            return convertList((List<Object>) value);
        } else if (value instanceof Map) {
            return convertMap((Map<String, Object>) value);
        }
        throw new IllegalArgumentException("Unsupported message parameter type: " + value.getClass().getName());
    }

    public abstract T convertNull();

    public abstract T convertString(String value);

    public abstract T convertBigDecimal(BigDecimal value);

    public abstract T convertBoolean(Boolean value);

    public abstract T convertInteger(Integer value);

    public abstract T convertByte(Byte value);

    public abstract T convertShort(Short value);

    public abstract T convertLong(Long value);

    public abstract T convertFloat(Float value);

    public abstract T convertDouble(Double value);

    public abstract T convertCharacter(Character value);

    public abstract T convertByteArray(byte[] value);

    public abstract T convertDate(Date value);

    public abstract T convertDuration(Duration value);

    public abstract T convertInstant(Instant value);

    public abstract T convertList(List<Object> value);

    public abstract T convertMap(Map<String, Object> value);
}
