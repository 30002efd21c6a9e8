/*
 * Collects a Wi-Fi name and password, broadcasts them as AirKiss-encoded UDP packets and then
 * listens for a reply. initView fills the form from the connected network and the saved password.
 * onConnectBtnClick checks the input, asks the user to confirm the password, saves it and calls
 * sendUDP. sendUDP runs the broadcast on an io thread; when it completes on the main thread, it
 * starts receiveUDPPackage, which waits on port 10000 for the first non-blank datagram. The two
 * Subscription fields let a new click or onDestroy cancel both streams.
 */
package com.xa.heard.airkiss;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.zennetra.utillib.log.EasyLog;
import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.device.util.AirKissEncoder;
import com.xa.heard.device.util.DeviceConstant;
import com.xa.heard.eventbus.PushToListen;
import com.xa.heard.utils.rxjava.ToastUtil;
import com.xa.heard.utils.rxjava.util.NetUtil;
import com.xa.heard.utils.rxjava.util.SP;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * AirKiss配网
 */
public class AirKissActivity extends AActivity {

	private static final String TAG = "AirKissActivity";

	/**
	 * Compared with 3 in the send stream's onComplete, where only that value swaps the tip dialog
	 * for the timeout dialog; starts at 1.
	 */
	private int sendCount = 1 ;

	/**
	 * Set in sendUDP's onSubscribe and cancelled before each new send and in onDestroy.
	 */
	private Subscription sendSubscribe;

	/**
	 * Set in receiveUDPPackage's onSubscribe; cancelling it closes the listening socket through
	 * the emitter's cancellable, so a blocked receive throws and the listener ends.
	 */
	Subscription receiveSub;

	private AlertDialog tipDialog;
	private AlertDialog finishDialog;

