package unnamed;

/** Base of MathUtils' range helpers. */
public class RangesBase {
}
