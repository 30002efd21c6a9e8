/*
 * Scans QR codes, either live from the camera preview or from an image picked in the gallery, and
 * routes the decoded text by caller and by content. onCreate sets up the views and the inactivity
 * timer. onResume opens the camera, either at once or from surfaceCreated once the preview surface
 * exists, and builds a CaptureActivityHandler with this activity; onPause stops that handler and
 * closes the camera driver. Camera results arrive in handleDecode, which checks the caller's
 * "name" extra first and then matches URL patterns. Each match starts a screen or a server request
 * whose callbacks open the next screen and usually finish this one.
 */
package com.xa.heard.utils.zxing.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.xa.heard.AApplication;
import com.xa.heard.R;
import com.xa.heard.activity.AddFamilySuccessActivity;
import com.xa.heard.activity.ApplyQRActivity;
import com.xa.heard.activity.AudioInfoActivity;
import com.xa.heard.activity.AudioTestActivity;
import com.xa.heard.activity.DetailWebActivity;
import com.xa.heard.activity.InputMacActivity;
import com.xa.heard.activity.PaperInternetActivity;
import com.xa.heard.activity.SeriseDetailActivity;
import com.xa.heard.device.BindMacActivity;
import com.xa.heard.device.util.DeviceConstant;
import com.xa.heard.model.bean.OrgInfoBean;
import com.xa.heard.model.bean.ResultBean;
import com.xa.heard.model.http.URLHelper;
import com.xa.heard.model.manager.LoginProxy;
import com.xa.heard.utils.LiveDataBus;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.ToastUtil;
import com.xa.heard.utils.rxjava.response.JoinFamilyResponse;
import com.xa.heard.utils.rxjava.response.RQJumpROrCResponse;
import com.xa.heard.utils.rxjava.response.ScanQrResult;
import com.xa.heard.utils.rxjava.response.SecurityCodeResponse;
import com.xa.heard.utils.shared.User;
import com.xa.heard.utils.zxing.camera.CameraManager;
import com.xa.heard.utils.zxing.decoding.CaptureActivityHandler;
import com.xa.heard.utils.zxing.decoding.InactivityTimer;
import com.xa.heard.utils.zxing.decoding.RGBLuminanceSource;
import com.xa.heard.utils.zxing.view.ViewfinderView;
import com.xa.heard.widget.QRCodeNumberDialog;
import com.xa.heard.widget.QRUnlockDialog;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 二维码扫描
 */
public class CaptureActivity extends Activity implements Callback {

    /**
     * Applied to both the left and right channel in initBeepSound; 0.10 is one tenth of full
     * player volume.
     */
    private static final float BEEP_VOLUME = 0.10f;
    /**
     * Vibration length in milliseconds, used once per camera decode.
     */
    private static final long VIBRATE_DURATION = 200L;
    /**
     * Created in initCamera only when null and cleared in onPause after quitSynchronously, so each
     * resume gets a fresh handler; getHandler returns null while paused.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * True while the preview surface exists: set in surfaceCreated, cleared in surfaceDestroyed,
     * and read by onResume to choose between opening the camera now and waiting for the surface
     * callback.
     */
    private boolean hasSurface;
    /**
     * Reset to null on every resume and passed unchanged, along with characterSet, to each new
     * CaptureActivityHandler.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    /**
     * Recomputed on every resume from the ringer mode, while vibrate is simply set true there.
     */
    private boolean playBeep;
    private boolean vibrate;
    private Button btnLight, btnOpenImage;

    private TextView mTvInputMac;
    /**
     * Counts flashlight taps; the parity picks the state, odd meaning on.
     */
    private int ifOpenLight = 0;

    Intent GetIntent;
    /**
     * The "name" extra from the starting intent; it selects the caller-specific branches in
     * handleDecode and hides the manual-entry control for two callers.
     */
    String startName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar flag is only applied from KitKat on, since the constant
        // exists from that API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.act_capture);
        GetIntent= getIntent();
        startName = GetIntent.getStringExtra("name");

        // The teacher-org and family-choice callers expect a scanned code back, so the manual
        // device-entry control is hidden for them.
        if ("TeacherInfoDataActivity".equals(startName)||("FamilyChoiceActivity".equals(startName))){
            findViewById(R.id.input_mac).setVisibility(View.GONE);
        }

