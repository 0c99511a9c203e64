/*
 * Gives each thread its own Random, made on its first get.
 */
package unnamed;

import java.util.Random;

/** One Random per thread. */
public final class RandomThreadLocal extends ThreadLocal<Random> {
    @Override
    protected Random initialValue() {
        return new Random();
    }
}
