import javax.microedition.lcdui.Graphics;

/**
 * Plain stand-in for the race renderer: sky and ground, the road of the next segments in a simple
 * perspective from the player's car, and each opponent ahead drawn with the car frames, the
 * distance choosing the frame. Racer.draw puts the cockpit and the HUD over it.
 */
public final class RaceView {
    public static final int HORIZON = 110;
    // the eye's height over the road and the focal length in pixels
    public static final long EYE = FixedMath.fromInt(2);
    public static final long FOCAL = FixedMath.fromInt(120);
    public static final long NEAR = FixedMath.fromInt(1);
    public static final int SEGMENTS = 16;

    private static final Vector2 point = new Vector2();
    private static final Vector2 offset = new Vector2();
    // the last projected point: screen x, y and the distance ahead
    private static int screenX;
    private static int screenY;
    private static long distance;

    private static void project(Game game, Vector2 p) {
        offset.setDifference(p, game.racer.position);
        distance = offset.dot(game.racer.heading);
        if (distance >= NEAR) {
            screenX = game.screenWidth / 2 + (int) FixedMath.toInt(FixedMath.div(FixedMath.mul(offset.dot(game.racer.side), FOCAL), distance));
            screenY = HORIZON + (int) FixedMath.toInt(FixedMath.div(FixedMath.mul(EYE, FOCAL), distance));
        }
    }

    private static void project(Game game, Opponent o) {
        TrackSegment s = game.track.segments[o.segment];
        point.copy(s.origin);
        point.addScaled(s.forward, o.trackPos.forward);
        point.addScaled(s.lateral, o.trackPos.lateral);
        project(game, point);
    }

    public static void draw(Graphics g, Game game) {
        g.setColor(0x5a9cff);
        g.fillRect(0, 0, game.screenWidth, HORIZON);
        g.setColor(0x3c8a3c);
        g.fillRect(0, HORIZON, game.screenWidth, game.screenHeight - HORIZON);
        TrackSegment[] segments = game.track.segments;
        int[] edges = new int[4];
        boolean previous = false;
        // from just ahead of the car on the segment it is on
        int first = game.racer.segment - 1 + segments.length;
        for (int k = 0; k < SEGMENTS; k++) {
            TrackSegment s = segments[(first + k) % segments.length];
            point.copy(s.origin);
            if (k == 0) {
                offset.setDifference(game.racer.position, s.origin);
                point.addScaled(s.forward, offset.dot(s.forward) + 2 * NEAR);
            }
            point.addScaled(s.lateral, -s.halfWidth);
            project(game, point);
            int leftX = screenX;
            int leftY = screenY;
            boolean leftSeen = distance >= NEAR;
            point.addScaled(s.lateral, s.halfWidth << 1);
            project(game, point);
            if (!leftSeen || distance < NEAR) {
                continue;
            }
            if (previous) {
                g.setColor(0x707070);
                g.fillTriangle(edges[0], edges[1], edges[2], edges[3], leftX, leftY);
                g.fillTriangle(edges[2], edges[3], leftX, leftY, screenX, screenY);
                g.setColor(0xffffff);
                g.drawLine(edges[0], edges[1], leftX, leftY);
                g.drawLine(edges[2], edges[3], screenX, screenY);
            }
            previous = true;
            edges[0] = leftX;
            edges[1] = leftY;
            edges[2] = screenX;
            edges[3] = screenY;
        }
        // the opponents, farthest first
        Opponent[] opponents = game.track.opponents;
        boolean[] drawn = new boolean[opponents.length];
        for (int n = 0; n < opponents.length; n++) {
            int far = -1;
            long farthest = NEAR;
            for (int i = 0; i < opponents.length; i++) {
                project(game, opponents[i]);
                if (!drawn[i] && !opponents[i].inactive && distance >= farthest) {
                    far = i;
                    farthest = distance;
                }
            }
            if (far < 0) {
                break;
            }
            drawn[far] = true;
            project(game, opponents[far]);
            game.carSprites.drawBottomCentered(g, screenX, screenY, distance);
        }
    }
}
