/**
 * A 2D vector of fixed-point coordinates.
 */
public final class Vector2 {
    public long x;
    public long y;

    public final void set(long x, long y) {
        this.x = x;
        this.y = y;
    }

    public final void copy(Vector2 v) {
        x = v.x;
        y = v.y;
    }

    // this = a - b
    public final void setDifference(Vector2 a, Vector2 b) {
        x = a.x - b.x;
        y = a.y - b.y;
    }

    // this += v * s
    public final void addScaled(Vector2 v, long s) {
        x += FixedMath.mul(v.x, s);
        y += FixedMath.mul(v.y, s);
    }

    public final long dot(Vector2 v) {
        return FixedMath.mul(x, v.x) + FixedMath.mul(y, v.y);
    }

    public final void normalize() {
        long length = FixedMath.sqrt(dot(this));
        if (length > 0) {
            x = FixedMath.div(x, length);
            y = FixedMath.div(y, length);
        }
    }

    // out = (y, -x): the right-hand side of this direction.
    public final void perpendicular(Vector2 out) {
        out.set(y, -x);
    }
}
