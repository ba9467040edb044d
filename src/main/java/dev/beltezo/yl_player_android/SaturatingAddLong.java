/*
 * Long operator that adds a fixed delta and stops at Long.MAX_VALUE instead of wrapping past it.
 */
package dev.beltezo.yl_player_android;

import java.util.function.LongUnaryOperator;

public final class SaturatingAddLong implements LongUnaryOperator {

  public final long delta;

  public SaturatingAddLong(long delta) {
    this.delta = delta;
  }

  @Override
  public final long applyAsLong(long operand) {
    // Example: operand Long.MAX_VALUE - 5 with delta 10 yields Long.MAX_VALUE, while 5 plus 10
    // yields 15.
    return (operand > 0L && this.delta > Long.MAX_VALUE - operand) ? Long.MAX_VALUE : (operand + this.delta);
  }
}
