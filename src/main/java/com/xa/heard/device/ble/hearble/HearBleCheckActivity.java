/*
 * Shows whether Wi-Fi and Bluetooth are switched on and tints the next button accordingly.
 * initData sets up the title bar, registers an inner receiver for Wi-Fi on/off broadcasts and
 * fetches the WifiManager. Each time the receiver sees Wi-Fi settle as enabled or disabled, it
 * calls checkConnect, which reads both radios and flips the paired status views. onDestroy
 * unregisters the receiver and hands the activity to WeakActivityManager.killActivity.
 */
package com.xa.heard.device.ble.hearble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.WeakActivityManager;
import com.xa.heard.widget.TitleBar;

import java.lang.ref.WeakReference;

public class HearBleCheckActivity extends AActivity {
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    TextView next, bleTitle;

    /**
     * Paired status views: for each radio, checkConnect makes the "is" view VISIBLE and the "un"
     * view GONE when it is on, and the reverse when it is off.
     */
    RelativeLayout isconnect, isbleconnect;
    TextView unconnect, unbleconnect;
    ImageView refresh;
    private WifiManager mWifiMgr = null;
    /**
     * Created together with the activity, so onDestroy unregisters the same instance that initData
     * registered.
     */
    NetworkConnectChangedReceiver receiver = new NetworkConnectChangedReceiver();

    @Override
    protected void initView() {
        super.initView();

    }

    @Override
    protected void initData(Bundle arguments) {
        super.initData(arguments);

        titleBar.setLeftImage(com.xa.heard.R.drawable.btn_black_return);
        titleBar.setLeftClickBack(true);


        // Only WIFI_STATE_CHANGED_ACTION is subscribed, so a Bluetooth change shows up on screen
        // only when the next Wi-Fi state change triggers checkConnect.
        IntentFilter filter = new IntentFilter();
        //监听wifi的打开与关闭，与wifi的连接无关
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(receiver, filter);
        // Assigned after the receiver is registered; checkConnect skips the Wi-Fi pair while this
        // is still null.
        mWifiMgr = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
    }


    /**
     * 根据wifi和蓝牙是否打开刷新界面状态
     */
    void checkConnect() {

        if (mWifiMgr != null) {
            //判断wifi是否打开
            if (!mWifiMgr.isWifiEnabled()) {
                isconnect.setVisibility(View.GONE);
                unconnect.setVisibility(View.VISIBLE);
            } else {
                isconnect.setVisibility(View.VISIBLE);
                unconnect.setVisibility(View.GONE);
            }
        }

        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (!mBluetoothAdapter.isEnabled()) {
            isbleconnect.setVisibility(View.GONE);
            unbleconnect.setVisibility(View.VISIBLE);

        } else {
            isbleconnect.setVisibility(View.VISIBLE);
            unbleconnect.setVisibility(View.GONE);
        }


//        判断如果都为true  说明蓝牙和wifi都已打开
        if (mBluetoothAdapter.isEnabled() && mWifiMgr.isWifiEnabled()) {
            next.setBackgroundResource(R.drawable.wifi_btn);

        } else {
            next.setBackgroundResource(R.drawable.wifi_unselect_btn);

        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that is caught so teardown still reaches the killActivity call.
        if (receiver != null) {
            try {
                //释放activity的wifi广播
                unregisterReceiver(receiver);

            } catch (Exception e) {
            }
        }
        WeakActivityManager.getInstance().killActivity(new WeakReference<Activity>(this));
    }


    public class NetworkConnectChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                // A missing extra falls back to 0, which equals WIFI_STATE_DISABLING, so it lands
                // on a case that does nothing.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                // Only the settled ENABLED and DISABLED states refresh the screen; the ENABLING
                // and DISABLING transitions are ignored, and isWifiEnabled reports true only in
                // the ENABLED state.
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_ENABLED:
                        checkConnect();
                        break;
                    case WifiManager.WIFI_STATE_ENABLING:
                        break;
                    case WifiManager.WIFI_STATE_DISABLING:
                        break;
                    case WifiManager.WIFI_STATE_DISABLED:
                        checkConnect();
                        break;
                    default:
                        break;
                }

            }
        }
    }



}
