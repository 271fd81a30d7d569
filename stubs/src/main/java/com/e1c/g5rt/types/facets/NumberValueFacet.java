// Stand-in for the host's G5 types: the facet limiting number values by precision, scale and explicit bounds.
package com.e1c.g5rt.types.facets;

import java.math.BigDecimal;

public final class NumberValueFacet implements IFacet {

    private final BigDecimal minValue;
    private final BigDecimal maxValue;
    private final BigDecimal limit;

    /** precision 0 means no digit limit; minValue and maxValue may be null (no explicit bound). */
    public NumberValueFacet(int precision, int scale, BigDecimal minValue, BigDecimal maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        // The largest number with precision digits, scale of them after the point: 10^(p-s) - 10^-s.
        this.limit = precision <= 0 ? null
                : BigDecimal.ONE.scaleByPowerOfTen(precision - scale).subtract(BigDecimal.ONE.scaleByPowerOfTen(-scale));
    }

    /** The tighter of the explicit minimum and the digit limit; null when unbounded. */
    public BigDecimal getEffectiveMinValue() {
        BigDecimal fromDigits = limit == null ? null : limit.negate();
        return minValue == null ? fromDigits : fromDigits == null ? minValue : minValue.max(fromDigits);
    }

    /** The tighter of the explicit maximum and the digit limit; null when unbounded. */
    public BigDecimal getEffectiveMaxValue() {
        return maxValue == null ? limit : limit == null ? maxValue : maxValue.min(limit);
    }
}
