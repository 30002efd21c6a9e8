// Stand-in for CombineBitmap (com.othershe.combinebitmap, not served): told when combining starts and ends.
package com.othershe.combinebitmap.listener;

import android.graphics.Bitmap;

public interface OnProgressListener {
    void onStart();

    void onComplete(Bitmap bitmap);
}
