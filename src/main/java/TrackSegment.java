/**
 * One straight piece of a track: it starts at origin and runs along forward; lateral points to
 * the outside wall.
 */
public final class TrackSegment {
    public Vector2 origin = new Vector2();
    public Vector2 forward = new Vector2();
    public Vector2 lateral = new Vector2();
    public long halfWidth = FixedMath.fromInt(5);
    // distance from this origin to the next one
    public long length;
}
