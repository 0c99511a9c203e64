/*
 * Keeps a countdown and a lazily built set of throwables for a subclass, and updates both
 * atomically. The count is set in the constructor and lowered through decrementRemaining. The set
 * is created on first demand, filled by the subclass and published by compare-and-set, so every
 * thread ends up with one instance. A shared Helper, chosen once when the class loads, does these
 * atomic steps either with field updaters or with locks on the counter object.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class ThrowableSetCounter {

  public static final Logger logger = Logger.getLogger(ThrowableSetCounter.class.getName());

  public static final Helper helper;

  /**
   * Being volatile makes a set published by one thread visible to the others.
   */
  public volatile Set<Throwable> seenExceptions = null;

  public volatile int remaining;

  public ThrowableSetCounter(int remaining) {
    this.remaining = remaining;
  }

  public abstract void addSeenExceptions(Set<Throwable> seen);

  /**
   * Returns the value after the decrement, so a counter built with 3 returns 2, 1 and then 0 on
   * successive calls.
   */
  public final int decrementRemaining() {
    return helper.decrementCounter(this);
  }

  /**
   * The fast path returns a set that is already published; otherwise a candidate is built and
   * filled, then published only if the field is still null.
   */
  public final Set<Throwable> getSeenExceptions() {
    Set<Throwable> seen = seenExceptions;
    if (seen == null) {
      seen = Collections.newSetFromMap(new ConcurrentHashMap<Throwable, Boolean>());
      addSeenExceptions(seen);
      // If another thread published first, the compare-and-set fails and this candidate is
      // dropped, so all callers share the winner's set.
      helper.compareAndSetSeen(this, null, seen);
      seen = seenExceptions; // guaranteed non-null.
    }
    return seen;
  }

  public abstract static class Helper {
    public abstract void compareAndSetSeen(
        ThrowableSetCounter counter, Set<Throwable> expect, Set<Throwable> update);

    public abstract int decrementCounter(ThrowableSetCounter counter);
  }

  public static final class SynchronizedHelper extends Helper {
    @Override
    public void compareAndSetSeen(ThrowableSetCounter counter, Set<Throwable> expect, Set<Throwable> update) {
        // Locks on the counter itself, so both fallback operations on one counter run one at a
        // time.
        synchronized (counter) {
          if (counter.seenExceptions == expect) {
            counter.seenExceptions = update;
          }
        }
      
    }

    @Override
    public int decrementCounter(ThrowableSetCounter counter) {
        synchronized (counter) {
          return --counter.remaining;
        }
      
    }
  }

  public static final class FieldUpdaterHelper extends Helper {
    public final AtomicReferenceFieldUpdater<ThrowableSetCounter, Set<Throwable>> seenUpdater;
    public final AtomicIntegerFieldUpdater<ThrowableSetCounter> remainingUpdater;

    public FieldUpdaterHelper(
        AtomicReferenceFieldUpdater<ThrowableSetCounter, Set<Throwable>> seenUpdater,
        AtomicIntegerFieldUpdater<ThrowableSetCounter> remainingUpdater) {
      this.seenUpdater = seenUpdater;
      this.remainingUpdater = remainingUpdater;
    }

    @Override
    public void compareAndSetSeen(ThrowableSetCounter counter, Set<Throwable> expect, Set<Throwable> update) {
      seenUpdater.compareAndSet(counter, expect, update);
    }

    @Override
    public int decrementCounter(ThrowableSetCounter counter) {
      return remainingUpdater.decrementAndGet(counter);
    }
  }

  // Prefer lock-free field updaters; fall back to synchronization if they cannot be created.
  static {
    Throwable failure = null;
    Helper helper1 = null;
    try {

      helper1 =
          new FieldUpdaterHelper(
              AtomicReferenceFieldUpdater.newUpdater(
                  ThrowableSetCounter.class, (Class) Set.class, StringDecoder._se_v1("").intern()
                  ),
              AtomicIntegerFieldUpdater.newUpdater(ThrowableSetCounter.class, StringDecoder._se_v1("").intern()));
    } catch (Throwable t) {
      failure = t;
      helper1 = new SynchronizedHelper();
    }
    // Creating a field updater throws if the named field is missing, not volatile or of the wrong
    // type, and any such failure leads to the synchronized fallback.
    helper = helper1;

    if (failure != null) {
      // The failure is logged only after helper is assigned, so the class still initialises with a
      // working helper.
      logger.log(Level.SEVERE, StringDecoder._se_v1("").intern(), failure);
    }
  }
}
