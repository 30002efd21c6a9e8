/*
 * Sends WiFi credentials to a device as UDP broadcasts whose packet lengths carry the encoded
 * data, then waits for a single reply datagram on port 10000. sendAirKiss starts a 30-second timer
 * and sends on an io thread; when sending completes, it starts receiveUDPPackage. The outcome
 * reaches the AirKissCallBack as onSuccess or onFail. The flags isSuccess and isTimeout are shared
 * by the sending thread, the receiving thread and the timer. setStopAirKiss clears both flags,
 * cancels both flows and closes the receive socket, so the interruptions that follow are not
 * reported as failures.
 */
package com.xa.heard.device.util;

import android.content.Context;
import android.util.Log;

import com.zennetra.utillib.log.EasyLog;
import com.zennetra.utillib.log.LoggerW;
import com.xa.heard.utils.SystemUtil;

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
import java.util.Timer;
import java.util.TimerTask;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class AirKissUtil {

    private static final String TAG = "AirKissNetworkLink";

    /**
     * Both flags start true and are only ever set to false, never back to true. isSuccess turns
     * false only in setStopAirKiss, which silences the success report and the interrupt failures.
     * isTimeout turns false on stop, on a reply or on a send error, and keeps the timer from
     * adding a late onFail.
     */
    Boolean isSuccess = true,isTimeout = true;

    AirKissCallBack callBack;

    public interface AirKissCallBack {
        //发送AirKiss数据，超时失败
        void onFail();
        //发送AirKiss成功
        void onSuccess();
    }

    Timer time;

    /**
     * Cancels any earlier timer so only one timeout is pending per send. After 30000 ms it calls
     * onFail unless isTimeout was cleared first.
     */
    private void setTimeout() {
        if (time != null) {
            time.cancel();
            time = null;
        }
        time = new Timer();
        time.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isTimeout && callBack != null) {
                    callBack.onFail();
                }
            }
        }, 30000);
    }

    /**
     * 发送airkiss数据
     * @param accountName
     * @param password
     */
    public void sendAirKiss(String accountName, String password) {
        Log.e(TAG, "sendUDP: 开始" + ",账号:" + accountName);
        setTimeout();
        // The Flowable runs the blocking socket work on Schedulers.io, and its subscriber
        // callbacks run on the Android main thread.
        Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(FlowableEmitter<String> emitter) throws Exception {

                DatagramSocket socket = null;
                byte response[] = new byte[1500];
                AirKissEncoder encoder = new AirKissEncoder(accountName, password);
                // Each non-negative value is used as the length of one packet. The payload bytes
                // are the zero-filled buffer, so only the lengths carry information, and negative
                // values are skipped.
                int encodedData[] = encoder.getEncodedData();

                try {
                    socket = new DatagramSocket();
                    socket.setBroadcast(true);
                    for (int i : encodedData) {
                        if (i >= 0) {
                            // The buffer holds 1500 bytes, so a value above 1500 makes the
                            // DatagramPacket constructor throw IllegalArgumentException, which the
                            // outer catch turns into onError plus onFail.
                            DatagramPacket packet = new DatagramPacket(response, i, InetAddress.getByName(DeviceConstant.BROADCAST_ADDRESS), 10000);
                            socket.send(packet);
                            try {
                                // Puts a 2 ms gap between packets, so 500 packets take at least
                                // one second to send.
                                Thread.sleep(2);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // setStopAirKiss interrupts the sending; a stop is no failure.
                                if (isSuccess) {
                                    callBack.onFail();
                                }
                                break;
                            }
                        }
                    }
                    // onComplete is called after the last packet, so the subscriber starts
                    // listening only once sending is done.
                    emitter.onComplete();

                } catch (Exception e) {
                    emitter.onError(e);
                    e.printStackTrace();
                    callBack.onFail();
                } finally {
                    // If the DatagramSocket constructor threw, socket is still null here.
                    if (socket != null) {
                        socket.close();
                        socket.disconnect();
                    }
                }
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onSubscribe(Subscription s) {
                // Kept so that setStopAirKiss can cancel the sending flow.
                sendSubscribe = s;
            }

            @Override
            public void onNext(String s) {
            }

            @Override
            public void onError(Throwable t) {
                EasyLog.e("123456",t);
                // Clears isTimeout so the pending timer does not report a second failure.
                isTimeout = false;
                callBack.onFail();
                LoggerW.e(SystemUtil.Companion.getDeviceAppointInfo(context,t.getMessage()));
            }

            @Override
            public void onComplete() {
                Log.e(TAG, "发送数据成功时间:" + System.currentTimeMillis());
                // Listening for the device's reply begins only here, once every packet has been
                // sent.
                receiveUDPPackage();
            }
        });
    }

    /**
     * 发送数据返回接收监听
     */
    DatagramSocket udpServerSocket = null;


    private void receiveUDPPackage() {
        Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(FlowableEmitter<String> emitter) throws Exception {
                byte[] mMessage = new byte[1024];

                try {
                    // Binds the same port number the packets were sent to. Closing this socket
                    // from setStopAirKiss is what ends the blocking receive below.
                    udpServerSocket = new DatagramSocket(10000);
                    DatagramPacket dp = new DatagramPacket(mMessage, mMessage.length);
                    Log.d(TAG, "AirKiss持续运行中");
                    udpServerSocket.receive(dp);
                    // getData returns the whole 1024-byte buffer, so the logged length is always
                    // 1024 and trim removes the trailing zero characters.
                    byte[] message = dp.getData();
                    Log.d(TAG, "AirKiss回调包：" + new String(message, 0, message.length).trim() + message.length);
                    if (isSuccess) {
                        if (callBack != null) {
                            //发送AirKiss成功回调等待回调
                            callBack.onSuccess();
                            // Cleared only after onSuccess, so the timer stays quiet once a reply
                            // has been reported.
                            isTimeout = false;
                        }
                    }

                    //只接收一次数据
                    emitter.onComplete();
                } catch (SocketException e1) {
                    Log.i(TAG, "receive socket exception");
                    // setStopAirKiss closes the socket to end the wait; a stop is no failure.
                    if (isSuccess) {
                        callBack.onFail();
                    }
                    e1.printStackTrace();
                } catch (IOException e2) {
                    Log.i(TAG, "receive io exception");
                    // Any other I/O error is reported as a failure whether or not the process was
                    // stopped.
                    callBack.onFail();
                    e2.printStackTrace();
                } finally {
                    Log.i(TAG, "receive finally");
                    if (udpServerSocket != null) {
                        udpServerSocket.close();
                        udpServerSocket.disconnect();
                    }
                }

            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {

            @Override
            public void onSubscribe(Subscription s) {
                // Kept so that setStopAirKiss can cancel the receiving flow.
                receiveSub = s;
            }

            @Override
            public void onNext(String s) {

            }

            @Override
            public void onError(Throwable t) {
                // Errors from the receiving flow are only logged and do not reach the callback.
                LoggerW.e(SystemUtil.Companion.getDeviceAppointInfo(context,t.getMessage()));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private String localClassName;
    private Context context;

    /**
     * The context is used when logging device details on errors.
     */
    public AirKissUtil(Context context,String localClassName) {
        this.context = context;
        this.localClassName = localClassName;
    }

    private Subscription sendSubscribe;
    Subscription receiveSub;

    //关闭airkiss
    public void setStopAirKiss() {
        // Both flags are cleared before anything is cancelled or closed, so the exceptions this
        // causes on the worker threads find them false and stay silent.
        isSuccess = false;
        isTimeout = false;
        if (sendSubscribe != null) {
            sendSubscribe.cancel();
        }
        if (receiveSub != null) {
            receiveSub.cancel();
        }
        if(udpServerSocket != null){
            udpServerSocket.close();
        }
    }

    /**
     * Set this before calling sendAirKiss, because several failure paths call the callback without
     * checking for null.
     */
    public void setAirKissCallBack(AirKissCallBack callBack) {
        this.callBack = callBack;
    }
}
