// Stand-in for XXPermissions (com.hjq.permissions, not served): may tell the user why permissions
// are asked for while the request runs.
package com.hjq.permissions;

import android.app.Activity;

import java.util.List;

public interface OnPermissionDescription {
    default void showDescription(Activity activity, List<IPermission> permissions) {
    }

    default void dismissDescription(Activity activity) {
    }
}
