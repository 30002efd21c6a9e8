package com.xa.heard.utils.zxing.camera;

import android.content.Context;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Stand-in for the scan screen's camera (a device): it keeps the state the screen drives (driver
 * open on a surface, torch on or off) and shows no preview.
 */
public final class CameraManager {

    private static CameraManager cameraManager;

    private final Context context;
    private SurfaceHolder holder;
    private boolean lightOn;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (holder == null) throw new IOException("no surface");
        this.holder = holder;
    }

    public void closeDriver() {
        holder = null;
        lightOn = false;
    }

    public void openLight() {
        if (holder != null) lightOn = true;
    }

    public void closeLight() {
        lightOn = false;
    }
}
