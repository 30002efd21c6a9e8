/*
 * Wraps XXPermissions runtime-permission requests and checks in static helpers that Java can call
 * as PermissionHelper.method(...) because of @JvmStatic. Each launch method builds one request for
 * one or more permissions, attaches a new PermissionInterceptor and PermissionDescription, and
 * turns the denied list of the result into exactly one call on RequestPermission. Each isGrant
 * method checks its permissions synchronously and shows no UI. The object keeps no state, so calls
 * are independent and can be made in any order.
 */
package com.zennetra.utillib.permission

import android.content.Context
import android.os.Build
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists

object PermissionHelper {

    /**
     * Requests the system alert window permission. The result lambda ignores its first argument
     * and decides only on deniedList: any entry means failure, an empty list means success.
     */
    @JvmStatic
    fun launchOverlayWindow(context: Context, callback: RequestPermission) {
        // The chain must add every permission, interceptor and description before request(), which
        // is the call that starts the flow and registers the result lambda.
        XXPermissions.with(context)
            .permission(PermissionLists.getSystemAlertWindowPermission())
            .interceptor(PermissionInterceptor())
            .description(PermissionDescription())
            .request { _, deniedList ->
                if (deniedList.isNotEmpty()) {
                    // onRequestPermissionFailure has an empty default body, so a caller that
                    // passed a lambda gets no signal here.
                    callback.onRequestPermissionFailure()
                } else {
                    callback.onRequestPermissionSuccess()
                }
            }
    }

    /**
     * Same flow as launchOverlayWindow, for the post-notifications permission.
     */
    @JvmStatic
    fun launchNotification(context: Context, callback: RequestPermission) {
        XXPermissions.with(context)
            .permission(PermissionLists.getPostNotificationsPermission())
            .interceptor(PermissionInterceptor())
            .description(PermissionDescription())
            .request { _, deniedList ->
                if (deniedList.isNotEmpty()) {
                    callback.onRequestPermissionFailure()
                } else {
                    callback.onRequestPermissionSuccess()
                }
            }
    }

    /**
     * Same single-permission flow, for the camera permission.
     */
    @JvmStatic
    fun launchCamera(context: Context, callback: RequestPermission) {
        XXPermissions.with(context)
            .permission(PermissionLists.getCameraPermission())
            .interceptor(PermissionInterceptor())
            .description(PermissionDescription())
            .request { _, deniedList ->
                if (deniedList.isNotEmpty()) {
                    callback.onRequestPermissionFailure()
                } else {
                    callback.onRequestPermissionSuccess()
                }
            }

    }


    /**
     * Both permissions go into one request and yield one outcome. If storage is granted but camera
     * is denied, deniedList has one entry and failure fires. The callback does not say which
     * permission was refused.
     */
    @JvmStatic
    fun launchManageExternalStorageAndCamera(context: Context, callback: RequestPermission) {

        XXPermissions.with(context)
            .permission(PermissionLists.getManageExternalStoragePermission())
            .permission(PermissionLists.getCameraPermission())
            .interceptor(PermissionInterceptor())
            .description(PermissionDescription())
            .request { _, deniedList ->
                if (deniedList.isNotEmpty()) {
                    callback.onRequestPermissionFailure()
                } else {
                    callback.onRequestPermissionSuccess()
                }
            }
    }

    /**
     * Requests the manage-external-storage permission. readExternalStorage and
     * readAndWriteExternalStorage run the same chain with the same single permission.
     */
    @JvmStatic
    fun externalStorage(context: Context, callback: RequestPermission) {
        XXPermissions.with(context)
            .permission(PermissionLists.getManageExternalStoragePermission())
            .interceptor(PermissionInterceptor())
            .description(PermissionDescription())
            .request { _, deniedList ->
                if (deniedList.isNotEmpty()) {
                    callback.onRequestPermissionFailure()
                } else {
                    callback.onRequestPermissionSuccess()
                }
            }
    }

    /**
     * Same single-permission flow, for ignoring battery optimizations.
     */
    @JvmStatic
    fun requestIgnoreBatteryOptimizationsPermission(context: Context, callback: RequestPermission) {
        XXPermissions.with(context)
            .permission(PermissionLists.getRequestIgnoreBatteryOptimizationsPermission())
            .interceptor(PermissionInterceptor())
            .description(PermissionDescription())
            .request { _, deniedList ->
                if (deniedList.isNotEmpty()) {
                    callback.onRequestPermissionFailure()
                } else {
                    callback.onRequestPermissionSuccess()
                }
            }
    }

