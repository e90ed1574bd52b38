package net.rendavan.library.util;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.server.level.ColumnPos;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec2;

/**
 * 랜덤과 관련된 클래스입니다.
 * <p>이 클래스의 메소드는 모두 {@code static}입니다.</p>
 */
public final class Nth {

	private Nth() {
		// NO NONE
	}
	
	/**
	 * 랜덤 {@code int}를 반환합니다.
	 * 
	 * @return {@code int}
	 * @see ThreadLocalRandom#nextInt()
	 */
	public static int nextInt() {
		return ThreadLocalRandom.current() // 현재 스레드에서 실행
				.nextInt(); // int 값 반환
	}
	
	/**
	 * 랜덤 {@code int}를 반환합니다.
	 * <p>
	 * 반환되는 값은 {@code bound}를 포함합니다.
	 * </p>
	 * 
	 * @param bound 최대이며 0보다 작으면 안됩니다.
	 * @return {@code int}
	 * @see Nth#nextInt(int, int)
	 */
	public static int nextInt(int bound) {
		// The bound is inclusive: nextInt(5) yields 0 to 5. A negative bound makes
		// ThreadLocalRandom throw IllegalArgumentException.
		return nextInt(0, bound);
	}
	
	/**
	 * 랜덤 {@code int}를 반환합니다.
	 * <p>
	 * 반환되는 값은 {@code bound}를 포함합니다.
	 * </p>
	 * 
	 * @param origin 최소
	 * @param bound 최대
	 * @return {@code int}
	 * @see ThreadLocalRandom#nextInt(int, int)
	 */
	public static int nextInt(int origin, int bound) {
		// Adding 1 makes the bound inclusive: (3, 5) draws from 3, 4, 5. A bound of
		// Integer.MAX_VALUE overflows to MIN_VALUE, and ThreadLocalRandom then rejects the range.
		return ThreadLocalRandom.current()
				.nextInt(origin, bound + 1);
	}
	
	/**
	 * 랜덤 {@code long}를 반환합니다.
	 * 
	 * @return {@code long}
	 * @see ThreadLocalRandom#nextLong()
	 */
	public static long nextLong() {
		return ThreadLocalRandom.current()
				.nextLong();
	}
	
	/**
	 * 랜덤 {@code long}를 반환합니다.
	 * <p>반환되는 값은 {@code bound}를 포함합니다.</p>
	 * 
	 * @param bound 최대이며 0보다 작으면 안됩니다.
	 * @return {@code long}
	 * @see #nextLong(long, long)
	 */
	public static long nextLong(long bound) {
		return nextLong(0, bound);
	}
	
	/**
	 * 랜덤 {@code long}를 반환합니다.
	 * <p>반환되는 값은 {@code bound}를 포함합니다.</p>
	 * 
	 * @param origin 최소
	 * @param bound 최대
	 * @return {@code long}
	 * @see ThreadLocalRandom#nextLong(long, long)
	 */
	public static long nextLong(long origin, long bound) {
		// Same +1 rule as the int version. A bound of Long.MAX_VALUE overflows and the range is
		// rejected.
		return ThreadLocalRandom.current()
				.nextLong(origin, bound + 1);
	}
	
	/**
	 * 랜덤 {@code float}를 반환합니다.
	 * <p>반환되는 값은 {@code 1.0F}를 포함하지 않습니다.</p>
	 * 
	 * @return {@code float}
	 * @see ThreadLocalRandom#nextFloat()
	 */
	public static float nextFloat() {
		return ThreadLocalRandom.current()
				.nextFloat();
	}
	
	/**
	 * 랜덤 {@code float}를 반환합니다.
	 * <p>반환되는 값은 {@code bound}를 포함하지 않습니다.</p>
	 * 
	 * @param bound 최대이며 0과 같거나 작으면 안됩니다.
	 * @return {@code float}
	 * @see #nextFloat()
	 */
	public static float nextFloat(float bound) {
		return nextFloat(0, bound);
	}
	
	/**
	 * 랜덤 {@code float}를 반환합니다.
	 * <p>반환되는 값은 {@code bound}를 포함하지 않습니다.</p>
	 * 
	 * @param origin 최소
	 * @param bound 최대
	 * @return {@code float}
	 * @see ThreadLocalRandom#nextFloat(float, float)
	 */
	public static float nextFloat(float origin, float bound) {
		// Unlike the int and long versions, the bound here is exclusive. An origin greater than or
		// equal to bound makes ThreadLocalRandom throw.
		return ThreadLocalRandom.current()
				.nextFloat(origin, bound);
	}
	
	/**
	 * 랜덤 {@code double}를 반환합니다.
	 * <p>반환되는 값은 {@code 1.0D}를 포함하지 않습니다.</p>
	 * 
	 * @return {@code double}
	 */
	public static double nextDouble() {
		return ThreadLocalRandom.current().nextDouble();
	}

	/**
	 * 랜덤 {@code double}를 반환합니다.
	 * <p>반환되는 값은 {@code bound}를 포함하지 않습니다.</p>
	 * 
	 * @param bound {@code bound}
	 * @return {@code double}
	 * @see #nextDouble(double, double)
	 */
	public static double nextDouble(double bound) {
		return nextDouble(0D, bound);
	}
	
