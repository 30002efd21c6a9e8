package com.xa.heard.utils.zxing.decoding;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.xa.heard.utils.zxing.activity.CaptureActivity;

import java.util.Vector;

/**
 * The scan screen's handler. The camera is a stand-in with no preview frames, so nothing is
 * decoded from it; the handler draws the viewfinder and is quit with the screen.
 */
public final class CaptureActivityHandler extends Handler {

    private final CaptureActivity activity;

    public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        activity.drawViewfinder();
    }

    public void quitSynchronously() {
        removeCallbacksAndMessages(null);
    }
}
