// Stand-in for XXPermissions (com.hjq.permissions, not served): may look at a request before it
// is made and at its result before the callback gets it.
package com.hjq.permissions;

import android.app.Activity;

import java.util.List;

public interface OnPermissionInterceptor {
    default void onRequestPermissionEnd(Activity activity, List<IPermission> grantedList, List<IPermission> deniedList) {
    }
}
