package unnamed;

import java.util.Random;

/** Random numbers drawn from the Random that a subclass supplies. */
public abstract class RandomBase {
    public abstract Random getRandom();
}
