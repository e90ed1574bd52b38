/*
 * Tests the random draws, rounding and range helpers of Nth, and that NoraMath answers the same
 * for the helpers both have. Bounds of random draws are checked by sampling many draws and
 * collecting the distinct results. nextPlane also runs on the fixed HALF source, so its output can
 * be worked out exactly.
 */
package net.rendavan.library.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import java.util.TreeSet;

import net.minecraft.server.level.ColumnPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec2;
import net.rendavan.library.common.NoraMath;
import org.junit.jupiter.api.Test;

class NthTest {

  /** Every double draw is 0.5: the angle is pi and the distance is the middle of min and max. */
  static final RandomSource HALF = new RandomSource() {
    public double m_188500_() {
      return 0.5;
    }

    public int m_188503_(int bound) {
      return bound / 2;
    }
  };

  @Test
  void drawsKeepTheirBounds() {
    final Set<Long> ints = new TreeSet<>(), longs = new TreeSet<>();
    // Int and long draws include the upper bound (nextLong(2) gives 0, 1 or 2), while float and
    // double draws exclude it; 300 rounds make missing one of three values very unlikely.
    for (int i = 0; i < 300; i++) {
      ints.add((long) Nth.nextInt(3, 5));
      longs.add(Nth.nextLong(-1, 1));
      longs.add(Nth.nextLong(2) + 10);
      final float f = Nth.nextFloat(1, 2);
      final double d = Nth.nextDouble(0.5);
      assertTrue(f >= 1 && f < 2 && d >= 0 && d < 0.5, f + " " + d);
    }
    assertEquals(Set.of(3L, 4L, 5L), ints);
    assertEquals(Set.of(-1L, 0L, 1L, 10L, 11L, 12L), longs);
    // Equal bounds give that bound for nextDouble but throw for nextFloat; reversed bounds, a
    // negative bound and a negative deviation throw too, and a zero deviation returns the mean.
    assertEquals(2.5, Nth.nextDouble(2.5, 2.5));
    assertThrows(IllegalArgumentException.class, () -> Nth.nextDouble(3, 2));
    assertThrows(IllegalArgumentException.class, () -> Nth.nextFloat(2, 2));
    assertThrows(IllegalArgumentException.class, () -> Nth.nextInt(-1));
    assertEquals(7.0, Nth.nextGaussian(7, 0));
    assertThrows(IllegalArgumentException.class, () -> Nth.nextGaussian(0, -1));
  }

  @Test
  void roundRetainDivisible() {
    // NaN and both infinities round to 0, large values clamp to the int range, and halves go up:
    // 2.5 gives 3 and -2.5 gives -2.
    assertEquals(0, Nth.round(Double.NaN));
    assertEquals(0, Nth.round(Double.POSITIVE_INFINITY));
    assertEquals(0, Nth.round(Double.NEGATIVE_INFINITY));
    assertEquals(Integer.MAX_VALUE, Nth.round(1e12));
    assertEquals(Integer.MIN_VALUE, Nth.round(-1e12));
    assertEquals(3, Nth.round(2.5));
    assertEquals(-2, Nth.round(-2.5));
    // retain rounds to the given number of decimals the same way, 0.125 to 0.13, and accepts only
    // 0 to 8 places.
    assertEquals(0.13, Nth.retain(0.125, 2));
    assertEquals(3.0, Nth.retain(2.5, 0));
    assertEquals(3.14159265, Nth.retain(Math.PI, 8));
    assertThrows(IllegalArgumentException.class, () -> Nth.retain(1, -1));
    assertThrows(IllegalArgumentException.class, () -> Nth.retain(1, 9));
    // A zero divisor gives false rather than throwing.
    assertFalse(Nth.divisible(8, 0));
    assertTrue(Nth.divisible(-8, 4));
    assertFalse(Nth.divisible(-6, 4));
  }

  @Test
  void nextPlane() {
    // With HALF the angle is pi and the distance is 6, so the point moves 6 along negative x: 10 -
    // 6 = 4, and z stays 20.
    assertEquals(new ColumnPos(4, 20), Nth.nextPlane(HALF, 10, 20, 4, 8));
    final Vec2 exact = Nth.nextPlane(HALF, 1.5f, 2f, 4, 8);
    assertEquals(-4.5f, exact.f_82470_);
    assertEquals(2f, exact.f_82471_);
    // A fractional distance keeps its fraction: 0.3 from x 1.5 is 1.2.
    assertEquals(1.2f, Nth.nextPlane(HALF, 1.5f, 2f, 0.2, 0.4).f_82470_, 1e-6f);
    for (int i = 0; i < 200; i++) {
      final ColumnPos pos = Nth.nextPlane(10, -20, 5, 9);
      final Vec2 vec = Nth.nextPlane(0.25f, 0f, 5, 5);
      final double dx = vec.f_82470_ - 0.25, dz = vec.f_82471_;
      // Each column axis is rounded on its own, so its distance may be off by up to sqrt(0.5); the
      // vector keeps the exact distance.
      assertTrue(Nth.between(Math.hypot(pos.x() - 10, pos.z() + 20), 4.29, 9.71), pos.toString());
      assertTrue(Math.abs(Math.hypot(dx, dz) - 5) < 1e-5, dx + " " + dz);
    }
  }

  @Test
  void betweenIsInclusiveWithinExclusiveAndNoraMathForwards() {
    // between includes both ends and within excludes both, so within(6, 5, 6) has no room; NaN is
    // never between.
    assertTrue(Nth.between(5, 5, 10) && Nth.between(10, 5, 10) && Nth.between(5.0, 5.0, 10.0));
    assertFalse(Nth.between(11, 5, 10) || Nth.between(Double.NaN, 0, 1));
    assertFalse(Nth.within(5, 5, 10) || Nth.within(10, 5, 10) || Nth.within(5.0, 5.0, 10.0) || Nth.within(6, 5, 6));
    assertTrue(Nth.within(6, 5, 7) && Nth.within(9.9, 5.0, 10.0));

    // These values fall below, on, inside and above 5 to 10, reaching each branch of the shared
    // helpers.
    for (long t : new long[] {4, 5, 7, 10, 11}) {
      assertEquals(Nth.between(t, 5, 10), NoraMath.between(t, 5, 10));
      assertEquals(Nth.between(t + 0.0, 5.0, 10.0), NoraMath.between(t + 0.0, 5.0, 10.0));
      assertEquals(Nth.within(t, 5, 10), NoraMath.within(t, 5, 10));
      assertEquals(Nth.within(t + 0.0, 5.0, 10.0), NoraMath.within(t + 0.0, 5.0, 10.0));
      assertEquals(Nth.divisible(t, 5), NoraMath.divisible(t, 5));
      assertEquals(Nth.round(t + 0.5), NoraMath.round(t + 0.5));
      assertEquals(Nth.retain(t / 3.0, 2), NoraMath.retain(t / 3.0, 2));
    }
    assertEquals(3, NoraMath.nextInt(3, 3));
    assertEquals(2.0, NoraMath.nextDouble(2, 2));
    assertThrows(IllegalArgumentException.class, () -> NoraMath.nextDouble(-1));
    final ColumnPos pos = NoraMath.nextPlane(1, 2, 3, 3);
    final Vec2 vec = NoraMath.nextPlane(0f, 0f, 3, 3);
    assertTrue(NoraMath.nextDouble() < 1 && Math.abs(Math.hypot(pos.x() - 1, pos.z() - 2) - 3) < 0.71
        && Math.abs(Math.hypot(vec.f_82470_, vec.f_82471_) - 3) < 0.71);
  }
}
