/**
 * A computer driver: it speeds up to its own top speed and keeps its place across the track.
 */
public final class Opponent {
    public static final long accel = FixedMath.parse("0.05");

    // the segment it is on
    public int segment;
    public TrackPosition trackPos = new TrackPosition();
    // crossings of the line, and 1 while on segment 0 after the first: as Racer counts them
    public int laps;
    public int lapBonus;
    // crashed out
    public boolean inactive;
    public Car car;
    public long speed;
    public long topSpeed;

    public Opponent(Car car, long topSpeed) {
        this.car = car;
        this.topSpeed = topSpeed;
        car.crashed = false;
        car.lapsCompleted = 0;
        car.raceTime = 0;
    }

    public final void update(Game game) {
        TrackSegment[] segments = game.track.segments;
        if (inactive) {
            return;
        }
        // pushed past the wall before the finish: out of the race
        if (laps < 4 && (trackPos.lateral > segments[segment].halfWidth || trackPos.lateral < -segments[segment].halfWidth)) {
            inactive = true;
            car.crashed = true;
            return;
        }
        speed += accel;
        if (speed > topSpeed) {
            speed = topSpeed;
        }
        trackPos.forward += speed;
        while (trackPos.forward >= segments[segment].length) {
            trackPos.forward -= segments[segment].length;
            segment = (segment + 1) % segments.length;
            if (segment == 1) {
                laps++;
                car.lapsCompleted = laps > 4 ? 3 : laps - 1;
                if (laps == 4) {
                    // the player's clock: ms since the start, pauses left out
                    car.raceTime = game.racer.totalTime + game.racer.lapTime();
                    if (game.track.finishTime < 0) {
                        game.track.finishTime = car.raceTime;
                    }
                }
            }
            lapBonus = laps > 0 && segment == 0 ? 1 : 0;
        }
        car.progress = Race.progress(laps, segment, trackPos.forward, segments.length);
    }
}
