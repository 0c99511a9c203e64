package unnamed;

/** An object kept in a ResourceMap; it is told when the map drops it. */
public abstract class Entity {
    public boolean cleared;

    public void onCleared() {
    }

    public final void clear() {
        cleared = true;
        onCleared();
    }
}
