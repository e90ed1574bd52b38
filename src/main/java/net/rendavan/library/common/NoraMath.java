/*
 * Marked deprecated, this class passes each method's arguments unchanged to the Nth method of the
 * same name and returns its result, so behaviour and exceptions match Nth exactly.
 */
package net.rendavan.library.common;

import net.minecraft.server.level.ColumnPos;
import net.minecraft.world.phys.Vec2;
import net.rendavan.library.util.Nth;

@Deprecated(since = "0.2.19")
public class NoraMath {

    public static int nextInt(int min, int max) {
        return Nth.nextInt(min,max);
    }

    public static double nextDouble(double min, double max) {
        return Nth.nextDouble(min, max);
    }

    public static double nextDouble() {
        return Nth.nextDouble();
    }

    public static double nextDouble(double bound) {
        return Nth.nextDouble(bound);
    }

    public static int round(double target) {
        return Nth.round(target);
    }

    public static double retain(double target, int place) {
        return Nth.retain(target, place);
    }

    /**
     * Takes long arguments, so int values are widened before they are forwarded.
     */
    public static boolean divisible(long a, long b ){
        return Nth.divisible(a, b);
    }

    /**
     * Called with all-int arguments, the ColumnPos overload is chosen. Float coordinates select
     * the Vec2 overload below, because ints widen to double for min and max.
     */
    public static ColumnPos nextPlane(int x, int z, int min, int max) {
        return Nth.nextPlane(x, z, min, max);
    }

    public static Vec2 nextPlane(float x, float z, double min, double max) {
        return Nth.nextPlane(x, z, min, max);
    }

    public static boolean between(long target, long left, long right) {
        return Nth.between(target, left, right);
    }

    public static boolean between(double target, double left, double right) {
        return Nth.between(target, left, right);
    }

    public static boolean within(long target, long left, long right) {
        return Nth.within(target, left, right);
    }

    public static boolean within(double target, double left, double right) {
        return Nth.within(target, left, right);
    }

}
