/*
 * Marks a result as cancelled, supplying a CancellationException when no cause is given, and lets
 * exactly one caller claim its resumption through an atomic flag.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class CancelledResult extends ExceptionalResult {
    public static final AtomicIntegerFieldUpdater RESUMED_UPDATER = AtomicIntegerFieldUpdater.newUpdater(CancelledResult.class, StringDecoder._se_v1("").intern());
    private volatile int _resumed = 0;

    /**
     * When th is null, the cause becomes a CancellationException whose message embeds the string
     * form of continuation.
     */
    public CancelledResult(Resumable<?> continuation, Throwable th, boolean z) {
        super(th == null ? new CancellationException(StringDecoder._se_v1("").intern() + continuation + StringDecoder._se_v1("").intern()) : th, z);
    }

    /**
     * The compare-and-set from 0 to 1 succeeds once, so the first caller gets true and every later
     * caller gets false.
     */
    public final boolean tryResume() {
        return RESUMED_UPDATER.compareAndSet(this, 0, 1);
    }
}
