package com.igexin.push.core;

/** Where the push connection's start-up stands: starting, stopping, or idle once the server greeted it. */
public final class StateManager {
    public enum State {
        IDLE, STARTING, STOPPING
    }

    private static final StateManager INSTANCE = new StateManager();
    public volatile State state = State.IDLE;

    private StateManager() {
    }

    public static StateManager getInstance() {
        return INSTANCE;
    }

    public void set(State state) {
        this.state = state;
    }
}