	/**
	 * 랜덤 {@code double}를 반환합니다.
	 * <p>반환되는 값은 {@code bound}를 포함하지 않습니다. 단, {@code origin}과 {@code bound}가 같으면 {@code bound}를 반환합니다.</p>
	 * 
	 * @param origin 최소
	 * @param bound 최대
	 * @return {@code double}
	 * @see ThreadLocalRandom#nextDouble(double, double)
	 */
	public static double nextDouble(double origin, double bound) {
	    // ThreadLocalRandom rejects origin >= bound. This check allows a zero-width range, for
	    // example nextPlane with min == max. Origin > bound still throws.
	    if (origin == bound) {
	        return bound;
        }

		return ThreadLocalRandom.current()
				.nextDouble(origin, bound);
	}

	/**
	 * 랜덤 {@code boolean}를 반환합니다.
	 * 
	 * @return {@code boolean}
	 * @see ThreadLocalRandom#nextBoolean()
	 */
	public static boolean nextBoolean() {
		return ThreadLocalRandom.current()
				.nextBoolean();
	}

	/**
	 * 랜덤 {@code double}을 반환합니다.
	 * <p>
	 * 이 메소드는 정규분포를 따르는 값을 반환합니다.
	 * </p>
	 *
	 * @return {@code double}
	 * @see ThreadLocalRandom#nextGaussian()
	 */
    public static double nextGaussian() {
        return ThreadLocalRandom.current()
            .nextGaussian();
    }

    /**
     * 랜덤 {@code double}을 반환합니다.
     * <p>
     * 이 메소드는 정규분포를 따르는 값을 반환합니다.
     * </p>
     *
     * @param mean 기대값, 대략적으로 평균
     * @param stdDev 표준편차
     * @return {@code double}
     * @see ThreadLocalRandom#nextGaussian(double, double)
     */
    public static double nextGaussian(double mean, double stdDev) {
        // RandomGenerator throws IllegalArgumentException for a negative stdDev.
        return ThreadLocalRandom.current()
            .nextGaussian(mean, stdDev);
    }

    /**
     * 인자 {@code double}을 {@code int}로 반올림합니다.
     * <p>
     *     MIN, MAX 범위를 예외 처리 합니다.
     *     이때 Nan과 Infinite값은 0을 반환합니다.
     * </p>
     *
     * @param value 반올림 할 {@code double} 값
     * @return 반올림한 값
     */
    public static int round(double value) {
        // This check must come before the clamps. Otherwise +Infinity would clamp to MAX_VALUE
        // instead of returning 0.
        if (Double.isNaN(value) || Double.isInfinite(value)) { // 예외 처리
            return 0;
        }

        // 범위의 예외 처리를 하는 이유는 이 범위가 아니면 설령 가능 하더라도 비정상적으로 변환 될 수 있다.
        if (value > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        } else if (value < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }

        // Halves round toward positive infinity: 2.5 gives 3, and -2.5 gives -2.
        return (int) Math.round(value);
    }

    /**
     * 지정한 소수점으로 반올림합니다.
     *
     * @param place 몇 번째 소수점 까지 남길지의 인자.
     *        place 는 0 ~ 8 까지 채용이 가능합니다.
     * @param target 대상 {@code double}
     * @return 반올림한 값
     */
    public static double retain(double target, int place) {
        // place 값의 범위 유효성 검사
        if (place < 0 || place > 8) {
            throw new IllegalArgumentException();
        }

        /*
         * Double Precision 을 기준으로, 10 의 place 승 만큼 크게 한 후 반올림하고,
         * 다시 10 의 place 승 만큼 작아지게 한다.
         *
         * 예
         *  1. (0.123, 2)의 호출 입장에서,
         *    return Math.round((double) (Math.pow(10, 2) * 0.123)) / Math.pow(10, 2);
         *
         *  2. (3.141592, 8)의 호출 입장에서,
         *    return Math.round(Math.pow(10, 8) * 3.141592) / Math.pow(10, 8);
         *    double precision 값으로는 이렇게 할 수는 없지만, 나타내지 못하는 수이거나 지수로 표시해야 되는 수는 따로 다루지 않는다.
         */
        double carry = Math.pow(10, place);
        // Example with (0.125, 2): carry is 100, 12.5 rounds to 13, and the result is 0.13. A
        // product beyond the long range saturates in Math.round.
        return Math.round(carry * target) / carry;
    }

    /**
     * {@code long} a가 {@code long} b로 나눌 수 있는지 판별합니다.
     * <p>
     *     {@code (a / b)} 와 다르게 Modulus 연산을 하기 때문에 주의해야 합니다.
     * </p>
     *
     * @param a 나누어지는 수
     * @param b 나누는 수
     * @return b가 0이면 false, 아니면 Modulus 연산의 판단
     */
    public static boolean divisible(long a, long b) {
        // floorMod throws ArithmeticException for a zero divisor, so zero is answered first.
        if (b == 0) {
            return false;
        }

        // Only a zero remainder matters here, so the sign rule of floorMod does not change the
        // result: divisible(-8, 4) is true and divisible(-6, 4) is false.
        return Math.floorMod(a, b) == 0;
    }

