/*
 * Holds one process-wide listener registry and turns progress, failure and completion notices into
 * integer event ids pushed to every registered listener. Callers register through getDispatcher,
 * while the notify methods on getInstance forward to that same registry's dispatch, so both share
 * one listener list guarded by its own lock.
 */
package com.huawei.updatesdk.event;

import apkmanager.stringen.v1.Hc66c0fba;
import com.huawei.updatesdk.intent.IntentWrapper;
import com.huawei.updatesdk.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public final class EventDispatcher {

    /**
     * 事件分发器
     */
    private static EventDispatcher instance = new EventDispatcher();

    /**
     * 事件注册器，对外部提供addListener和removeListener方法
     */
    private static EventRegistry dispatcher = new EventRegistry() {

        private final List<EventListener> listeners = new ArrayList<EventListener>();

        @Override
        public void dispatch(final int eventId, final IntentWrapper intentWrapper) {
            synchronized (listeners) {
                // 触发所有已注册listener的回调
                for (final EventListener listener : new ArrayList<EventListener>(listeners)) {
                    listener.onEvent(eventId, intentWrapper);
                }
            }
        }

        @Override
        public void addListener(final EventListener listener) {
            synchronized (listeners) {
                if (listener == null) {
                    return;
                }
                // Duplicates are rejected by equals, so registering one listener twice still gives
                // one callback per event.
                if (!listeners.contains(listener)) {
                    try {
                        listeners.add(listener);
                    } catch (UnsupportedOperationException e) {
                        Logger.error(Hc66c0fba._se_v1("").intern(), Hc66c0fba._se_v1("").intern());
                    } catch (ClassCastException e) {
                        Logger.error(Hc66c0fba._se_v1("").intern(), Hc66c0fba._se_v1("").intern());
                    } catch (IllegalArgumentException e) {
                        Logger.error(Hc66c0fba._se_v1("").intern(), Hc66c0fba._se_v1("").intern());
                    }
                }
            }
        }

        @Override
        public void removeListener(final EventListener listener) {
            synchronized (listeners) {
                try {
                    // Removing an absent listener leaves the list unchanged.
                    listeners.remove(listener);
                } catch (UnsupportedOperationException e) {
                    Logger.error(Hc66c0fba._se_v1("").intern(), Hc66c0fba._se_v1("").intern());
                }
            }
        }
    };

    private EventDispatcher() {
    }

    public static EventRegistry getDispatcher() {
        return dispatcher;
    }

    public static EventDispatcher getInstance() {
        return instance;
    }

    /**
     * Progress is sent as event id 1, failure as 0 and completion as 2; listeners tell events
     * apart only by these values.
     */
    public void notifyProgress(final IntentWrapper intentWrapper) {
        dispatcher.dispatch(1, intentWrapper);
    }

    public void notifyFailure(final IntentWrapper intentWrapper) {
        dispatcher.dispatch(0, intentWrapper);
    }

    public void notifyComplete(final IntentWrapper intentWrapper) {
        dispatcher.dispatch(2, intentWrapper);
    }
}
