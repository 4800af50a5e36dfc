/**
 * One driver: championship points and the results of the last race.
 */
public final class Car {
    public String name;
    public int points;
    public boolean crashed;
    // timed laps: crossings of the line less one, 0 to 3
    public int lapsCompleted;
    // ms from the start to the fourth crossing
    public long raceTime;
    // how far the car got, for ordering cars that did not finish
    public long progress;
    public String driverName;
    // 1-based place in the last race
    public int position;

    public Car(String name) {
        this.name = name;
    }
}
