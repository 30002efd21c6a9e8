/*
 * Sends the stored Wi-Fi SSID and password to the device as a burst of UDP broadcast packets whose
 * lengths come from AirKissEncoder, then listens on port 10000 for the device's reply. initView
 * starts a loading animation and a 30 second timeout. initData starts the send on an io thread,
 * and the send's completion opens the listener. isSuccess and isTimeOut are shared by the
 * receiver, the timeout and onDestroy: a reply or destruction clears isTimeOut so the timeout does
 * nothing, and isSuccess lets the success path run once.
 */
package com.xa.heard.device.network;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.zennetra.utillib.log.LoggerW;
import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.WeakActivityManager;
import com.xa.heard.device.util.AirKissEncoder;
import com.xa.heard.device.util.DeviceConstant;
import com.xa.heard.utils.LiveDataBus;
import com.xa.heard.utils.SystemUtil;
import com.xa.heard.widget.TitleBar;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * 通过 AirKiss 广播发送 WiFi 信息，并等待设备回应
 */

public class OneHearConnectActivity extends AActivity {
    private static final String TAG = "AirKissActivity";
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    ImageView img;
    /**
     * Cleared after the first handled reply and in onDestroy; the receiver opens
     * NetworkSuccessActivity only while it is true.
     */
    Boolean isSuccess = true;
    /**
     * Stays true until a reply arrives or the activity is destroyed; the delayed runnable opens
     * NetworkFailActivity only while it is still true.
     */
    Boolean isTimeOut = true;
    /**
     * Kept as a field so onDestroy can close it, which ends a blocked receive() with a
     * SocketException.
     */
    DatagramSocket udpServerSocket = null;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_airkiss_sendwifi);
        ButterKnife.bind(this);
        titleBar.setLeftImage(R.drawable.btn_black_return);
        titleBar.setLeftClickBack(true);
        img = findViewById(R.id.send_wifi_img);
        Glide.with(this).asGif().load("file:///android_asset/ble_loading.gif").into(img);

        // Created on the UI thread in initView, so the timeout runnable runs on the main thread
        // 30000 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isTimeOut) {
                    startActivity(new Intent(OneHearConnectActivity.this, NetworkFailActivity.class));
                    LoggerW.e(SystemUtil.Companion.getDeviceAppointInfo(getApplicationContext(), "一代听学机二代配网超时"));
                    finish();
                }
            }
        }, 30 * 1000);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        sendUDP(DeviceConstant.WIFI_SSID, DeviceConstant.WIFI_PASSWORD);
    }

    private void sendUDP(String wifi_ssid, String wifi_password) {
        Log.e(TAG, "sendUDP: 开始,账号:" + wifi_ssid);
        Flowable.create((FlowableOnSubscribe<String>) emitter -> {
            // The buffer is never written, and only each packet's length varies, taken from the
            // encoder's array. Any length above 1500 makes the DatagramPacket constructor throw,
            // and the stream then ends in onError.
            byte[] data = new byte[1500];
            AirKissEncoder encoder = new AirKissEncoder(wifi_ssid, wifi_password);

            DatagramSocket socket = null;
            try {
                socket = new DatagramSocket();
                socket.setBroadcast(true);

                int[] datas = encoder.getEncodedData();
                //查看发送的数据包数量
                int count = 0;
                for (int len : datas) {
                    // Negative entries are skipped without sending and without advancing count.
                    if (len < 0) {
                        continue;
                    }
                    DatagramPacket packet = new DatagramPacket(data, len, InetAddress
                            .getByName(DeviceConstant.BROADCAST_ADDRESS), 10000);
                    Log.d(TAG, "发送第" + (count++) + "个包，时间:" + System
                            .currentTimeMillis());
                    socket.send(packet);
                    // Pauses 2 ms between packets. If the sleep is interrupted the loop stops
                    // early, but onComplete still fires and the listener still opens.
                    try {
                        Thread.sleep(2);
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
                // Delivered on the main thread, where onComplete calls receiveUDPPackage, so
                // listening starts only after the burst has gone out.
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
                e.printStackTrace();
            } finally {
                if (socket != null) {
                    socket.close();
                    socket.disconnect();
                }
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Stored so onDestroy can cancel the send stream.
                        sendSubscribe = s;
                    }

                    @Override
                    public void onNext(String s) {
                    }

                    @Override
                    public void onError(Throwable t) {
                        LoggerW.e(SystemUtil.Companion.getDeviceAppointInfo(getApplicationContext(), t.getMessage()));
                    }

                    @Override
                    public void onComplete() {
                        Log.e(TAG, "收到数据，时间:" + System.currentTimeMillis());
                        receiveUDPPackage();
                    }
                });
    }

    Subscription receiveSub;
    private Subscription sendSubscribe;
    /**
     * Binds port 10000 on an io thread and blocks for one datagram. Any datagram counts as the
     * reply; its content is only logged.
     */
    public void receiveUDPPackage() {
        Flowable.create(new FlowableOnSubscribe<String>() {
            @SuppressWarnings("all")
            @Override
            public void subscribe(FlowableEmitter<String> emitter) throws Exception {
                byte[] receiveData = new byte[1024];//创建接收数据的数组
                try {
                    // Binding throws SocketException if the port is already taken. That and other
                    // I/O errors are caught and only logged, so the stream then neither errors nor
                    // completes.
                    udpServerSocket = new DatagramSocket(10000);//创建DatagramSocket对象并指定一个端口号，注意，如果客户端需要接收服务器返回的数据,
                    //必须使用带参的构造函数指定端口号。这里的监听端口和后面运行服务器客户端传输数据的端口必须一致
                    DatagramPacket receivePacket = new DatagramPacket(receiveData, receiveData.length);
                    Log.d(TAG, "running");
                    udpServerSocket.receive(receivePacket);

                    // Decodes the whole 1024-byte buffer, not the received length; trim() removes
                    // the trailing NUL characters because they sort below space.
                    String text = new String(receivePacket.getData(), 0,
                            receivePacket.getData().length).trim();
                    Log.d(TAG, "received:" + text + receivePacket.getData().length);
                    Log.d("received:", text + "--");
                    // This runs on the io thread, which is why the bus message uses postValue
                    // rather than setValue.
                    if (isSuccess) {
                        startActivity(new Intent(OneHearConnectActivity.this, NetworkSuccessActivity.class));
                        finish();
                        WeakActivityManager.getInstance().killAllActivity();
                        isSuccess = false;
                        isTimeOut = false;
                        LiveDataBus.get().with("operation").postValue("ConnectSuccess:1");
                    }

                    emitter.onComplete();
                } catch (SocketException e) {
                    Log.i(TAG, "receive socket exception");
                    e.printStackTrace();
                } catch (IOException e) {
                    Log.i(TAG, "receive io exception");
                    e.printStackTrace();
                } finally {
                    Log.i(TAG, "receive finally");
                    if (udpServerSocket != null) {
                        udpServerSocket.close();
                        udpServerSocket.disconnect();
                    }
                }

            }


        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        receiveSub = s;
                        Log.d("mytest", "绑定subscription");
                    }

                    @Override
                    public void onNext(String string) {
                        Log.d("mytest", "收到UDP包:" + string);
                    }

                    @Override
                    public void onError(Throwable t) {
                        Log.e(TAG, SystemUtil.Companion.getDeviceAppointInfo(getApplicationContext(), t.getMessage()));
                        LoggerW.e(SystemUtil.Companion.getDeviceAppointInfo(getApplicationContext(), t.getMessage()));
                    }


                    @Override
                    public void onComplete() {

                    }
                });
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing isTimeOut turns the pending 30 second runnable into a no-op once the page is
        // gone.
        isSuccess = false;
        isTimeOut = false;
        if (sendSubscribe!=null) sendSubscribe.cancel();
        if(receiveSub != null) receiveSub.cancel();
        // Closing the socket unblocks a pending receive(), which then lands in the SocketException
        // branch.
        if (udpServerSocket != null) {
            udpServerSocket.close();
        }
    }

    public static InetAddress getBroadcastAddress(Context context) throws UnknownHostException {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi.getDhcpInfo();
        if (dhcp == null) {
            return InetAddress.getByName(DeviceConstant.BROADCAST_ADDRESS);
        }
        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++) {
            quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
        }
        return InetAddress.getByAddress(quads);
    }
}
