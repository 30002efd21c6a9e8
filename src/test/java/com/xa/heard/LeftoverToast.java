package com.xa.heard;

import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric's toast, which drops a toast shown while no test runs: a screen of an ended test whose request
 * failed after its stand-in server stopped posts its toast to the main looper, and Robolectric's set-up of the
 * next test runs that looper before the next application exists (ShadowToast.show then has none to note it on).
 * Named in robolectric.properties.
 */
@Implements(Toast.class)
public class LeftoverToast extends ShadowToast {

    @Implementation
    @Override
    protected void show() {
        if (RuntimeEnvironment.getApplication() != null) {
            super.show();
        }
    }
}
