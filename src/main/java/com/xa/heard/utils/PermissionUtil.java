/*
 * Asks for Android runtime permissions behind an explanatory dialog and reports the outcome
 * through a two-method callback. requestPermission keeps only the permissions not yet granted. If
 * none remain, it reports success at once. Otherwise it shows a WiFiTipsDialog whose text is
 * chosen by the first missing permission, and the dialog's callback asks RxPermissions for all
 * missing permissions together. The static mContext must be set before any call, because every
 * request and the settings fallback read it. The named wrappers pass fixed permission sets with
 * empty title and info, so the per-permission default texts apply.
 */
package com.xa.heard.utils;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xa.heard.AApplication;
import com.xa.heard.ActivityManager;
import com.xa.heard.R;
import com.xa.heard.device.dialog.WiFiTipsDialog;
import com.xa.heard.ui.mainlisten.fragment.UApplicationFragment;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;
import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;

public class PermissionUtil {
    /**
     * 权限
     */
    public static final String TAG = "Permission";
    /**
     * Shared context used to build the dialog, look up default strings and open app settings.
     * While it is null, requestPermission returns before doing anything and no callback fires.
     */
    public static Context mContext;
    private PermissionUtil() {
        //no instance
    }


    /**
     * 请求权限
     */
    public static void requestPermission(final RequestPermission requestPermission, final RxPermissions rxPermissions, final RxErrorHandler mErrorHandler, String title, String info, String... requestPermissions) {
        // An empty or null permission list also returns here, so neither success nor failure is
        // reported.
        if (requestPermissions == null || requestPermissions.length == 0 || mContext == null) return;
        List<String> permissionList = new ArrayList<>();
        /*用户拒绝并且不再提示之后，再请求权限不会出现提示，直接返回denied状态；
        attention: when user set don‘t ask again,request the same permission
                    again would not show permission tips ,just return with
                    denied result.
         */
        final List<String> alwaysDeniedPermissions = new ArrayList<>();

        // For each requested permission, it is queued if RxPermissions says it is not granted.
        // Separately, it is marked in alwaysDeniedPermissions whenever the current activity's
        // rationale flag is false. That check runs whether or not the permission is granted.
        for (String p : requestPermissions) {
            if (!rxPermissions.isGranted(p)) {
                permissionList.add(p);
            }
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    ActivityManager.getInstance().getActivity(),p))
                alwaysDeniedPermissions.add(p);
        }
        // When every requested permission is already granted, success is reported at once and no
        // dialog is shown.
        if (permissionList.size() == 0) {
            requestPermission.onRequestPermissionSuccess();
        } else {
            WiFiTipsDialog dialog = new WiFiTipsDialog(mContext);
            // Only the first missing permission picks the dialog text. For example,
            // launchReadPhoneState with write storage granted but camera and read storage missing
            // gives [CAMERA, READ_EXTERNAL_STORAGE], so the camera text is shown while both are
            // requested.
            final String p = permissionList.get(0);
            //显示tips
            switch (p) {
                case Manifest.permission.ACCESS_FINE_LOCATION: {
                    // Caller-supplied title and info win. A null or empty value falls back to the
                    // string resource for this permission. The same pattern repeats in each case
                    // below.
                    if (TextUtils.isEmpty(title)) {
                        title = mContext.getString(R.string.task_fine_location_permission);
                    }
                    if (TextUtils.isEmpty(info)) {
                        info = mContext.getString(R.string.task_fine_location_permission_con);
                    }
                    dialog.setTitle(title);
                    dialog.setInfo(info);

                    break;
                }
                case Manifest.permission.CAMERA: {
                    if (TextUtils.isEmpty(title)) {
                        title = mContext.getString(R.string.task_camera_permission);
                    }
                    if (TextUtils.isEmpty(info)) {
                        info = mContext.getString(R.string.task_camera_permission_con);
                    }
                    dialog.setTitle(title);
                    dialog.setInfo(info);

                    break;
                }
                case Manifest.permission.READ_PHONE_STATE: {
                    if (TextUtils.isEmpty(title)) {
                        title = mContext.getString(R.string.task_phone_permission);
                    }
                    if (TextUtils.isEmpty(info)) {
                        info = mContext.getString(R.string.task_phone_permission_con);
                    }
                    dialog.setTitle(title);
                    dialog.setInfo(info);

                    break;
                }
                case Manifest.permission.RECORD_AUDIO: {
                    if (TextUtils.isEmpty(title)) {
                        title = mContext.getString(R.string.task_record_permission);
                    }
                    if (TextUtils.isEmpty(info)) {
                        info = mContext.getString(R.string.task_record_permission_con);
                    }
                    dialog.setTitle(title);
                    dialog.setInfo(info);

                    break;
                }
                case Manifest.permission.WRITE_EXTERNAL_STORAGE: {
                    if (TextUtils.isEmpty(title)) {
                        title = mContext.getString(R.string.task_write_permission);
                    }
                    if (TextUtils.isEmpty(info)) {
                        info = mContext.getString(R.string.task_write_permission_con);
                    }
                    dialog.setTitle(title);
                    dialog.setInfo(info);

                    break;
                }
                case Manifest.permission.READ_EXTERNAL_STORAGE: {
                    if (TextUtils.isEmpty(title)) {
                        title = mContext.getString(R.string.task_read_permission);
                    }
                    if (TextUtils.isEmpty(info)) {
                        info = mContext.getString(R.string.task_read_permission_con);
                    }
                    dialog.setTitle(title);
                    dialog.setInfo(info);

                    break;
                }
                // Permissions with no case, such as SEND_SMS and CALL_PHONE, get an empty title
                // and info.
                default: {
                    dialog.setTitle("");
                    dialog.setInfo("");

                    break;
                }


            }
            // Agreeing requests the whole missing list at once, not just the permission that chose
            // the dialog text.
            dialog.setCallback(() -> {
                if (permissionList.size() != 0) {
                    // The start time is kept in a one-element array so the anonymous subscriber
                    // can read it later, when the result arrives.
                    final Long[] startTime = {System.currentTimeMillis()};
                    String[] strings = new String[permissionList.size()];
                    permissionList.toArray(strings);
                    // RxPermissions.request emits one combined Boolean, which is true only when
                    // every listed permission is granted. The result goes to the caller's
                    // callback, and errors go through mErrorHandler.
                    rxPermissions.request(strings)
                            .subscribe(new ErrorHandleSubscriber<Boolean>(mErrorHandler) {
                                @Override
                                public void onNext(Boolean granted) {
                                    if (granted) {
                                        requestPermission.onRequestPermissionSuccess();

                                    } else {
                                        requestPermission.onRequestPermissionFailure();
                                        try {
                                            // A denial that comes back within 500 ms is taken as
                                            // the system answering without a prompt. The comment
                                            // at the list's declaration describes this for "don't
                                            // ask again". When such a fast denial happens and some
                                            // permission had a false rationale flag, app settings
                                            // are opened. For example, a denial after 120 ms opens
                                            // settings, while one after 3000 ms (the user tapped
                                            // deny) does not.
                                            if (alwaysDeniedPermissions.size() != 0
                                                    && (System.currentTimeMillis() - startTime[0] < 500)) {
                                                startAppSettingPermissionUtil();
                                            }
                                            throw new Exception();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                }
                // The dialog is dismissed right after the request starts, whether or not any
                // permissions were still missing.
                dialog.dismiss();
            });
            // Any dismissal resets the downQR flag on UApplicationFragment to false.
            dialog.setOnDismissListener(dialogInterface -> {
                        UApplicationFragment.Companion.setDownQR(false);
                    }
            );
            // The right button is labelled with the agree text.
            dialog.setRight("同意");
            dialog.show();

        }
    }

    public static void launchCamera(final RequestPermission requestPermission, final RxPermissions rxPermissions, final RxErrorHandler mErrorHandler) {
        // Requests the camera with the default camera texts.
        requestPermission(requestPermission, rxPermissions, mErrorHandler, "", "", Manifest.permission.CAMERA);
    }

    /**
     * Requests write storage, camera and read storage together. The dialog text follows whichever
     * of these is first missing, in that order.
     */
    public static void launchReadPhoneState(final RequestPermission requestPermission, final RxPermissions rxPermissions, final RxErrorHandler mErrorHandler) {
        requestPermission(requestPermission, rxPermissions, mErrorHandler, "", "", Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static void externalStorage(final RequestPermission requestPermission, final RxPermissions rxPermissions, final RxErrorHandler mErrorHandler) {
        requestPermission(requestPermission, rxPermissions, mErrorHandler, "", "", Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Same as the single-argument form, but uses the caller's title and info unless they are
     * empty.
     */
    public static void externalStorage(final RequestPermission requestPermission, final RxPermissions rxPermissions, final RxErrorHandler mErrorHandler, String title, String info) {
        requestPermission(requestPermission, rxPermissions, mErrorHandler, title, info, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void sendSms(final RequestPermission requestPermission, final RxPermissions rxPermissions, final RxErrorHandler mErrorHandler) {
        // SEND_SMS has no case in the switch, so the dialog shows empty text.
        requestPermission(requestPermission, rxPermissions, mErrorHandler, "", "", Manifest.permission.SEND_SMS);
    }

    public static void fineLocation(RequestPermission requestPermission, RxPermissions rxPermissions, RxErrorHandler mErrorHandler) {
        requestPermission(requestPermission, rxPermissions, mErrorHandler, "", "", Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static void callPhone(final RequestPermission requestPermission, final RxPermissions rxPermissions, final RxErrorHandler mErrorHandler) {
        // CALL_PHONE also falls to the default case and gets empty dialog text.
        requestPermission(requestPermission, rxPermissions, mErrorHandler, "", "", Manifest.permission.CALL_PHONE);
    }

    public static void readPhonestate(final RequestPermission requestPermission, final RxPermissions rxPermissions, final RxErrorHandler mErrorHandler) {
        requestPermission(requestPermission, rxPermissions, mErrorHandler, "", "", Manifest.permission.READ_PHONE_STATE);
    }

    public static void recordState(final RequestPermission requestPermission, final RxPermissions rxPermissions, final RxErrorHandler mErrorHandler) {
        // Requests audio recording and write storage. The recording text shows when audio is
        // missing; otherwise the write text shows.
        requestPermission(requestPermission, rxPermissions, mErrorHandler, "", "", Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void readPhoneStateAndWriteExternalStorage(final RequestPermission requestPermission, final RxPermissions rxPermissions, final RxErrorHandler mErrorHandler) {
        requestPermission(requestPermission, rxPermissions, mErrorHandler, "", "", Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void readExternalStorage(final RequestPermission requestPermission, final RxPermissions rxPermissions, final RxErrorHandler mErrorHandler) {
        requestPermission(requestPermission, rxPermissions, mErrorHandler, "", "", Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static void readAndWriteExternalStorage(final RequestPermission requestPermission, final RxPermissions rxPermissions, final RxErrorHandler mErrorHandler) {
        // Read storage is listed first, so its text shows whenever it is missing.
        requestPermission(requestPermission, rxPermissions, mErrorHandler, "", "", Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Builds the error handler that callers pass in as mErrorHandler. It is bound to the
     * application instance, and subscription errors are forwarded to the given listener.
     */
    public static RxErrorHandler proRxErrorHandler(ResponseErrorListener responseErrorListener) {
        return RxErrorHandler
                .builder()
                .with(AApplication.getApplicationInstants())
                .responseErrorListener(responseErrorListener)
                .build();
    }

    /**
     * Success fires when nothing is missing or when the combined request is granted. Failure fires
     * on any denial of the combined request.
     */
    public interface RequestPermission {
        //请求权限成功
        void onRequestPermissionSuccess();

        //请求权限失败
        void onRequestPermissionFailure();
    }

    /**
     * Opens the permission settings through IntentPhonePower. It does nothing while mContext is
     * null.
     */
    private static void startAppSettingPermissionUtil() {
        if (mContext == null)
            return;
        IntentPhonePower.Companion.getPermission(mContext);

    }
}
