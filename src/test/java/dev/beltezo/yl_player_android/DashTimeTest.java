/*
 * Checks that DashTime subtracts as an exact fraction kept in lowest terms. It also checks that
 * toLongRounded scales the value to whole units, taking the ceiling when rounding up and the floor
 * otherwise.
 */
package dev.beltezo.yl_player_android;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DashTimeTest {
  @Test
  public void subtractsExactlyAndRoundsToTheRequestedSide() {
    // 1/2 s - 1/3 s is 1/6 s in lowest terms: 166,666.6 us, rounded up or down.
    DashTime gap = new DashTime(1L, 2L).subtract(new DashTime(1L, 3L));
    assertEquals(new DashTime(1L, 6L), gap);
    assertEquals(166667L, gap.toLongRounded(1000000L, true));
    assertEquals(166666L, gap.toLongRounded(1000000L, false));
    // Negative values round toward +infinity when up, toward -infinity when down.
    assertEquals(-3L, new DashTime(-7L, 2L).toLongRounded(1L, true));
    assertEquals(-4L, new DashTime(-7L, 2L).toLongRounded(1L, false));
  }
}
