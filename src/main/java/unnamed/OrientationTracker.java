package unnamed;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import apkmanager.stringen.v1.StringDecoder;

public class OrientationTracker {
    /**
     * Callback de cambios de rotación de pantalla.
     */
    public RotationListener callback;
    /**
     * Listener de cambios de orientación.
     */
    public android.view.OrientationEventListener orientationListener;
    /**
     * Manager de ventana para leer la rotación de pantalla.
     */
    public android.view.WindowManager windowManager;
    /**
     * Rotación actual de la pantalla.
     */
    public int rotation;

    public static WindowManager getWindowManager(OrientationTracker tracker) {
        return tracker.windowManager;
    }

    public static RotationListener getCallback(OrientationTracker tracker) {
        return tracker.callback;
    }

    public static int getRotation(OrientationTracker tracker) {
        return tracker.rotation;
    }

    public static int setRotation(OrientationTracker tracker, int rotation) {
        tracker.rotation = rotation;
        return rotation;
    }

    /**
     * Activa el listener de cambios de orientación en pantalla.
     * @param context Contexto del que se toma el contexto de aplicación.
     * @param callback Callback de rotación de pantalla.
     */
    public void start(Context context, RotationListener callback) {
        stop();
        Context applicationContext = context.getApplicationContext();
        this.callback = callback;
        this.windowManager = (WindowManager) applicationContext.getSystemService(StringDecoder.decodeString("").intern());
        this.orientationListener = new android.view.OrientationEventListener(applicationContext, android.hardware.SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int angle) {
                final WindowManager windowManager = OrientationTracker.this.windowManager;
                final RotationListener callback = OrientationTracker.this.callback;
                if (OrientationTracker.this.windowManager != null && callback != null) {
                    final int newRotation = windowManager.getDefaultDisplay().getRotation();
                    if (newRotation != OrientationTracker.this.rotation) {
                        OrientationTracker.this.rotation = newRotation;
                        callback.onRotationChanged(newRotation);
                    }
                }
            }
        };
        orientationListener.enable();
        this.rotation = windowManager.getDefaultDisplay().getRotation();
    }

    /**
     * Desactiva el listener de cambios de orientación en pantalla.
     */
    public void stop() {
        if (orientationListener != null) orientationListener.disable();
        orientationListener = null;
        windowManager = null;
        callback = null;
    }
}