    /**
     * Same single-permission flow, for sending SMS.
     */
    @JvmStatic
    fun sendSms(context: Context, callback: RequestPermission) {
        XXPermissions.with(context)
            .permission(PermissionLists.getSendSmsPermission())
            .interceptor(PermissionInterceptor())
            .description(PermissionDescription())
            .request { _, deniedList ->
                if (deniedList.isNotEmpty()) {
                    callback.onRequestPermissionFailure()
                } else {
                    callback.onRequestPermissionSuccess()
                }
            }
    }

    /**
     * Three permissions share one request. For example, location granted, Bluetooth scan denied
     * and connect granted leaves a deniedList of size 1, so failure fires.
     */
    @JvmStatic
    fun fineLocationAndBt(context: Context, callback: RequestPermission) {
        XXPermissions.with(context)
            .permission(PermissionLists.getAccessFineLocationPermission()) //请求精确定位权限
            .permission(PermissionLists.getBluetoothScanPermission())
            .permission(PermissionLists.getBluetoothConnectPermission())
            .interceptor(PermissionInterceptor())
            .description(PermissionDescription())
            .request { _, deniedList ->
                if (deniedList.isNotEmpty()) {
                    callback.onRequestPermissionFailure()
                } else {
                    callback.onRequestPermissionSuccess()
                }
            }
    }

    /**
     * Same single-permission flow, for placing phone calls.
     */
    @JvmStatic
    fun callPhone(context: Context, callback: RequestPermission) {
        XXPermissions.with(context)
            .permission(PermissionLists.getCallPhonePermission())
            .interceptor(PermissionInterceptor())
            .description(PermissionDescription())
            .request { _, deniedList ->
                if (deniedList.isNotEmpty()) {
                    callback.onRequestPermissionFailure()
                } else {
                    callback.onRequestPermissionSuccess()
                }
            }
    }

    /**
     * Same single-permission flow, for reading phone state.
     */
    @JvmStatic
    fun readPhoneState(context: Context, callback: RequestPermission) {
        XXPermissions.with(context)
            .permission(PermissionLists.getReadPhoneStatePermission())
            .interceptor(PermissionInterceptor())
            .description(PermissionDescription())
            .request { _, deniedList ->
                if (deniedList.isNotEmpty()) {
                    callback.onRequestPermissionFailure()
                } else {
                    callback.onRequestPermissionSuccess()
                }
            }
    }

    /**
     * Requests the record-audio permission.
     */
    @JvmStatic
    fun recordState(context: Context, callback: RequestPermission) {
        XXPermissions.with(context)
            .permission(PermissionLists.getRecordAudioPermission())
            .interceptor(PermissionInterceptor())
            .description(PermissionDescription())
            .request { _, deniedList ->
                if (deniedList.isNotEmpty()) {
                    callback.onRequestPermissionFailure()
                } else {
                    callback.onRequestPermissionSuccess()
                }
            }
    }

    /**
     * Requests phone state together with manage-external-storage. A denial of either one reports
     * failure.
     */
    @JvmStatic
    fun readPhoneStateAndWrite(context: Context, callback: RequestPermission) {
        XXPermissions.with(context)
            .permission(PermissionLists.getReadPhoneStatePermission())
            .permission(PermissionLists.getManageExternalStoragePermission()) //写权限
            .interceptor(PermissionInterceptor())
            .description(PermissionDescription())
            .request { _, deniedList ->
                if (deniedList.isNotEmpty()) {
                    callback.onRequestPermissionFailure()
                } else {
                    callback.onRequestPermissionSuccess()
                }
            }
    }

    /**
     * The outer parentheses only group the chain's expression. The request and the callbacks are
     * the same as in externalStorage.
     */
    @JvmStatic
    fun readExternalStorage(context: Context, callback: RequestPermission) {
        (XXPermissions.with(context)
            .permission(PermissionLists.getManageExternalStoragePermission())
            .interceptor(PermissionInterceptor())
            .description(PermissionDescription())
            .request { _, deniedList ->
                if (deniedList.isNotEmpty()) {
                    callback.onRequestPermissionFailure()
                } else {
                    callback.onRequestPermissionSuccess()
                }
            })
    }

    /**
     * Runs the same chain as externalStorage and requests only the manage-external-storage
     * permission.
     */
    @JvmStatic
    fun readAndWriteExternalStorage(context: Context, callback: RequestPermission) {
        XXPermissions.with(context)
            .permission(PermissionLists.getManageExternalStoragePermission())
            .interceptor(PermissionInterceptor())
            .description(PermissionDescription())
            .request { _, deniedList ->
                if (deniedList.isNotEmpty()) {
                    callback.onRequestPermissionFailure()
                } else {
                    callback.onRequestPermissionSuccess()
                }
            }
    }

