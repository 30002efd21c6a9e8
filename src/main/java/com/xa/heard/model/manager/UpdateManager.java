/*
 * Checks the server for a newer app version, asks the user, downloads the APK to external storage
 * and starts the installer. checkUpdateInfo sends the request. A positive answer stores the URL,
 * the notes and the forced flag in fields and sends UP_OK to mHandler, which shows the notice
 * dialog. Accepting the notice requests storage permission, then opens the progress dialog and
 * starts downloadApk on a pool thread. That worker shares progress and interceptFlag with the UI
 * and reports back through DOWN_UPDATE and DOWN_OVER; the latter leads to installApk.
 */
package com.xa.heard.model.manager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zennetra.utillib.permission.PermissionHelper;
import com.zennetra.utillib.thread.GeekThreadPool;
import com.hss01248.dialog.StyledDialog;
import com.xa.heard.AApplication;
import com.xa.heard.R;
import com.xa.heard.model.bean.ResultBean;
import com.xa.heard.model.bean.UpdateBean;
import com.xa.heard.utils.AppLog;
import com.xa.heard.utils.SysIntentUtils;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.ToastUtil;
import com.xa.heard.utils.shared.User;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;

public class UpdateManager {
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 下载进度
     */
    private ProgressBar mProgress;
    /**
     * 更新信息
     */
    private String updateMsg = AApplication.getTxtString(R.string.found_new_version_tips);
    /**
     * 更新链接
     */
    private String apkUrl = "";
    /**
     * 强制更新
     */
    private Boolean forcedUpdate = false;
    /**
     * 提示框
     */
    private Dialog noticeDialog;
    /**
     * 下载框
     */
    private Dialog downloadDialog;
    /**
     * 文件保存路径
     */
    private final String savePath = Environment.getExternalStorageDirectory() + File.separator + "download";
    /**
     * app文件路径
     */
    private final String saveFileName = savePath + File.separator + "HeardApp.apk";
    /**
     * 下载中
     */
    private static final int DOWN_UPDATE = 1;
    /**
     * 下载结束
     */
    private static final int DOWN_OVER = 2;
    /**
     * 发现需要更新的新版本
     */
    private static final int UP_OK = 0;
    /**
     * 是否拦截下载
     */
    private boolean interceptFlag = false;
    /**
     * 进度
     */
    private int progress;

    /**
     * 服务器版本
     */
    private String serverVersion = "0";

    /**
     * The context must be able to host dialogs and start activities. The mHandler field binds to
     * the Looper of the thread that runs this constructor, so the object should be built on the
     * main thread.
     */
    public UpdateManager(Context context) {
        this.mContext = context;
    }

    /**
     * 检测软件更新
     */
    public void checkUpdateInfo(boolean isManual) {
        // isManual decides two things: whether a blocking progress dialog is shown, and whether an
        // "already latest" toast appears.
        httpPost(isManual);
    }

    /**
     * 获取当前应用程序的版本号
     *
     * @param ctx 上下文
     */
    private int getAppVersionCode(Context ctx) {
        int version = 0;
        try {
            // Any lookup failure is logged and 0 is returned; UP_OK shows the notice only when
            // this value is above 0.
            version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            AppLog.e(e.getMessage(), e);
        }
        return version;
    }

