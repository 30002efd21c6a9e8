/*
 * Entry screen for device setup, offering admin setup and plain network setup; both lead to
 * DeviceSelectActivity. Each button calls permission with a flag. After the location and Bluetooth
 * permission helper reports success, the method requires both the GPS and network location
 * providers to be on. It then records the chosen path in the static DeviceConstant.TYPE_NAME and
 * starts the next screen. If either provider is off, a dialog offers the system location settings
 * instead, and TYPE_NAME is reset to an empty string when this activity is destroyed.
 */
package com.xa.heard.device;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennetra.utillib.permission.PermissionHelper;
import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.WeakActivityManager;
import com.xa.heard.device.dialog.NetworkDialog;
import com.xa.heard.device.util.DeviceConstant;
import com.xa.heard.widget.TitleBar;

import java.lang.ref.WeakReference;

public class DeviceCommonActivity extends AActivity{
    private static final String TAG = "DeviceCommonActivity";
    @BindView(R.id.base_title_bar)
    TitleBar titleBar;

    /**
     * Builds the plain launch intent, with no extras added.
     */
    public static Intent initIntent(Context mContext) {
        Intent intent = new Intent(mContext, DeviceCommonActivity.class);
        return intent;
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_device_common);
        ButterKnife.bind(this);
        titleBar.setTitle(mContext.getString(R.string.setting_device));
        titleBar.setLeftImage(R.drawable.btn_black_return);
        titleBar.setBackgroundC(R.color.white);
        titleBar.setLeftClickBack(true);

        WeakActivityManager.getInstance().addActivity(new WeakReference<>(this));

        findViewById(R.id.manager_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permission(true);
            }
        });

        findViewById(R.id.network_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permission(false);
            }
        });
    }

    /**
     * isSet true stores "manager" and false stores "network". The value is written before
     * startActivity, so it is already set when DeviceSelectActivity starts.
     */
    public void permission(Boolean isSet){
        Log.d("Test_Permission","isSetting:"+isSet);
        PermissionHelper.fineLocationAndBt(mContext, new PermissionHelper.RequestPermission() {
            @Override
            public void onRequestPermissionSuccess() {

                LocationManager locationManager
                        = (LocationManager) mContext.getSystemService(LOCATION_SERVICE);
                // 判断GPS是否正常启动
                boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

                // 判断网络是否正常启动
                boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                // Both providers must be enabled. For example, with GPS on but network location
                // off, the settings dialog is shown and nothing is launched.
                if(gpsEnabled && networkEnabled){
                    //管理员配网
                    if(isSet){
                        DeviceConstant.TYPE_NAME = "manager";
                        Intent i = new Intent(DeviceCommonActivity.this,DeviceSelectActivity.class);
                        startActivity(i);
                    }else {
                        //普通配网
                        DeviceConstant.TYPE_NAME = "network";
                        Intent i = new Intent(DeviceCommonActivity.this,DeviceSelectActivity.class);
                        startActivity(i);
                    }
                }else {
                    NetworkDialog dialog = new NetworkDialog(mContext);
                    dialog.setTitle(mContext.getString(R.string.apply_permission));
                    dialog.setInfo(mContext.getString(R.string.please_open_system_location));
                    dialog.setCallback(()->{
                        dialog.dismiss();
                        Intent i = new Intent();
                        i.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(i);
                    });
                    dialog.show();
                }
            }

            @Override
            public void onRequestPermissionFailure() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // TYPE_NAME is static and would otherwise persist across visits, so clearing it here ties
        // the chosen path's lifetime to this screen.
        DeviceConstant.TYPE_NAME = "";
    }
}