    /**
     * Passes a one-element list through permissions() instead of permission(). The only permission
     * requested is Bluetooth connect, and the result mapping is the same as in the other
     * launchers.
     */
    @JvmStatic
    fun requestBluetoothConnect(context: Context, callback: RequestPermission) {
        XXPermissions.with(context)
            .permissions(listOf(PermissionLists.getBluetoothConnectPermission()))
            .interceptor(PermissionInterceptor())
            .description(PermissionDescription())
            .request { _, deniedList ->
                if (deniedList.isNotEmpty()) {
                    callback.onRequestPermissionFailure()
                } else {
                    callback.onRequestPermissionSuccess()
                }
            }
    }

    /**
     * This is the only check with a version guard. Below Android 12 (SDK_INT < S),
     * BLUETOOTH_CONNECT is not a runtime permission, so the method returns true without asking the
     * library.
     */
    @JvmStatic
    fun isGrantBluetoothConnect(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            // On older devices this answers true even though requestBluetoothConnect was never
            // called.
            true
        } else {
            XXPermissions.isGrantedPermissions(context, listOf(PermissionLists.getBluetoothConnectPermission()))
        }
    }

    /**
     * Checks only fine location. fineLocationAndBt also requests the two Bluetooth permissions, so
     * a true result here does not mean that whole request was granted.
     */
    @JvmStatic
    fun isGrantLocation(context: Context): Boolean {
        return XXPermissions.isGrantedPermissions(
            context,
            listOf(PermissionLists.getAccessFineLocationPermission())
        )
    }

    /**
     * Synchronous camera check. Callers can use it to skip launchCamera when the permission is
     * already held.
     */
    @JvmStatic
    fun isGrantCamera(context: Context): Boolean {
        return XXPermissions.isGrantedPermissions(
            context,
            listOf(PermissionLists.getCameraPermission())
        )
    }

    /**
     * Checks the permission that recordState requests.
     */
    @JvmStatic
    fun isGrantRecordAudio(context: Context): Boolean {
        return XXPermissions.isGrantedPermissions(
            context,
            listOf(PermissionLists.getRecordAudioPermission())
        )
    }

    /**
     * Checks read phone state alone. It does not cover the storage half of readPhoneStateAndWrite.
     */
    @JvmStatic
    fun isGrantReadPhoneState(context: Context): Boolean {
        return XXPermissions.isGrantedPermissions(
            context,
            listOf(PermissionLists.getReadPhoneStatePermission())
        )
    }

    /**
     * This one check covers what externalStorage, readExternalStorage and
     * readAndWriteExternalStorage all request.
     */
    @JvmStatic
    fun isGrantManageExternalStorage(context: Context): Boolean {
        return XXPermissions.isGrantedPermissions(
            context,
            listOf(PermissionLists.getManageExternalStoragePermission())
        )
    }

    /**
     * Checks the permission that launchOverlayWindow requests.
     */
    @JvmStatic
    fun isGrantOverlayWindow(context: Context): Boolean {
        return XXPermissions
            .isGrantedPermissions(
                context,
                listOf(PermissionLists.getSystemAlertWindowPermission())
            )
    }

    /**
     * Checks the permission that launchNotification requests.
     */
    @JvmStatic
    fun isGrantNotification(context: Context): Boolean {
        return XXPermissions
            .isGrantedPermissions(
                context,
                listOf(PermissionLists.getPostNotificationsPermission())
            )

    }



    /**
     * Checks the permission that requestIgnoreBatteryOptimizationsPermission requests.
     */
    @JvmStatic
    fun isGrantIgnoreBatteryOptimizations(context: Context): Boolean {
        return XXPermissions.isGrantedPermissions(
            context,
            listOf(PermissionLists.getRequestIgnoreBatteryOptimizationsPermission())
        )
    }


    /**
     * Forwards to AutoStart without checking any permission or reporting back, so callers get no
     * result.
     */
    @JvmStatic
    fun autoStartSetting(context: Context) {
        AutoStart.startToAutoStartSetting(context)
    }

    @JvmStatic
    fun startSetting(context: Context) {
        // No permission list is passed, and nothing is returned when the user comes back. Callers
        // must recheck with an isGrant method to learn the new state.
        XXPermissions.startPermissionActivity(context)
    }

    /**
     * Being a fun interface, a Kotlin lambda implements onRequestPermissionSuccess alone. A caller
     * that also needs to handle denial must supply an object that overrides
     * onRequestPermissionFailure.
     */
    fun interface RequestPermission {

        fun onRequestPermissionSuccess()

        /**
         * The empty default means an unhandled denial is silently dropped rather than raising an
         * error.
         */
        fun onRequestPermissionFailure() {}
    }

}
