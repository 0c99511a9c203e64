/*
 * Stand-in for androidx.lifecycle's LifecycleRegistry, which ships only in the lifecycle-runtime
 * AAR (Maven puts no AAR on a class path); Lifecycle, its State and LifecycleOwner are the served
 * lifecycle-common jar's. It keeps the owner's current state, and its observers without telling
 * them anything (no caller observes). b = getCurrentState, j = setCurrentState.
 */
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class LifecycleRegistry extends Lifecycle {
  private final List<LifecycleObserver> observers = new ArrayList<>();
  private State state = State.INITIALIZED;

  public LifecycleRegistry(LifecycleOwner owner) {
  }

  @Override
  public void addObserver(LifecycleObserver observer) {
    observers.add(observer);
  }

  @Override
  public void removeObserver(LifecycleObserver observer) {
    observers.remove(observer);
  }

  @Override
  public State getCurrentState() {
    return state;
  }

  public State b() {
    return state;
  }

  public void j(State next) {
    state = next;
  }
}
