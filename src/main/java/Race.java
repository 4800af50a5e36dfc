/**
 * The results of the last race: all ten cars in order and the player's car.
 */
public final class Race {
    public Car[] cars = new Car[10];
    public Car playerCar;

    public Race(Game game) {
        Racer racer = game.racer;
        TrackSegment[] segments = game.track.segments;
        int segment = (racer.segment - 1 + segments.length) % segments.length;
        Vector2 offset = new Vector2();
        offset.setDifference(racer.position, segments[segment].origin);
        playerCar = new Car(game.canvas.playerName);
        playerCar.driverName = game.canvas.playerName;
        playerCar.points = game.playerPoints;
        playerCar.lapsCompleted = racer.lapsDone > 4 ? 3 : racer.lapsDone > 0 ? racer.lapsDone - 1 : 0;
        playerCar.raceTime = racer.totalTime;
        playerCar.progress = progress(racer.lapsDone, segment, offset.dot(segments[segment].forward), segments.length);
        cars[0] = playerCar;
        for (int i = 0; i < 9; i++) {
            cars[i + 1] = game.track.opponents[i].car;
        }
        for (int i = 1; i < cars.length; i++) {
            Car car = cars[i];
            int j = i;
            for (; j > 0 && ahead(car, cars[j - 1]); j--) {
                cars[j] = cars[j - 1];
            }
            cars[j] = car;
        }
        for (int i = 0; i < cars.length; i++) {
            cars[i].position = i + 1;
        }
    }

    // Distance covered, in fixed point: a lap counts as a thousand units a segment, the segments
    // counted from the line.
    public static long progress(int crossings, int segment, long forward, int segmentCount) {
        return FixedMath.fromInt(1000L * (crossings * segmentCount + (segment - 1 + segmentCount) % segmentCount)) + forward;
    }

    // Finished cars by time, then the others by distance covered, crashed cars last.
    public static boolean ahead(Car a, Car b) {
        if (a.crashed != b.crashed) {
            return b.crashed;
        }
        if (a.lapsCompleted == 3 && b.lapsCompleted == 3) {
            return a.raceTime < b.raceTime;
        }
        if (a.lapsCompleted == 3 || b.lapsCompleted == 3) {
            return a.lapsCompleted == 3;
        }
        return a.progress > b.progress;
    }
}
