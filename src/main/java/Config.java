/**
 * Tuning values of the player's car, and the string lookup that Racer uses.
 */
public final class Config {
    public MenuScreen localizer;
    // sideways slide per unit of speed above Racer.fastThreshold on a lane change
    public long pushScale = FixedMath.parse("0.5");
    // top speed lost on each wall contact that turns the car
    public long maxSpeedPenalty = FixedMath.parse("0.01");
}
