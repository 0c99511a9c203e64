package com.getui.gtc.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Receives the client id once it is known.
 */
public interface GtcIdCallback extends IInterface {
    void onSuccess(String cid) throws RemoteException;

    void onFailure(String errInfo) throws RemoteException;

    /** Base for in-process callbacks. */
    abstract class Stub extends Binder implements GtcIdCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
