/*
 * Supplies a Random by reading it from randomStore on every getRandom call and checking that it is
 * non-null before the cast.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Random;

public final class RandomHolder extends RandomBase {

    public final RandomThreadLocal randomStore = new RandomThreadLocal();

    @Override
    public Random getRandom() {
        Object e = randomStore.get();
        Preconditions.checkExpressionNotNull(e, StringDecoder.decodeString("").intern());
        return (Random) e;
    }
}
