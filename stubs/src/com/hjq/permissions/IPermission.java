// Stand-in for XXPermissions (com.hjq.permissions, not served): one permission; a special one is
// granted on a settings screen instead of the runtime dialog.
package com.hjq.permissions;

import android.content.Context;
import android.content.Intent;

public interface IPermission {
    String getPermissionName();

    boolean isGranted(Context context);

    /** The settings screen that grants a special permission, or null for a runtime one. */
    Intent settingsIntent(Context context);
}
