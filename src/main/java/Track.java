/**
 * A counter-clockwise oval: the front straight heading lane 0, a turn through headings 1 to 31,
 * the back straight heading lane 32 and a turn through 33 to 63. Segment 0 is the grid; the
 * finish line is the origin of segment 1.
 */
public final class Track {
    // Feet, from the figures drawTrackInfo shows: the straight is the mean of the front and the
    // back straight, the turn radius what the lap length leaves for the two turns.
    public static final int[][] SIZES = { { 1365, 406 }, { 1760, 700 }, { 3300, 1050 },
            { 1430, 385 }, { 2250, 544 }, { 1982, 630 } };
    // 31 chords turning by a 64th each span 20.355 of their length: 2r / 20.355
    public static final long CHORD = FixedMath.parse("0.09826");

    public TrackSegment[] segments;
    public Opponent[] opponents = new Opponent[9];
    // total time of the first car home, -1 until then
    public long finishTime = -1;

    public Track(int index) {
        // about 7.35 feet a unit
        long straight = FixedMath.fromInt(SIZES[index][0]) * 100 / 735;
        long turn = FixedMath.mul(FixedMath.fromInt(SIZES[index][1]) * 100 / 735, CHORD);
        int pieces = (int) (straight / FixedMath.fromInt(40));
        segments = new TrackSegment[2 * pieces + 62];
        Vector2 point = new Vector2();
        int k = 0;
        for (int half = 0; half < 2; half++) {
            for (int i = 0; i < pieces + 31; i++) {
                TrackSegment s = new TrackSegment();
                int heading = 32 * half + (i < pieces ? 0 : i - pieces + 1);
                s.origin.copy(point);
                s.forward.set(LaneDirection.x(heading), LaneDirection.y(heading));
                s.forward.perpendicular(s.lateral);
                s.length = i < pieces ? straight / pieces : turn;
                point.addScaled(s.forward, s.length);
                segments[k++] = s;
            }
        }
        // the player starts at the back of the grid; the others in rows of two ahead of it, the
        // faster ones further back
        for (int i = 0; i < 9; i++) {
            Opponent o = new Opponent(Championship.standings[i], FixedMath.parse("1.9") + i * FixedMath.parse("0.025"));
            o.trackPos.forward = FixedMath.fromInt(6 * (1 + i / 2));
            o.trackPos.lateral = (i % 2 == 0 ? -1 : 1) * (segments[0].halfWidth >> 1);
            opponents[i] = o;
        }
    }
}
