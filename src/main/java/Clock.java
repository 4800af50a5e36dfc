/**
 * Racing time in fixed-point frames of 50 ms; only race ticks advance it, so pauses are left out.
 */
public final class Clock {
    public static long current;
    public static long last;

    public static void reset() {
        current = 0;
        last = 0;
    }

    public static void tick() {
        last = current;
        current += FixedMath.ONE;
    }
}
