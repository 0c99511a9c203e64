package com.igexin.push.core;

import com.igexin.push.storage.DatabaseHelper;

/** The push core's shared parts: the database helper that the stores and actions use. */
public final class DataManager {
    public final DatabaseHelper dbHelper = new DatabaseHelper(PushConfig.appContext);

    private DataManager() {
    }

    public static final class Holder {
        private static volatile DataManager instance;

        private Holder() {
        }

        public static DataManager getInstance() {
            if (instance == null) {
                synchronized (Holder.class) {
                    if (instance == null) {
                        instance = new DataManager();
                    }
                }
            }
            return instance;
        }
    }
}
