package unnamed;

/** Marks the constructor that fills defaults by a mask, so it can't clash with the plain one. */
public final class SyntheticMarker {
}
