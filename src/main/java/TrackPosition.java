/**
 * Where an opponent is on its segment: across it and along it from the segment's origin.
 */
public final class TrackPosition {
    public long lateral;
    public long forward;
}
