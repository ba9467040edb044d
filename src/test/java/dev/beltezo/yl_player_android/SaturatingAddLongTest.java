/*
 * Checks that SaturatingAddLong adds its stored amount to the argument: 5 + 7 gives 12, 5 +
 * (MAX_VALUE − 2) clamps to MAX_VALUE rather than wrapping negative, and 2 + −5 gives −3.
 */
package dev.beltezo.yl_player_android;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SaturatingAddLongTest {
  @Test
  public void addsAndClampsAtMaxInsteadOfWrapping() {
    assertEquals(12L, new SaturatingAddLong(5).applyAsLong(7));
    assertEquals(Long.MAX_VALUE, new SaturatingAddLong(5).applyAsLong(Long.MAX_VALUE - 2));
    assertEquals(-3L, new SaturatingAddLong(2).applyAsLong(-5));
  }
}