    /**
     * 显示软件更新对话框
     */
    private void showNoticeDialog() {
        // 构造对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // The dialog is not cancelable, so the user has to pick one of its buttons.
        builder.setCancelable(false);
        // 更新提示
        builder.setTitle(AApplication.getTxtString(R.string.update_tips));
        // 更新信息
        builder.setMessage(updateMsg);
        // 更新
        builder.setPositiveButton(AApplication.getTxtString(R.string.tv_download), (di, i) -> {
            // The notice is dismissed before the permission request; if permission is denied,
            // confirmPermission can bring it back.
            di.dismiss();
            PermissionHelper.externalStorage(mContext, new PermissionHelper.RequestPermission() {
                @Override
                public void onRequestPermissionSuccess() {
                    // 显示下载对话框
                    showDownloadDialog();
                }

                @Override
                public void onRequestPermissionFailure() {
                    confirmPermission();
                }
            });
        });
        // A forced update gets no "later" button, so together with setCancelable(false) the
        // download button is the only way out.
        if (!forcedUpdate) {
            // 稍后更新
            builder.setNegativeButton(AApplication.getTxtString(R.string.last_task), (di, i) -> di.dismiss());
        }
        noticeDialog = builder.create();
        // If show fails, the error is printed and the update prompt is skipped for this check.
        try {
            noticeDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void confirmPermission() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle(R.string.sure_permission);
        builder.setMessage("请允许此权限,此权限用于保存下载的应用安装包文件,用于后续应用安装");
        // Cancel ends the flow: the notice is dismissed if it is still showing, and nothing is
        // downloaded.
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            dialog.dismiss();
            if (noticeDialog != null && noticeDialog.isShowing()) {
                noticeDialog.dismiss();
            }
        });
        // Confirm reopens the notice, so accepting it again asks for the permission again.
        builder.setPositiveButton(R.string.sure, (dialog, which) -> showNoticeDialog());
        builder.create().show();
    }


    /**
     * 显示下载对话框
     */
    private void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.version_update);
        builder.setCancelable(false);
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.dialog_download_progressbar, null);
        mProgress = v.findViewById(R.id.download_progress);
        builder.setView(v);
        // Cancel sets interceptFlag. The download loop reads it after each write and stops without
        // sending DOWN_OVER, so no install follows.
        if (!forcedUpdate) {
            builder.setNegativeButton(R.string.cancel, (di, i) -> {
                di.dismiss();
                interceptFlag = true;
            });
        }
        downloadDialog = builder.create();
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.show();
        // downloadApk hands the work to a pool thread and returns at once, leaving the dialog on
        // screen.
        downloadApk();
    }

    /**
     * 下载apk的线程
     */
    private void downloadApk() {
        // All network and file work happens here, off the UI thread; it reaches the views only
        // through mHandler.
        GeekThreadPool.getInstance().execute(() -> {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(apkUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // 根据response获取文件的大小
                int fileSize = conn.getContentLength();
                is = conn.getInputStream();
                // mkdir creates only the last directory level of savePath; an existing APK with
                // the same name is truncated by the FileOutputStream below.
                File file = new File(savePath);
                if (!file.exists()) {
                    // noinspection ResultOfMethodCallIgnored
                    file.mkdir();
                }
                File apkFile = new File(saveFileName);
                // noinspection ResultOfMethodCallIgnored
                apkFile.deleteOnExit();
                fos = new FileOutputStream(apkFile);
                int count = 0;

                byte[] buffer = new byte[1024];
                int numRead;
                while (true) {
                    numRead = is.read(buffer);
                    // Progress is the percentage of bytes received so far. With fileSize 2048000
                    // and count 1024000 it is (1024000 / 2048000) * 100 = 50. A message is sent
                    // for every 1 KB buffer, and the handler shows whatever value the shared field
                    // holds at that moment.
                    count += numRead;
                    // 计算进度条的当前位置
                    progress = (int) (((float) count / fileSize) * 100);

                    // 更新进度条
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    // 下载完成
                    if (numRead <= 0) {
                        // read returns -1 at the end of the stream, and that is the only point
                        // that triggers DOWN_OVER and installation.
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }

                    // 写入文件
                    fos.write(buffer, 0, numRead);

                    // The flag is checked only after a buffer has been written, so a cancel stops
                    // after at most one more chunk and leaves a partial file.
                    if (interceptFlag) {
                        break;
                    }
                }
                fos.close();
                is.close();
                // When the logged-in user's phone equals a fixed value, the download URL is shown
                // in a toast.
                if (Objects.equals(User.phone(), "13000000000")) {
                    ToastUtil.show(apkUrl);
                }
            } catch (Exception e) {
                if (Objects.equals(User.phone(), "13000000000")) {
                    ToastUtil.show(apkUrl + "///" + e);
                }
                // On any error the download dialog is closed and no install is attempted.
                AppLog.e(e.getMessage(), e);

                // 下载失败
                downloadDialog.dismiss();
            } finally {
                // This runs on both the success and the error path; closing an already closed
                // stream does nothing, and the connection is always disconnected.
                try {
                    if (fos != null) fos.close();
                } catch (Exception ignored) {
                }
                try {
                    if (is != null) is.close();
                } catch (Exception ignored) {
                }
                if (conn != null) conn.disconnect();
            }
        });
    }

    /**
     * 安装下载好的apk文件
     */
    private void installApk() {
        File apkFile = new File(saveFileName);
        // Returns without any message when the file is missing.
        if (!apkFile.exists()) {
            return;
        }
        // 通过Intent安装APK文件
        Intent intent = SysIntentUtils.getInstallIntent(SysIntentUtils.getUriFromFile(mContext, apkFile));
        // The install intent is built from a Uri made for the APK file; starting it hands control
        // to the system installer.
        this.mContext.startActivity(intent);
    }

    /**
     * 获取服务器版本
     */
    private void httpPost(boolean isShowDialog) {
        Dialog dialog;
        // The progress dialog is shown only for a manual check.
        if (isShowDialog) {
            dialog = StyledDialog.buildProgress(AApplication.getTxtString(R.string.loading_checking_updates), false).show();
        } else {
            dialog = null;
        }

        Long uid = User.uid();
        // When the user id is 0, no request is made.
        if (uid == 0) {
            return;
        }
        Dialog finalProgressDialog = dialog;
        // The local version that is sent and compared is the literal "V3.1.4", not the value from
        // getAppVersionCode, so it must be kept in step with each release.
        Request.request(HttpUtil.update().checkUpdate("AN", "V3.1.4", uid),
            "检查更新", isShowDialog, new Result<ResultBean<UpdateBean>>() {
                @Override
                public void get(ResultBean<UpdateBean> myResultBean) {
                    if (myResultBean != null && myResultBean.getRet()) {
                        UpdateBean data = myResultBean.getData();
                        serverVersion = data.getVersion_code();
                        // Example: local V3.1.4 gives 300100400 and server 3.19.9 gives 301900900,
                        // which is larger, so the update is offered.
                        if (isUpdateRequired("V3.1.4", serverVersion)) {
                            apkUrl = data.getDownload_url();
                            updateMsg = data.getUpdate_log();
                            // forcedUpdate is only ever set to true, never back to false, for the
                            // life of this object.
                            if (data.getForced_flag() == 1) {
                                forcedUpdate = true;
                            }
                            // The notice is shown by way of mHandler, so the dialog is built on
                            // the handler's thread.
                            mHandler.sendEmptyMessage(UP_OK);
                        } else {
                            // A background check stays silent when the app is already up to date.
                            if (isShowDialog) {
                                ToastUtil.show(R.string.now_is_latest_version);
                            }
                        }
                    }
                }

                @Override
                public void over(boolean success) {
                    // over closes the manual progress dialog whatever the outcome.
                    if (isShowDialog && finalProgressDialog != null) {
                        StyledDialog.dismiss(finalProgressDialog);
                    }
                }
            });
    }

    /**
     * Runs on the Looper of the constructing thread and is the single place where the worker's
     * results reach views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    // mProgress is the bar set in showDownloadDialog; progress is the last value
                    // the worker wrote.
                    mProgress.setProgress(progress);
                    break;
                case DOWN_OVER:
                    downloadDialog.dismiss();
                    // The app's internal files directory is created here; the APK itself stays in
                    // external storage.
                    File dir = mContext.getFilesDir();
                    dir.mkdir();
                    installApk();
                    break;
                case UP_OK:
                    String localVersion = String.valueOf(getAppVersionCode(mContext));

                    Log.e("localVersion", "服务器版本：=" + serverVersion + ", 当前版本：=" + localVersion);
                    try {
                        // The notice is shown only if the server version string is non-empty and
                        // the installed version code is positive.
                        if ((serverVersion.length() > 0) && (Integer.parseInt(localVersion) > 0)) {
                            showNoticeDialog();
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, serverVersion, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 将版本号转换为可比较的数值格式
     * 支持变长版本号，如 "3.19.9" 或 "2.5.1.13"
     */
    public static long getNumericVersion(String versionName) {
        // Null or empty input gives 0, the lowest possible value.
        if (versionName == null || versionName.isEmpty()) return 0;

        try {
            // 1. 去除前缀 V，并分割版本号
            String cleanVersion = versionName.toUpperCase().replace("V", "").trim();
            String[] parts = cleanVersion.split("_")[0].split("\\.");

            StringBuilder sb = new StringBuilder();
            // 2. 逻辑对齐：确保有 major, minor, bugfix, tips 四级
            for (int i = 0; i < 4; i++) {
                int val = 0;
                if (i < parts.length) {
                    try {
                        val = Integer.parseInt(parts[i]);
                    } catch (NumberFormatException e) {
                        val = 0; // 防止解析失败
                    }
                }

                // 3. 严格对齐长度：第一级和第四级 2位，第二级和第三级 3位
                if (i == 0) {
                    sb.append(String.format("%02d", Math.min(val, 99)));
                } else if (i == 1 || i == 2) {
                    sb.append(String.format("%03d", Math.min(val, 999)));
                } else {
                    sb.append(String.format("%02d", Math.min(val, 99)));
                }
            }
            // The result has at most 10 digits, so it always fits in a long.
            return Long.parseLong(sb.toString());
        } catch (Exception e) {
            // Any other failure also yields 0.
            return 0;
        }
    }

    /**
     * 判断是否需要升级
     */
    public static boolean isUpdateRequired(String localVersion, String serverVersion) {
        long local = getNumericVersion(localVersion);
        long server = getNumericVersion(serverVersion);

        Log.d("VersionCheck", "Local: " + local + " | Remote: " + server);

        // The test is strictly greater: equal versions need no update, and a server value of 0
        // from a failed parse never triggers one.
        return server > local;
    }

}
