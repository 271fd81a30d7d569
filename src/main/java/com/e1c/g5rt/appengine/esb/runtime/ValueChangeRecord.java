/*
 * Holds one immutable value-change event: the name of the value and the node it belongs to, plus
 * the old and new BigDecimal values, each paired with its dynamics. It reports
 * ValueChangeRecordType as its script-visible type.
 */
package com.e1c.g5rt.appengine.esb.runtime;

import com.e1c.g5rt.appengine.esb.common.types.ValueChangeRecordType;
import com.e1c.g5rt.appengine.esb.common.types.ValueDynamics;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.vals.IG5TypeHolder;

import java.math.BigDecimal;

/**
 * Value change event.
 */
public final class ValueChangeRecord implements IG5TypeHolder {

  private final String name;
  private final BigDecimal oldValue;
  private final ValueDynamics oldDynamics;
  private final BigDecimal newValue;
  private final ValueDynamics newDynamics;
  private final Node node;

  /**
   * The argument order differs from the field order: name, node, then the old pair, then the new
   * pair. The pairs share types, so swapping them compiles but inverts the change.
   */
  public ValueChangeRecord(String name, Node node, BigDecimal oldValue, ValueDynamics oldDynamics,
      BigDecimal newValue, ValueDynamics newDynamics) {
    this.name = name;
    this.node = node;
    this.oldValue = oldValue;
    this.oldDynamics = oldDynamics;
    this.newValue = newValue;
    this.newDynamics = newDynamics;
  }

  @Override
  public IG5Type getG5Type() {
    return ValueChangeRecordType.TYPE;
  }

  public Node getNode() {
    return node;
  }

  public String getName() {
    return name;
  }

  public BigDecimal getOldValue() {
    return oldValue;
  }

  public ValueDynamics getOldDynamics() {
    return oldDynamics;
  }

  public BigDecimal getNewValue() {
    return newValue;
  }

  public ValueDynamics getNewDynamics() {
    return newDynamics;
  }
}