    /**
     * 2차원 평면에서 랜덤한 위치를 가져옵니다.
     *
     * @param x X 좌표
     * @param z Z 좌표
     * @param min 랜덤 거리의 최소 값
     * @param max 랜덤 거리의 최대 값
     * @return 랜덤 좌표
     */
    public static ColumnPos nextPlane(int x, int z, int min, int max) {
        // The distance is uniform between min and max, not over area. Points therefore lean toward
        // the inner edge of the ring.
        return nextPlane(nextDouble(), // 0.0 ~ 1.0
            nextDouble(min, max), // 거리
            x, z);
    }

    /**
     * 2차원 평면에서 랜덤한 위치를 가져옵니다.
     *
     * @param x X 좌표
     * @param z Z 좌표
     * @param min 랜덤 거리의 최소 값
     * @param max 랜덤 거리의 최대 값
     * @return 랜덤 좌표
     */
    public static Vec2 nextPlane(float x, float z, double min, double max) {
        return nextPlane(nextDouble(), // 0.0 ~ 1.0
            nextDouble(min, max), // 거리
            x, z);
    }

    /**
     * 2차원 평면에서 랜덤한 위치를 가져옵니다.
     *
     * @param random 마인크래프트의 {@code RandomSource}
     * @param x X 좌표
     * @param z Z 좌표
     * @param min 랜덤 거리의 최소 값
     * @param max 랜덤 거리의 최대 값
     * @return 랜덤 좌표
     */
    public static ColumnPos nextPlane(RandomSource random, int x, int z, int min, int max) {
        return nextPlane(random.m_188500_(), // 0.0 ~ 1.0
            Mth.m_216263_(random, min, max), // 거리
            x, z);
    }

    /**
     * 2차원 평면에서 랜덤한 위치를 가져옵니다.
     *
     * @param random 마인크래프트의 {@code RandomSource}
     * @param x X 좌표
     * @param z Z 좌표
     * @param min 랜덤 거리의 최소 값
     * @param max 랜덤 거리의 최대 값
     * @return 랜덤 좌표
     */
    public static Vec2 nextPlane(RandomSource random, float x, float z, double min, double max) {
        return nextPlane(random.m_188500_(), // 0.0 ~ 1.0
            Mth.m_216263_(random, min, max), // 거리
            x, z);
    }

    private static ColumnPos nextPlane(double random, double distance, int x, int z) {
        // Ints pass through float. Above 2^24 (16,777,216), not every int is representable, so
        // large coordinates can shift.
        Vec2 pos = nextPlane(random, distance, (float) x, (float) z);

        // 값 손실에 대한 비용 감소
        return new ColumnPos(round(pos.f_82470_), round(pos.f_82471_));
    }

    private static Vec2 nextPlane(double random, double distance, float x, float z) {
        // 랜덤 각
        double theta = random * Math.PI * 2.0;

        // 랜덤 된 좌표
        float rx = x + (float) (distance * Math.cos(theta));
        float rz = z + (float) (distance * Math.sin(theta));

        return new Vec2(rx, rz);
    }

    /**
     * {@code target} 이 {@code left}, {@code right}의 사이에 있는지 확인합니다.
     * <p>
     *     만일 {@code left}, {@code right}의 값을 포함하려면, 각각 {@code left - 1}와 {@code right + 1}과 같습니다.
     * </p>
     *
     * @param target 확인할 대상
     * @param left 비교할 최소
     * @param right 비교할 최대
     * @return 확인 여부
     */
    public static boolean between(long target, long left, long right) {
        // Both ends are inclusive: between(5, 5, 10) is true.
        return target >= left && target <= right;
    }

    /**
     * {@code target} 이 {@code left}, {@code right}의 사이에 있는지 확인합니다.
     * <p>
     *     {@code left}, {@code right}의 값을 포함합니다.
     * </p>
     *
     * @param target 확인할 대상
     * @param left 비교할 최소
     * @param right 비교할 최대
     * @return 확인 여부
     */
    public static boolean between(double target, double left, double right) {
        // Both ends are inclusive. A NaN target always returns false.
        return target >= left && target <= right;
    }

    /**
     * {@code target} 이 {@code left}, {@code right}의 사이에 있는지 확인합니다.
     *
     * @param target 확인할 대상
     * @param left 비교할 최소
     * @param right 비교할 최대
     * @return 확인 여부
     */
    public static boolean within(long target, long left, long right) {
        // Both ends are exclusive: within(5, 5, 10) is false. For longs, no target passes when
        // right - left <= 1.
        return target > left && target < right;
    }

    /**
     * {@code target} 이 {@code left}, {@code right}의 사이에 있는지 확인합니다.
     *
     * @param target 확인할 대상
     * @param left 비교할 최소
     * @param right 비교할 최대
     * @return 확인 여부
     */
    public static boolean within(double target, double left, double right) {
        return target > left && target < right;
    }
}
