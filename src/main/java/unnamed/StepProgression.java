/*
 * Models an arithmetic progression whose stored last is snapped to the final value actually
 * reached, so iteration can stop exactly at last.
 */
package unnamed;

/** Integers from first toward last with a fixed non-zero step. */
public class StepProgression {
    public static final Companion companion = new Companion();

    public final int first;
    public final int last;
    public final int step;

    public StepProgression(int first, int last, int step) {
        if (step == 0) throw new IllegalArgumentException("Step must be non-zero.");
        this.first = first;
        this.step = step;
        // For step 3 from 1 to 9, floorMod(8, 3) is 2, so last becomes 7 (1, 4, 7); for step -3
        // from 10 to 2 it becomes 4. An empty range gets last one step past first in the wrong
        // direction, e.g. (5, 1, 1) gives last 4.
        this.last = step > 0 ? (first > last ? first - 1 : last - Math.floorMod(last - first, step))
                : (first < last ? first + 1 : last + Math.floorMod(first - last, -step));
    }

    /**
     * A factory that mirrors the constructor; companion is its one shared instance.
     */
    public static final class Companion {
        public StepProgression create(int first, int last, int step) {
            return new StepProgression(first, last, step);
        }
    }
}
