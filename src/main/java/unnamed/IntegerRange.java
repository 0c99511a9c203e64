package unnamed;

/** The integers from first to last, both included. */
public class IntegerRange extends StepProgression {
    public static final Companion companion = new Companion();

    public IntegerRange(int first, int last) {
        super(first, last, 1);
    }

    public static final class Companion {
        public IntegerRange empty() {
            return new IntegerRange(1, 0);
        }
    }
}
