/**
 * 16.16 fixed-point arithmetic in longs: 1.0 is 65536.
 */
public final class FixedMath {
    public static final long ONE = 1L << 16;

    public static long fromInt(long i) {
        return i << 16;
    }

    public static long toInt(long f) {
        return f >> 16;
    }

    public static long mul(long a, long b) {
        return (a * b) >> 16;
    }

    public static long div(long a, long b) {
        return (a << 16) / b;
    }

    // Reads a decimal such as "2.18" or "-0.4"; the fraction is rounded down.
    public static long parse(String s) {
        boolean negative = s.charAt(0) == '-';
        if (negative) {
            s = s.substring(1);
        }
        int dot = s.indexOf('.');
        long result = fromInt(Long.parseLong(dot < 0 ? s : s.substring(0, dot)));
        if (dot >= 0) {
            String fraction = s.substring(dot + 1);
            long scale = 1;
            for (int i = 0; i < fraction.length(); i++) {
                scale *= 10;
            }
            result += fromInt(Long.parseLong(fraction)) / scale;
        }
        return negative ? -result : result;
    }

    // Square root of a non-negative fixed-point value, by Newton's method on the raw bits.
    public static long sqrt(long f) {
        if (f <= 0) {
            return 0;
        }
        long n = f << 16;
        long x = n;
        long y = (x + 1) >> 1;
        while (y < x) {
            x = y;
            y = (x + n / x) >> 1;
        }
        return x;
    }
}