	private EditText mSSIDEditText;
	private EditText mPasswordEditText;
	private CheckBox mCbNoNeedPass;
	/**
	 * Intent extra; the value "bind_success" changes what the tv1 view and the back key do.
	 */
	private String from ;

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_air_kiss);
		// Checked before any view is bound: with location off the activity finishes and the rest
		// of the setup is skipped.
		if (!NetUtil.isLocationEnabled(this)) {
			ToastUtil.show(R.string.please_open_map_location);
			finish();
			return;
		}
		ButterKnife.bind(this);
		initTitleBar(mContext.getString(R.string.deviceZ_netwprk_option));
		from=getIntent().getStringExtra("from");
		if(!TextUtils.isEmpty(from)&& "bind_success".equals(from)){
			// That click posts PushToListen on the default EventBus before closing the screen.
			findViewById(R.id.tv1).setOnClickListener(view -> {
				EventBus.getDefault().post(new PushToListen());
				finish();
			});
		}
		// The translucent status bar is applied on KitKat and later except the two Lollipop
		// levels. The flag is added to the existing window flags.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP
				&& Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP_MR1) {
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			int mTransparentFlag = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= mTransparentFlag;
			window.setAttributes(winParams);
		}

		mSSIDEditText = (EditText) findViewById(R.id.ssidEditText);
		mCbNoNeedPass = (CheckBox)findViewById(R.id.cb_no_need_pass);
		mPasswordEditText = (EditText) findViewById(R.id.passwordEditText);
		// Prefills the password that the confirm dialog saved under "air_pass", or an empty string
		// on first use.
		mPasswordEditText.setText(SP.getString("air_pass", ""));
		ConnectivityManager connectMan = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo = connectMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// The SSID box is filled and locked only while Wi-Fi is connected; otherwise the
		// disconnected layout replaces the form. The platform's placeholder name (no location
		// permission) is not filled in: the box stays open for the user to type the network.
		if (netinfo.isConnected()) {
			WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
			WifiInfo wifiInfo = wifi.getConnectionInfo();
			if (wifiInfo != null && !"<unknown ssid>".equals(wifiInfo.getSSID())) {
				String ssid = wifiInfo.getSSID();
				// API17起SSID两端带引号，去掉引号
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
						// For example "\"Office\"" becomes Office; a name without a quote at both
						// ends is kept as is.
						ssid = ssid.replaceAll("^\"|\"$", "");
					}
				}
				mSSIDEditText.setText(ssid);
				mSSIDEditText.setEnabled(false);
			}
		} else {
			// Shows the disconnected layout and hides the connection form.
			findViewById(R.id.ll_disconnect).setVisibility(View.VISIBLE) ;
			findViewById(R.id.ll_connect).setVisibility(View.GONE) ;
		}

	}

	/**
	 * Returns true if any character falls in the CJK ideograph range U+4E00–U+9FA5; find looks for
	 * any match, so one such character among ASCII letters is enough.
	 */
	private boolean isChinese(String strName) {
		String regEx = "[\\u4e00-\\u9fa5]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(strName);
		return m.find();
	}

	/**
	 * Both streams are cancelled first, so a repeat click restarts the send and the listener
	 * instead of running two at once; this also frees port 10000 for the new listener.
	 */
	public void onConnectBtnClick(View btn) {
		if (sendSubscribe != null)
			sendSubscribe.cancel();
		if (receiveSub != null)
			receiveSub.cancel();

		String ssid = mSSIDEditText.getText().toString();
		if (isChinese(ssid))
		{
			Toast.makeText(AirKissActivity.this, R.string.un_chn_wifi_name, Toast.LENGTH_SHORT).show();
			return ;
		}

		// The password is sent and stored exactly as typed.
		String password = mPasswordEditText.getText().toString();
		// With the no-password box ticked, both checks are skipped and even an empty SSID goes
		// through; otherwise both fields must be non-empty.
		if (!mCbNoNeedPass.isChecked() && (ssid.isEmpty() || password.isEmpty())) {
			Toast.makeText(getApplicationContext(), mContext.getString(R.string.please_input_wifi_pass), Toast.LENGTH_SHORT).show();
			return;
		}

		// Every "*" in the localized text is replaced by the password, so the user sees it before
		// anything is saved or sent.
		new AlertDialog.Builder(this).setTitle(R.string.sure_your_pass)
				.setMessage(mContext.getString(R.string.your_pass_num_at).replace("*",password))
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.sure, (dialogInterface, i) -> {
					// 记录密码
					SP.putString("air_pass", password);
					// 发送UDP包
					sendUDP(ssid,password);

					// The tip dialog is built once and reused on later confirms; its button
					// finishes the activity.
					if (tipDialog == null)
						tipDialog = new AlertDialog.Builder(this)
								.setMessage(R.string.please_listen_network_option_success_close)
								.setPositiveButton(R.string.listen_task_push_error_back_btn_text, (dialogInterface1, i1) -> finish())
								.create() ;
					tipDialog.show() ;
				}).create().show();
	}

	/**
	 * 发送UDP包
	 */
	private void sendUDP(String ssid,String password) {
		Log.e(TAG, "sendUDP: " + "开始");
		Flowable.create(new FlowableOnSubscribe<String>() {
			@Override
			public void subscribe(FlowableEmitter<String> emitter) throws IOException {
				//发送UDP包
				byte[] dataToSend = new byte[1500];
				//SSID与password编码成UDP长度数组
				AirKissEncoder airKissEncoder = new AirKissEncoder(ssid, password);
				// Each value is a packet length, not content: every payload is the same
				// zero-filled 1500-byte buffer, so the information is carried by the packet sizes
				// alone.
				int[] datas = airKissEncoder.getEncodedData();
				DatagramSocket udpSocket = null;
				try {
					//实例化udp socket并开启广播
					udpSocket = new DatagramSocket();
					udpSocket.setBroadcast(true);
					//这个地址比着AirKiss协议来
					InetAddress targetAddress = InetAddress.getByName(DeviceConstant.BROADCAST_ADDRESS);
					// Packets go out in array order about 2 ms apart; a value above 1500 makes the
					// DatagramPacket constructor throw, which lands in the catch below and reaches
					// onError.
					for (int bytesPerSend : datas) {
						//跳过负值
						if (bytesPerSend < 0) continue;
						//将要发送的byte和总长度，目标地址装进去
						DatagramPacket dp = new DatagramPacket(dataToSend, bytesPerSend, targetAddress, 10000);
						//发送
						udpSocket.send(dp);
						try {
							//每次发送间隔2毫秒
							Thread.sleep(2);
						} catch (Exception e) {
							e.printStackTrace();
							// An interrupted sleep stops the loop early, yet the stream still
							// completes normally below.
							break;
						}
					}
					emitter.onComplete();
				} catch (Exception e) {
					emitter.onError(e);
					e.printStackTrace();
				} finally {
					// Runs after both success and error, so the socket is released on the io
					// thread either way.
					if (udpSocket != null) {
						udpSocket.close();
						udpSocket.disconnect();
					}
				}
			}
		}, BackpressureStrategy.BUFFER)
				.subscribeOn(Schedulers.io()) //设置被订阅的线程
				.observeOn(AndroidSchedulers.mainThread())//设置观察者线程
				.subscribe(new Subscriber<String>() {
					@Override
					public void onSubscribe(Subscription subscription) {
						// Kept so that onConnectBtnClick and onDestroy can cancel this stream.
						sendSubscribe = subscription;
					}

					@Override
					public void onNext(String o) {

					}

					@Override
					public void onError(Throwable e) {
						EasyLog.e("123456",e);
						// Runs on the main thread because of observeOn, where the toast can be
						// shown.
						Toast.makeText(getApplicationContext(), "配置失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete() {
						if( sendCount == 3 ){
							tipDialog.dismiss(); ;
							if( finishDialog == null ){
								finishDialog = new AlertDialog.Builder(AirKissActivity.this)
										.setMessage("配置已超时，如果还没有听到听学机配置成功的提示，请检查网络环境后重试")
										.setPositiveButton("退出", (dialog, which) -> finish())
										.create() ;
							}
							finishDialog.show() ;
						}
						Log.e(TAG,"发送完成，时间:"+System.currentTimeMillis());
						// Listening starts only after the whole broadcast has finished; an error
						// skips it.
						receiveUDPPackage();
						final Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
							}
						}, 3000);
					}
				});
	}


	@Override
	protected void onDestroy() {
		if (sendSubscribe != null)
			sendSubscribe.cancel();
		// Both dialogs are dismissed before the window goes away; cancelling receiveSub closes the
		// listener's socket.
		if( tipDialog != null )
			tipDialog.dismiss() ;
		if( finishDialog != null )
			finishDialog.dismiss() ;
		if (receiveSub != null)
			receiveSub.cancel();
		super.onDestroy();
	}


	@Override
	public void onBackPressed() {
		// When from is "bind_success", the back key only assigns a tv1 click listener and stays on
		// the screen; any other value uses the default back handling.
		if (!TextUtils.isEmpty(from) && "bind_success".equals(from)) {
			findViewById(R.id.tv1).setOnClickListener(view -> {
				EventBus.getDefault().post(new PushToListen());
				finish();
			});
		}else {
			super.onBackPressed();
		}
	}

	/**
	 * UDP接受
	 *
	 */
	public void receiveUDPPackage() {
		Flowable.create(new FlowableOnSubscribe<String>() {
			@Override
			public void subscribe(FlowableEmitter<String> emitter) throws IOException {
				DatagramSocket dSocket = null;
				try {
					byte[] buf = new byte[1024];
					// Binds the port the broadcast targets; if another socket holds it, the
					// SocketException branch only logs and the stream never emits.
					dSocket = new DatagramSocket(10000);
					// Cancelling the subscription closes the socket, which unblocks receive with a
					// SocketException.
					emitter.setCancellable(dSocket::close);
					//接收超时60秒
					dSocket.setSoTimeout(60000);
					DatagramPacket pack = new DatagramPacket(buf, buf.length);

					while (true) {
						String strMsg;
						Log.d(TAG, "running");
						dSocket.receive(pack);
						// The text is built from the whole 1024-byte buffer; trim strips the
						// trailing zero bytes as whitespace, so a blank datagram keeps the loop
						// waiting.
						strMsg = new String(pack.getData(), 0, pack.getData().length).trim();
						Log.d(TAG, "received:" + strMsg + pack.getData().length);
						if (!TextUtils.isEmpty(strMsg)) {
							Log.d("received:", strMsg);
							emitter.onNext(strMsg);
							emitter.onComplete();
							break;
						}
					}
				} catch (SocketException e) {
					Log.i(TAG, "receive socket exception");
					e.printStackTrace();

				} catch (IOException e) {
					Log.i(TAG, "receive io exception");
					e.printStackTrace();
				} finally {
					Log.i(TAG, "receive finally");
					if (dSocket != null) {
						dSocket.close();
						dSocket.disconnect();
					}
				}
			}
		}, BackpressureStrategy.BUFFER)
				.subscribeOn(Schedulers.io()) //设置被订阅的线程
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<String>() {
					@Override
					public void onSubscribe(Subscription s) {
						receiveSub = s;
						Log.d("mytest", "绑定subscription");
					}

					@Override
					public void onNext(String s) {
						// Only logs the reply; no screen state changes.
						Log.d("mytest", "收到UDP包:" + s);
					}

					@Override
					public void onError(Throwable t) {

					}

					@Override
					public void onComplete() {

					}
				});
	}

	/**
	 * 打开一个UDP端口，监听UDP广播，设定超时的整个过程
	 */
	public void getSocket() {
		// Blocks the calling thread and loops until receive throws, either after 60 s of silence
		// or on a socket error; each packet is only logged.
		try {
			//1、实例化一个物理端口10000监听UDP（udpsocket）,并设定超时
			DatagramSocket dSocket = new DatagramSocket(10000);
			dSocket.setSoTimeout(60000);
			//2、实例化一个数组保存UDP包
			byte[] buf = new byte[1024];
			//3、实例化一个UDP包，用于保存收到的数据
			DatagramPacket pack = new DatagramPacket(buf, buf.length);
			//4、实例化一个无限while循环
			while (true) {
				//监听一个UDP包
				dSocket.receive(pack);
				byte[] data = pack.getData();
				int length = data.length;
				// data.length is the buffer size, 1024, not the datagram size, so every received
				// packet passes this check.
				if (length > 0) {
					//收到的就是我们传递过来的数据的内容 trim函数是保留有效的内容    去掉多余的内容
					Log.d("mytest", "UDP客户端发送的内容是：" + new String(data, 0, length).trim());
					//打印一下 谁给我们发送 日志
					InetAddress address = pack.getAddress();
					Log.d("mytest", "UDP客户端IP：" + address);
					//打印一下 谁给我们发送 日志
					int port = pack.getPort();
					Log.d("mytest", "UDP客户端端口：" + port);
				}

			}

		} catch (SocketException | UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
