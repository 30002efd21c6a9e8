// Stand-in for XXPermissions (com.hjq.permissions, not served): the permissions the app asks for.
package com.hjq.permissions.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;

import com.hjq.permissions.IPermission;

public final class PermissionLists {
    private PermissionLists() {
    }

    private static IPermission runtime(String name, int sinceSdk) {
        return new IPermission() {
            @Override
            public String getPermissionName() {
                return name;
            }

            @Override
            public boolean isGranted(Context context) {
                return Build.VERSION.SDK_INT < sinceSdk || context.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED;
            }

            @Override
            public Intent settingsIntent(Context context) {
                return null;
            }
        };
    }

    public static IPermission getCameraPermission() {
        return runtime(Manifest.permission.CAMERA, 23);
    }

    public static IPermission getRecordAudioPermission() {
        return runtime(Manifest.permission.RECORD_AUDIO, 23);
    }

    public static IPermission getCallPhonePermission() {
        return runtime(Manifest.permission.CALL_PHONE, 23);
    }

    public static IPermission getReadPhoneStatePermission() {
        return runtime(Manifest.permission.READ_PHONE_STATE, 23);
    }

    public static IPermission getSendSmsPermission() {
        return runtime(Manifest.permission.SEND_SMS, 23);
    }

    public static IPermission getAccessFineLocationPermission() {
        return runtime(Manifest.permission.ACCESS_FINE_LOCATION, 23);
    }

    public static IPermission getBluetoothScanPermission() {
        return runtime(Manifest.permission.BLUETOOTH_SCAN, 31);
    }

    public static IPermission getBluetoothConnectPermission() {
        return runtime(Manifest.permission.BLUETOOTH_CONNECT, 31);
    }

    public static IPermission getPostNotificationsPermission() {
        // Below Android 13 this stub counts the permission as granted without checking. There the
        // library instead checks whether the app's notifications are enabled.
        return runtime(Manifest.permission.POST_NOTIFICATIONS, 33);
    }

    public static IPermission getSystemAlertWindowPermission() {
        return new IPermission() {
            @Override
            public String getPermissionName() {
                return Manifest.permission.SYSTEM_ALERT_WINDOW;
            }

            @Override
            public boolean isGranted(Context context) {
                return Settings.canDrawOverlays(context);
            }

            @Override
            public Intent settingsIntent(Context context) {
                return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
            }
        };
    }

    /** All-files access from Android 11, the storage write permission before it. */
    public static IPermission getManageExternalStoragePermission() {
        if (Build.VERSION.SDK_INT < 30) {
            // Below Android 11 this stub asks only for the storage write permission. The library
            // falls back to both the read and the write storage permissions.
            return runtime(Manifest.permission.WRITE_EXTERNAL_STORAGE, 23);
        }
        return new IPermission() {
            @Override
            public String getPermissionName() {
                return Manifest.permission.MANAGE_EXTERNAL_STORAGE;
            }

            @Override
            public boolean isGranted(Context context) {
                return Environment.isExternalStorageManager();
            }

            @Override
            public Intent settingsIntent(Context context) {
                return new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + context.getPackageName()));
            }
        };
    }

    public static IPermission getRequestIgnoreBatteryOptimizationsPermission() {
        return new IPermission() {
            @Override
            public String getPermissionName() {
                return Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS;
            }

            @Override
            public boolean isGranted(Context context) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                return pm != null && pm.isIgnoringBatteryOptimizations(context.getPackageName());
            }

            @Override
            public Intent settingsIntent(Context context) {
                return new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + context.getPackageName()));
            }
        };
    }
}
