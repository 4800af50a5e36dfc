/**
 * Unit vectors of the 64 heading indexes, counter-clockwise: 0 is +x, 16 is +y.
 */
public final class LaneDirection {
    // sin of 0..16 sixty-fourths of a turn, fixed point
    private static final long[] SINE = { 0, 6424, 12785, 19024, 25080, 30893, 36410, 41576, 46341,
            50660, 54491, 57798, 60547, 62714, 64277, 65220, 65536 };

    public static long y(int lane) {
        lane &= 63;
        if (lane > 32) {
            return -y(lane - 32);
        }
        return SINE[lane > 16 ? 32 - lane : lane];
    }

    public static long x(int lane) {
        return y(lane + 16);
    }
}