        // Must run before any CameraManager.get() call in initCamera, onPause or IfOpenLight.
        CameraManager.init(getApplication());
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        btnLight = (Button) findViewById(R.id.btn_light);
        btnOpenImage = (Button) findViewById(R.id.btn_openimg);
        mTvInputMac = (TextView) findViewById(R.id.tv_input_mac);
        //如果是管理员不显示手动输入按钮
        if(DeviceConstant.TYPE_NAME.equals("manager")){
            findViewById(R.id.input_mac).setVisibility(View.GONE);
        }
        //输入序列号
        mTvInputMac.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        // Starts false so the first onResume registers the surface callback instead of opening the
        // camera on a surface that does not exist yet.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);

        setListener();

    }


    /**
     * Both title controls act as back. tv_input_mac opens InputMacActivity and leaves this screen
     * in the back stack, while input_mac opens BindMacActivity and finishes this screen.
     */
    private void setListener() {
        findViewById(R.id.tv_left_title).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.iv_left_title).setOnClickListener(v -> onBackPressed());

        findViewById(R.id.tv_input_mac).setOnClickListener(v -> {
            startActivity(InputMacActivity.initIntent(CaptureActivity.this));
        });

        findViewById(R.id.input_mac).setOnClickListener(v -> {
            startActivity(new Intent(this, BindMacActivity.class));
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // A surface kept from before the pause lets the camera open directly; otherwise
        // surfaceCreated opens it once the holder reports the surface.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent and vibrate ringer modes turn off only the beep; vibration stays on.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // Builds the player only when a beep is wanted and none exists yet, so repeated resumes
        // reuse one prepared player.
        initBeepSound();
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The handler is stopped and dropped before the driver is closed, so nothing is left tied
        // to the closed camera and the next initCamera builds a new handler.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        // Releases the timer and the beep player, which live for the whole activity rather than
        // per resume.
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * 二维码解析回调函数
     *
     * @param result 解析结果
     */
    public void handleDecode(final Result result, Bitmap bitmap) {

        // Each decode resets the inactivity timer and gives beep and vibration feedback before any
        // routing.
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        final String resultString = result.getText();
        // Holds the same text as resultString; the device branch below keeps using it for the full
        // code after resultStr has been cut down to the last path segment.
        final String finalResultString = result.getText();
        Log.i("二维码扫描结果", "handleDecode" + resultString);
        // Caller-specific handling takes precedence over any content-based routing below.
        if (startName != null) {
            // The raw text is returned as "SnCode" with result code 100, with no network call.
            if (startName.equals("DeviceDetail")) {
                Intent intent = new Intent();
                intent.putExtra("SnCode", resultString);
                setResult(100, intent);
                finish();
                return;
            }else if(startName.equals("TeacherInfoDataActivity")){
                //老师的二维码
                long orgId;
                try {
                    // Takes the text after the last '/', Base64-decodes it, splits it on dots and
                    // reads the third field as the org id; a decoded segment "a.b.42" gives orgId
                    // 42. Bad Base64, fewer than three fields and a non-numeric id all throw
                    // RuntimeException subclasses and end in the catch below.
                    String[] split = new String(Base64.decode(resultString.substring(resultString.lastIndexOf("/") + 1).getBytes(), Base64.DEFAULT)).split("\\.");
                    orgId = Long.parseLong(split[2]);
                } catch (RuntimeException e) {
                    ToastUtil.show("未知二维码");
                    finish();
                    return;
                }
                Request.request(HttpUtil.org().getOrgDetail(orgId), "", new com.xa.heard.utils.rxjava.Result<ResultBean<OrgInfoBean>>() {
                    @Override
                    public void get(ResultBean<OrgInfoBean> orgInfoBeanResultBean) {
                        if (orgInfoBeanResultBean.getRet()) {
                            // Observers of the "school_name" channel receive "name;id;temp_name"
                            // as one string; the screen finishes whether or not the lookup
                            // succeeded.
                            LiveDataBus.get().with("school_name").setValue(orgInfoBeanResultBean.getData().getOrg_name() + ";" + orgInfoBeanResultBean.getData().getId()+";"+orgInfoBeanResultBean.getData().getTemp_name());
                        } else {
                            ToastUtil.show("获取失败");
                        }
                        finish();
                    }

                    @Override
                    public void over(boolean success) {

                    }
                });

                // The request's callback finishes the screen, so returning here skips the content
                // routing and the unconditional finish at the end.
                return;
            }
        }

        // An empty result only shows a toast and falls through to the final finish.
        if ("".equals(resultString)) {
            Toast.makeText(CaptureActivity.this, "扫描失败!", Toast.LENGTH_SHORT).show();
        } else {
            // The order of checks matters: text containing both "/p/" and "/r/" goes to the web
            // page. The replace inserts "#/appScan" after the page path and the suffix marks the
            // Android client, so ".../h5/prepaidIntro/index.html?id=7" becomes
            // ".../h5/prepaidIntro/index.html#/appScan?id=7&source=AN".
            if (resultString.contains("/p/")) {
                String urlStr = "h5/prepaidIntro/index.html#/appScan";
                String finalUrlStr = resultString.replace("h5/prepaidIntro/index.html", urlStr) + "&source=AN";
                Log.i("二维码扫描结果", "handleDecode" + finalUrlStr);
                startActivity(DetailWebActivity.initIntent(this, finalUrlStr));
                finish();
                return;
            } else if (resultString.startsWith("http://www.qrcode-host.example/qrcode/")) {
                //跳转到申请码详情界面
                startActivity(new Intent(this, ApplyQRActivity.class).putExtra("org_info", resultString));
                // For the application-code prefix, the full text is handed to ApplyQRActivity as
                // "org_info" and this screen closes without waiting on any request.
                finish();
                return;
            } else if (resultString.startsWith("http://www.qrcode-host.example/fqrcode/")) {
                // The family-code prefix differs from the application-code prefix by its path
                // segment, so the two startsWith checks never both match; scan2AddFamily finishes
                // in its own callbacks.
                scan2AddFamily(resultString);
                //加入该家庭
                return;
            } else if (resultString.contains("/r/")) {
                // Album and resource codes also finish in their callbacks or dialogs, so the
                // trailing finish is skipped.
                scanJumpToROrC(CaptureActivity.this, resultString);
                return;
            } else {

                if (resultString.contains("http")) {
                    // The last path segment is taken as the device serial; text ending in
                    // "/d/SN123" gives "SN123", which is sent with the "binding" action.
                    String resultStr = resultString.substring(resultString.lastIndexOf("/") + 1, resultString.length());
                    //扫码获取当前设备的状态
                    Request.request(HttpUtil.device().scanDeviceQrCode(resultStr, "binding"), "获取二维码信息", new com.xa.heard.utils.rxjava.Result<ScanQrResult>() {
                        @Override
                        public void get(ScanQrResult scanQrResult) {
                            // When ret is false or data is null, no screen is started here.
                            if (scanQrResult.getRet() && scanQrResult.getData() != null) {
                                switch (scanQrResult.getData().getWorking_state()) {
                                    // The first state sends the serial to the test screen.
                                    case "生产完成": {
                                        Intent testIntent = new Intent(getApplicationContext(), AudioTestActivity.class);
                                        testIntent.putExtra("device_sn", resultStr);
                                        startActivity(testIntent);
                                        break;
                                    }
                                    // In the second state, sampling users get the test screen in
                                    // sampling mode. Admins, and users whose org id is -1, get the
                                    // record screen with the serial; everyone else sees a toast
                                    // and gets the record screen with the full code and show_h5
                                    // set.
                                    case "测试完成":
                                        if (User.isSampling()) {
                                            Intent testIntent = new Intent(getApplicationContext(), AudioTestActivity.class);
                                            testIntent.putExtra("isSampling", true);
                                            testIntent.putExtra("device_sn", resultStr);
                                            startActivity(testIntent);
                                        } else {
                                            Intent recordIntent = new Intent(getApplicationContext(), AudioInfoActivity.class);
                                            if (User.isAdmin() || User.orgId() == -1L) {
                                                recordIntent.putExtra("device_sn", resultStr);
                                            } else {
                                                ToastUtil.show("普通用户不能绑定听学机，请联系组织管理员扫码绑定");
                                                recordIntent.putExtra("device_sn", finalResultString);
                                                recordIntent.putExtra("show_h5", true);
                                            }
                                            startActivity(recordIntent);
                                        }
                                        break;
                                    // In the third state, sampling users again get the sampling
                                    // test screen; others get the record screen with the full
                                    // code, show_h5 and the server's binding message.
                                    case "已绑定":
                                        if (User.isSampling()) {
                                            Intent testIntent = new Intent(getApplicationContext(), AudioTestActivity.class);
                                            testIntent.putExtra("isSampling", true);
                                            testIntent.putExtra("device_sn", resultStr);
                                            startActivity(testIntent);
                                        } else {
                                            Intent recordIntent = new Intent(getApplicationContext(), AudioInfoActivity.class);
                                            recordIntent.putExtra("device_sn", finalResultString);
                                            recordIntent.putExtra("show_h5", true);
                                            recordIntent.putExtra("bindMsg", scanQrResult.getData().getBinded_msg());
                                            startActivity(recordIntent);
                                        }
                                        break;
                                    // Only an unrecognised state shows a toast and finishes from
                                    // inside this callback.
                                    default: {
                                        ToastUtil.show("扫描的设备信息不正确");
                                        finish();
                                        break;
                                    }
                                }
                            }
                        }

                        @Override
                        public void over(boolean success) {
                            // A failed request closes the screen.
                            if (!success) {
                                finish();
                            }
                        }
                    });
                } else {
                    //防伪码
                    scanSecurityCode(CaptureActivity.this, resultString);
                    // Text with no "http" is treated as a security code; that request finishes the
                    // screen in its callbacks, so the final finish is skipped.
                    return;
                }
            }
        }
        // Reached after an empty result and right after the device-code request is sent, so the
        // device branch finishes this screen without waiting for the response; that response's
        // callback then starts the next screen.
        finish();
    }

    private void scanJumpToROrC(Context context, String resultString) {
        // The last path segment is sent as both of the first two arguments, together with the
        // current org id, the platform tag "AN" and an empty last argument.
        String data = resultString.substring(resultString.lastIndexOf("/") + 1);
        Request.request(HttpUtil.res().jumpROrC(data, data, User.orgId().toString(), "AN", ""), "跳转专辑或资源页", new com.xa.heard.utils.rxjava.Result<RQJumpROrCResponse>() {

            @Override
            public void get(RQJumpROrCResponse rqJumpROrCResponse) {
                boolean isCanntJump = false;
                // A response without data or type cannot be routed, so the raw code is shown in a
                // number dialog whose callback finishes the screen.
                if (rqJumpROrCResponse.getData() == null || rqJumpROrCResponse.getData().getType() == null) {
                    isCanntJump = true;
                } else {
                    RQJumpROrCResponse.DataBean dataBean = rqJumpROrCResponse.getData();
                    // "res_list" opens the series detail screen for the returned channel id.
                    if (dataBean.getType().equals("res_list")) {
                        Intent intent = new Intent(context, SeriseDetailActivity.class);
                        intent.putExtra("channelId", dataBean.getId());
                        startActivity(intent);
                        finish();
                    } else if (dataBean.getType().equals("singltonC")) {
                        finish();
                        boolean isFreeOrBuySuccess = isFreeOrBuy(Integer.parseInt(dataBean.getFree_flag()));
                        if (isFreeOrBuySuccess) {
                            startActivity(DetailWebActivity.initIntent(context, URLHelper.RES_DETIAL_PREFIX + dataBean.getRes_id(), dataBean.getName(), dataBean.getRes_id(), "day_list", AApplication.mCurrentClickChannelId + "", dataBean.getPlay_times()));
                        } else {
                            startActivity(DetailWebActivity.initIntent(context, URLHelper.RES_DETIAL_PREFIX + dataBean.getRes_id(), dataBean.getName(), dataBean.getRes_id()));
                        }
                    }
                }
                if (isCanntJump) {
                    new QRCodeNumberDialog(context, null, resultString, () -> finish()).show();
                }
            }

            @Override
            public boolean fail(int code, String msg) {
                // Server code 400017 also shows the number dialog; the base fail still runs and
                // its return value is passed back.
                if (code == 400017) {
                    new QRCodeNumberDialog(context, null, resultString, () -> finish()).show();
                }
                return super.fail(code, msg);
            }

            @Override
            public void over(boolean success) {
                // A failed request closes the screen.
                if (!success) {
                    finish();
                }
            }
        });
    }

    //jumpSecurityCode
    private void scanSecurityCode(Context context, String resultString) {
        // The full scanned text is sent, not just a path segment.
        Request.request(HttpUtil.res().jumpSecurityCode(resultString), "防伪码", new com.xa.heard.utils.rxjava.Result<SecurityCodeResponse>() {
            @Override
            public void get(SecurityCodeResponse response) {
                Log.i("Jifesfsehes", "===" + response);
                // Non-empty data posts "CaptureActivity:1" on the "operation" channel and shows an
                // unlock dialog whose confirm opens PaperInternetActivity and finishes this
                // screen. Empty data shows a toast and leaves the screen open.
                if (!response.getData().isEmpty()) {
                    LiveDataBus.get().with("operation").setValue("CaptureActivity:1");
                    QRUnlockDialog.OnConfirmClickListener jumpH5Result = () -> {
                        context.startActivity(new Intent(context, PaperInternetActivity.class));
                        finish();

                    };
                    new QRUnlockDialog(context, null, null, jumpH5Result).show();
                } else {
                    ToastUtil.show("未知二维码");
                }
            }

            @Override
            public void over(boolean success) {
                if (!success) {
                    finish();
                }
            }
        });
    }

    /**
     * True when the current series is purchased (1), costs 0, or the resource flag is 0. Price 5,
     * not purchased and flag 1 gives false, so the shorter detail overload is used. It reads
     * AApplication.mSeriseBean, so it depends on whatever series was stored there last.
     */
    final boolean isFreeOrBuy(int res_flag) {
        return (AApplication.mSeriseBean.getPurchased() == 1) || (AApplication.mSeriseBean.getPrice() == 0) || (res_flag == 0);
    }

    /**
     * 扫码加入家庭
     */
    private void scan2AddFamily(String resultString) {
        // A uid of 0 means there is no usable user; this returns without a request and without
        // finishing.
        if (User.uid() == 0) {
            ToastUtil.show("用户信息不正确");
            return;
        }
        // Joins with the "qrcode" method, sending the current uid and the whole scanned text; the
        // other two arguments are passed as null.
        Request.request(HttpUtil.org().joinFamily("qrcode", User.uid(), null, resultString, null), "加入家庭", new com.xa.heard.utils.rxjava.Result<JoinFamilyResponse>() {
            @Override
            public void get(JoinFamilyResponse joinFamilyResponse) {
                // On success it calls LoginProxy.getPortrait, then passes the new family id and
                // name to the success screen and closes this one.
                LoginProxy.getPortrait();
                ToastUtil.show("成功加入该家庭");
                Intent addFamilyIntent = new Intent(getApplicationContext(), AddFamilySuccessActivity.class);
                addFamilyIntent.putExtra("familyId", joinFamilyResponse.getData().getFamilyId());
                addFamilyIntent.putExtra("familyName", joinFamilyResponse.getData().getFamilyName());
                startActivity(addFamilyIntent);
                finish();
            }

            @Override
            public void over(boolean success) {
                // A failed join closes the screen.
                if (!success) {
                    finish();
                }
            }
        });
    }

    /**
     * 开启相册 从相册中获取图片
     */
    public void pickPictureFromAblum(View v) {
        // Request code 1 is the only one onActivityResult handles.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1);
    }

    /**
     * 处理从相册中获取图片返回进行扫码
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled picks go straight to super without touching the
        // result.
        if ((resultCode == RESULT_OK) && (requestCode == 1)) {
            Uri uri = data.getData();
            ContentResolver cr = this.getContentResolver();
            String[] proj = {MediaStore.Images.Media.DATA};
            // Resolves the picked image's file path through the DATA column. The path stays null
            // if the query returns no cursor, the column is missing or there are no rows, and
            // scanningImage turns a null path into a null result.
            Cursor cursor = cr.query(uri, proj, null, null, null);
            String path = null;
            if (cursor != null) {
                try {
                    int index = cursor.getColumnIndex(proj[0]);
                    // 最后根据索引值获取图片路径
                    if (cursor.moveToFirst() && index >= 0) {
                        path = cursor.getString(index);
                    }
                } finally {
                    // Closed in finally so the cursor is released even if reading it throws.
                    cursor.close();
                }
            }

            Result result = scanningImage(path);
            // Decode exceptions have already shown this same message inside scanningImage; this
            // screen stays open so another image can be picked.
            if (result == null) {
                Toast.makeText(getApplicationContext(), "解析错误，请选择正确的二维码图片", Toast.LENGTH_LONG).show();
            } else {
                String resultStr = result.getText();
                if ("".equals(resultStr)) {
                    Toast.makeText(CaptureActivity.this, "扫描失败", Toast.LENGTH_SHORT).show();
                } else {
                    // Gallery results are not routed through handleDecode; the text goes back to
                    // the caller under "result" with RESULT_OK. An empty text finishes without
                    // setting any result.
                    Intent resultIntent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("result", resultStr);
                    resultIntent.putExtras(bundle);
                    this.setResult(RESULT_OK, resultIntent);
                }
                finish();
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 扫描二维码图片的方法
     */
    private Result scanningImage(String path) {
        // An empty or null path returns null before any file is read.
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();

        // The UTF-8 hint tells the reader how to decode byte-mode content.
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8"); // 设置二维码内容的编码

        // The whole file is decoded at full size into one Bitmap before it is wrapped as a
        // luminance source.
        Bitmap scanBitmap = BitmapFactory.decodeFile(path);
        RGBLuminanceSource source = new RGBLuminanceSource(scanBitmap);

        // HybridBinarizer converts luminance to black and white by local thresholds, which the QR
        // reader needs as input.
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));

        // QRCodeReader recognises only QR codes, so other barcode formats in a gallery image yield
        // null.
        QRCodeReader reader = new QRCodeReader();
        // Each of the three decode exceptions shows a toast and falls through to return null.
        try {
            return reader.decode(binaryBitmap, hints);
        } catch (NotFoundException e) {
            Toast.makeText(CaptureActivity.this, "解析错误，请选择正确的二维码图片", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (ChecksumException e) {
            Toast.makeText(CaptureActivity.this, "解析错误，请选择正确的二维码图片", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (FormatException e) {
            Toast.makeText(CaptureActivity.this, "解析错误，请选择正确的二维码图片", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 控制电筒开关的方法
     */
    public void IfOpenLight(View v) {
        // The first tap makes the count 1, so the light turns on and the button offers to close
        // it; the second tap makes it 2, turning it off.
        ifOpenLight++;
        switch (ifOpenLight % 2) {
            case 0:
                //关闭
                CameraManager.get().closeLight();
                btnLight.setText(getString(R.string.str_open_light));
                break;
            case 1:
                //打开
                CameraManager.get().openLight();
                btnLight.setText(getString(R.string.str_close_light));
                break;
        }
    }

    /**
     * If opening the driver fails, the method returns with no handler, so no decoding runs and no
     * message is shown.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        // An existing handler is kept, so a repeated call never creates a second one.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag makes the camera open only once per surface, even if the callback fires again.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next onResume waits for surfaceCreated instead of opening the camera on a
        // destroyed surface.
        hasSurface = false;

    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Returns null between onPause and the next successful initCamera.
     */
    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }

    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            // While this screen is shown, the volume keys adjust the music stream that the beep
            // plays on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            // The beep is read from a raw resource descriptor, which is closed once the player
            // holds the data source.
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // A failed setup leaves the player null, so playBeepSoundAndVibrate skips the
                // sound; the next resume tries again because the player is still null.
                mediaPlayer = null;
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        // The player was prepared once in initBeepSound and is reused for every beep.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final OnCompletionListener beepListener = new OnCompletionListener() {
        // Seeking back to the start keeps the prepared player ready, so the next start() replays
        // the beep from the beginning without another prepare.
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };
}
