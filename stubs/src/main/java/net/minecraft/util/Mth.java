// Stand-in for Minecraft's Mth: the random range helpers the project calls.
package net.minecraft.util;

public class Mth {

    /** nextInt: min to max, both inclusive; min where max is not above it. */
    public static int m_216271_(RandomSource random, int min, int max) {
        return min >= max ? min : random.m_188503_(max - min + 1) + min;
    }

    /** nextDouble: min (inclusive) to max (exclusive); min where max is not above it. */
    public static double m_216263_(RandomSource random, double min, double max) {
        return min >= max ? min : random.m_188500_() * (max - min) + min;
    }
}
