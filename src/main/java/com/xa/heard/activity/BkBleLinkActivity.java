/*
 * Scans for Bluetooth LE devices, lists them by name, and when one is tapped connects over GATT to
 * send it the Wi‑Fi SSID and password passed in the intent, then waits for a notification that
 * reports the result. initView sets up the list and starts scanning, and the item click stops the
 * scan, opens the GATT connection with mBluetoothGattCb and starts a 30 s timeout. The callback
 * then runs discovery, the framed packet writes, notification setup and result parsing. The
 * callbacks share the connection flags, the dialog and mbluetoothGatt with the activity. BleFail
 * closes the dialog and clears isOutTime so the timeout no longer shows its toast.
 */
package com.xa.heard.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.eventbus.PushToListen;
import com.xa.heard.utils.AppConstant;
import com.xa.heard.utils.SmartBroadCastUtils;
import com.xa.heard.utils.rxjava.ToastUtil;
import com.xa.heard.widget.TitleBar;
import com.xa.heard.widget.dialog.BleDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BkBleLinkActivity
  extends AActivity implements OnRefreshListener
{
  private static final String TAG = "XCONFIG";
  ListViewAdapter adapter;
  BleDialog dialog;
  /**
   * Set only when a success notification arrives; once true, a reconnect skips service discovery
   * and a disconnect neither reports failure nor restarts the scan.
   */
  private boolean configSuccess = false;
  /**
   * True after STATE_CONNECTED and false after STATE_DISCONNECTED, so a disconnect that finds it
   * false means the connection never came up.
   */
  private boolean connected = false;
  private BluetoothAdapter mBluetoothAdapter;
  private BluetoothGatt mbluetoothGatt;
  private BluetoothGattCallback mBluetoothGattCb;
  /**
   * Both are filled during service discovery: ff01 receives the config packets and ff03 is the one
   * notifications are enabled on.
   */
  private BluetoothGattCharacteristic mGattCharApInfo = null;
  private BluetoothGattCharacteristic mGattCharWifiState = null;
  
  @BindView(R.id.dimu_blelink_list)
  ListView mlistView;
  SmartRefreshLayout refreshLayout;
  String ssidSelected;
  String strPassword;
  @BindView(R.id.top_title)
  TitleBar titleBar;
  private String wifiState;
  /**
   * Parallel to deviceAddrList: index i holds the name and address of the same device, and the
   * adapter shows this list while clicks read addresses by the same position.
   */
  List<String> deviceList = new ArrayList();
  List<String> deviceAddrList = new ArrayList();
  /**
   * True while a connection attempt is pending; the 30 s timeout shows its toast only if BleFail
   * or a success has not cleared it by then.
   */
  Boolean isOutTime = Boolean.valueOf(true);
  Handler handler = new Handler();

  protected void initView() {
    super.initView();
    setContentView(R.layout.activity_dimu_blelink);
    // The extras must carry the SSID under "key" and the password under "password"; both are used
    // later when building packets.
    Bundle bundle = this.getIntent().getExtras();
    this.ssidSelected = bundle.getString("key");
    this.strPassword = bundle.getString("password");
    // Binding has to follow setContentView so the annotated views exist in the layout.
    ButterKnife.bind(this);
    titleBar.setTitle("设备列表");
    titleBar.setLeftImage(R.drawable.btn_black_return);
    titleBar.setLeftClickBack(true);
    // refreshLayout has no @BindView, so it is looked up by hand.
    refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
    refreshLayout.setOnRefreshListener(this);
    dialog = new BleDialog();
    adapter = new ListViewAdapter(this, deviceList);
    mlistView.setAdapter(adapter);
    mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Positions line up because onLeScan always appends to both lists together.
        String deviceAddress = (String)deviceAddrList.get(position);
        if (deviceAddress != null) {
          mBluetoothAdapter.stopLeScan(mLeScanCallback);
          BluetoothDevice mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(deviceAddress);
          // Any earlier connection is closed so only one GATT client is held at a time.
          if (mbluetoothGatt != null) {
            mbluetoothGatt.close();
          }
          // Clears the previous attempt's timeout before arming a new one.
          handler.removeCallbacksAndMessages(null);
          isOutTime = Boolean.valueOf(true);
          // mBluetoothGattCb is assigned later in initView, but clicks only happen after it
          // returns; autoConnect false asks for a direct connection and 2 is TRANSPORT_LE.
          mbluetoothGatt = mBluetoothDevice.connectGatt(BkBleLinkActivity.this, false, mBluetoothGattCb, 2);
          dialog.show(getFragmentManager(), "");
          dialog.setState("开始连接......");
          Runnable runnable = new Runnable() {
            public void run() {
              if (isOutTime.booleanValue()) {
                runOnUiThread(new Runnable() {//切回UI线程关闭对话框并提示超时
                  public void run() {
                    if (dialog != null) {
                      dialog.dismiss();
                      ToastUtil.show("连接超时");
                    }
                  }
                });
              }
            }
          };
          // After 30 000 ms the runnable checks isOutTime and times out only if nothing has
          // cleared it.
          handler.postDelayed(runnable, 30000L);
        }

      }
    });
    BluetoothManager mBluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
    mBluetoothAdapter = mBluetoothManager.getAdapter();
    ShowLeDeviceList();
    // GATT callbacks arrive off the UI thread, so dialog, toast and list work inside them is
    // posted with runOnUiThread.
    mBluetoothGattCb = new BluetoothGattCallback() {
      // This handler shadows the activity's, so the removeCallbacksAndMessages calls in the click
      // listener and onDestroy do not cancel the packet writes posted here.
      public Handler handler = new Handler();
      public int sendSize = 4;

      public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        // 2 is STATE_CONNECTED and 0 is STATE_DISCONNECTED.
        if (newState == 2) {
          if (!configSuccess) {
            gatt.discoverServices();
          }

          Log.d("XCONFIG", "connect ble device success");
          connected = true;
        } else if (newState == 0) {
          // Copied because connected is reset below before the posted runnable runs.
          final boolean wasConnected = connected;
          runOnUiThread(new Runnable() {
            public void run() {
              if (!configSuccess) {
                // wasConnected is false only when the link dropped before ever reaching the
                // connected state, which is reported as a connect failure rather than a later
                // disconnect.
                if (!wasConnected) {
                  Log.d("XCONFIG", "connect to ble device failed");
                  BleFail("连接设备失败");
                }

                ShowLeDeviceList();
              }

            }
          });
          connected = false;
        }

      }

      public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        // 0 is GATT_SUCCESS; any other status only restarts the scan.
        if (status == 0) {
          boolean isConfigService = false;
          Iterator serviceIterator = gatt.getServices().iterator();

          while (serviceIterator.hasNext()) {
            BluetoothGattService service = (BluetoothGattService) serviceIterator.next();
            String serviceUuid = service.getUuid().toString();
            Log.d("XCONFIG", "got service " + serviceUuid);
            // Only service 0000ffff counts; if no service matches, the device is disconnected and
            // reported below.
            if (serviceUuid.equals("0000ffff-0000-1000-8000-00805f9b34fb")) {
              isConfigService = true;
              Iterator characteristicIterator = service.getCharacteristics().iterator();

              while (characteristicIterator.hasNext()) {
                final BluetoothGattCharacteristic gattCharacteristic = (BluetoothGattCharacteristic) characteristicIterator.next();
                String charUuid = gattCharacteristic.getUuid().toString();
                boolean isGot = false;
                Log.d("XCONFIG", "got characteristic " + charUuid);

                if (charUuid.equals("0000ff01-0000-1000-8000-00805f9b34fb")) {
                  mGattCharApInfo = gattCharacteristic;
                  isGot = true;
                } else if (charUuid.equals("0000ff03-0000-1000-8000-00805f9b34fb")) {
                  mGattCharWifiState = gattCharacteristic;
                }

                // Only ff01 starts the write sequence; ff03 is needed only once the first write
                // completes, so the order in which the two are found does not matter.
                if (isGot) {
                  runOnUiThread(new Runnable() {
                    public void run() {
                      String strSsid = "";
                      String strPwd = "";
                      if (mGattCharApInfo != null) {
                        Log.d("XCONFIG", "going to write SSID ");
                        mGattCharApInfo = gattCharacteristic;
                        try {
                          // The values are URL-encoded and then hex-encoded as UTF-8; if encoding
                          // throws, the empty defaults are sent.
                          strSsid = URLEncoder.encode(ssidSelected, "utf-8");
                          strPwd = URLEncoder.encode(strPassword, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                          e.printStackTrace();
                        }

                        String ssid = SmartBroadCastUtils.str2HexStrUtf8(strSsid);
                        String pwd = SmartBroadCastUtils.str2HexStrUtf8(strPwd);
                        Log.d("XCONFIG", "SSID 16:" + ssid);
                        // Each hex string is split into chunks of at most 28 hex characters, and
                        // each chunk becomes one packet.
                        List ssidList = CheckSize(ssid);
                        List pwdList = CheckSize(pwd);
                        int ssiddex = 0;
                        int index = 0;
                        int count = 0;

                        String ssidStr;
                        // A packet is "a001", then the chunk count ("00" when there is one chunk),
                        // the 1‑based index and the byte length, each written as "0" plus
                        // intToHex, then the payload and a checksum of everything before it. count
                        // ends equal to the number of SSID packets.
                        for (Iterator ssidIterator = ssidList.iterator(); ssidIterator.hasNext(); ++count) {
                          ssidStr = (String) ssidIterator.next();
                          StringBuffer message = new StringBuffer();
                          message.append("a001");
                          if (ssidList.size() <= 1) {
                            message.append("00");
                          } else {
                            message.append("0" + SmartBroadCastUtils.intToHex(ssidList.size()));
                          }

                          ++ssiddex;
                          message.append("0" + SmartBroadCastUtils.intToHex(ssiddex));
                          message.append("0" + SmartBroadCastUtils.intToHex(ssidStr.length() / 2));
                          message.append(ssidStr);
                          message.append(SmartBroadCastUtils.checkSum(message.toString()));
                          Log.d("XCONFIG", "Send ssid" + message.toString());
                          // SSID packets go out 150 ms apart (0, 150, 300 ms …) so each write is
                          // issued after the previous one has had time to finish.
                          handler.postDelayed(new Runnable() {
                            public void run() {
                              gattCharacteristic.setValue(SmartBroadCastUtils.HexStringtoBytes(message.toString()));
                              mbluetoothGatt.writeCharacteristic(mGattCharApInfo);
                            }
                          }, (long) (count * 150));
                        }

                        Iterator pwdIterator = pwdList.iterator();

                        while (pwdIterator.hasNext()) {
                          String pwdStr = (String) pwdIterator.next();
                          StringBuffer pwdMessage = new StringBuffer();
                          pwdMessage.append("a002");
                          if (pwdList.size() <= 1) {
                            pwdMessage.append("00");
                          } else {
                            pwdMessage.append("0" + SmartBroadCastUtils.intToHex(pwdList.size()));
                          }

                          ++index;
                          pwdMessage.append("0" + SmartBroadCastUtils.intToHex(index));
                          pwdMessage.append("0" + SmartBroadCastUtils.intToHex(pwdStr.length() / 2));
                          pwdMessage.append(pwdStr);
                          pwdMessage.append(SmartBroadCastUtils.checkSum(pwdMessage.toString()));
                          Log.d("XCONFIG", "Send password part " + index);
                          // count carries on from the SSID loop. With 2 SSID packets (0 and 150
                          // ms), a single password packet goes at 2×200 = 400 ms and count becomes
                          // 3.
                          handler.postDelayed(new Runnable() {
                            public void run() {
                              gattCharacteristic.setValue(SmartBroadCastUtils.HexStringtoBytes(pwdMessage.toString()));
                              mbluetoothGatt.writeCharacteristic(mGattCharApInfo);
                            }
                          }, (long) (count++ * 200));
                        }

                        // Continuing that example, this fixed a003 frame goes at (3+1)×200 = 800
                        // ms and the next one at (4+1)×200 = 1000 ms, so both follow the last
                        // password packet.
                        handler.postDelayed(new Runnable() {
                          public void run() {
                            gattCharacteristic.setValue(SmartBroadCastUtils.HexStringtoBytes("a00302010e6f4f50734331623574634942672dca"));
                            mbluetoothGatt.writeCharacteristic(mGattCharApInfo);
                          }
                        }, (long) ((count + 1) * 200));
                        Runnable runnable = new Runnable() {
                          public void run() {
                            gattCharacteristic.setValue(SmartBroadCastUtils.HexStringtoBytes("a00302020e593734726167542d705035353373fc"));
                            mbluetoothGatt.writeCharacteristic(mGattCharApInfo);
                          }
                        };
                        int lastCount = count + 1;
                        handler.postDelayed(runnable, (long) ((lastCount + 1) * 200));
                      }

                    }
                  });

                }
              }
            }
          }

          // Reached when no service matched; the device is dropped and the user is asked to choose
          // another.
          if (!isConfigService) {
            mbluetoothGatt.disconnect();
            runOnUiThread(new Runnable() {
              public void run() {
                ShowLeDeviceList();
                BleFail("找不到对应的服务，请重新选择设备");
              }
            });
          }
        } else {
          ShowLeDeviceList();
        }

      }

      public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        Log.d("XCONFIG", "onCharacteristicWrite status!" + status);
        // Every successful write turns on notifications for ff03, so the result can arrive after
        // any packet.
        if (status == 0) {
          Log.d("XCONFIG", "onCharacteristicWrite success!");
          runOnUiThread(new Runnable() {
            public void run() {
              if (mGattCharWifiState != null) {
                Log.d("XCONFIG", "获取通知的UUID" + mGattCharWifiState.getUuid().toString());
                mbluetoothGatt.setCharacteristicNotification(mGattCharWifiState, true);
              }

            }
          });
        } else {
          // Any failed write ends the attempt with a toast.
          runOnUiThread(new Runnable() {
            public void run() {
              Log.d("XCONFIG", "配置网络信息失败");
              BleFail("配置网络信息失败");
            }
          });
        }

      }

      public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        // The notification bytes are turned into a hex string, which the checks below compare two
        // characters per byte.
        wifiState = SmartBroadCastUtils.bytesToHexString(characteristic.getValue());
        Log.d("XCONFIG", "got result: " + wifiState);
        if (wifiState != null && wifiState.length() > 0) {
          runOnUiThread(new Runnable() {
            public void run() {
              // Success means the value starts with b00103 and its fifth byte equals its fourth,
              // as in "b001030505".
              if (wifiState.substring(0, 6).equals("b00103") && wifiState.substring(8, 10).equals(wifiState.substring(6, 8))) {
                configSuccess = true;
                dialog.setState("配网成功");
                // When isBind is false, the dialog shows its button and PeiWang is set; otherwise
                // the screen posts PushToListen and closes.
                if (!AppConstant.isBind) {
                  dialog.showBtn();
                  AppConstant.PeiWang = true;
                } else {
                  BleFail("设备配网成功");
                  EventBus.getDefault().post(new PushToListen());
                  finish();
                }

                // configSuccess is already true, so the disconnect this causes does not restart
                // the scan or report a failure.
                mbluetoothGatt.disconnect();
                isOutTime = Boolean.valueOf(false);
              }

              // A second byte of 00 counts as failure, whatever the other bytes hold.
              if (wifiState.substring(2, 4).equals("00")) {
                BleFail("配网失败");
              }

            }
          });
        }

      }
    };
  }

  /**
   * The lists are never cleared, so restarting the scan only adds names not seen before.
   */
  private void ShowLeDeviceList() {
    mBluetoothAdapter.startLeScan(mLeScanCallback);
  }

  /**
   * Acts only when a dialog exists; clearing isOutTime keeps the pending timeout from showing a
   * second toast.
   */
  public void BleFail(String msg) {
    if (dialog != null) {
      dialog.dismiss();
      ToastUtil.show(msg);
      isOutTime = Boolean.valueOf(false);
    }

  }

  BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
    // Devices are kept apart by name, so a second device with a name already listed is ignored and
    // nameless devices never show.
    public void onLeScan(BluetoothDevice bluetoothDevice, int i, byte[] bytes) {
      if (!deviceList.contains(bluetoothDevice.getName())) {
        if (bluetoothDevice.getName() != null) {
          deviceList.add(bluetoothDevice.getName());
          deviceAddrList.add(bluetoothDevice.getAddress());
          adapter.notifyDataSetChanged();
        }
      }
    }
  };

  /**
   * Stops scanning, drops the pending timeout and closes the GATT client; isBind is reset so the
   * next time this screen is used it starts in the unbound path.
   */
  protected void onDestroy() {
    super.onDestroy();
    if (mBluetoothAdapter != null) {
      mBluetoothAdapter.cancelDiscovery();
      mBluetoothAdapter.stopLeScan(mLeScanCallback);
    }

    handler.removeCallbacksAndMessages(null);
    if (mbluetoothGatt != null) {
      mbluetoothGatt.close();
    }

    AppConstant.isBind = false;
  }

  /**
   * Restarts the scan and ends the pull-to-refresh animation at once; new devices appear as scan
   * results come in.
   */
  public void onRefresh(RefreshLayout refreshLayout) {
    ShowLeDeviceList();
    this.refreshLayout.finishRefresh(true);
  }

  public void CheckMessage() {
    String pwdStr = strPassword;
    String ssidStr = SmartBroadCastUtils.str2HexStrUtf8("中华田园犬");
    SmartBroadCastUtils.str2HexStrUtf8(pwdStr);
    CheckSize(ssidStr);
  }

  // 按每段28个十六进制字符（14字节）分包
  public List<String> CheckSize(String strMsg) {
    List messageList = new ArrayList();
    int strLen = strMsg.length();
    int count = 0;
    boolean isContinue = true;

    // For 60 characters: 60>28 adds [0,28) and leaves 32, 32>28 adds [28,56) and leaves 4, then
    // the rest [56,60) is added. An empty string or one of exactly 28 characters gives one chunk.
    while (isContinue) {
      if (strLen <= 28) {
        messageList.add(strMsg.substring(count * 28));
        isContinue = false;
      } else {
        strLen -= 28;
        messageList.add(strMsg.substring(count * 28, (count + 1) * 28));
      }

      ++count;
    }

    return messageList;
  }

  /**
   * list is the activity's deviceList itself, so names added during scanning appear once
   * notifyDataSetChanged is called.
   */
  public class ListViewAdapter
          extends BaseAdapter {
    Context context;
    List<String> list;

    public ListViewAdapter(Context context, List<String> combList) {
      this.context = context;
      this.list = combList;
    }

    public int getCount() {
      return this.list.size();
    }

    public Object getItem(int position) {
      return this.list.size();
    }

    public long getItemId(int position) {
      return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
      View v = LayoutInflater.from(this.context).inflate(R.layout.wifilist_item, parent, false);
      ((TextView) v.findViewById(R.id.SSID)).setText(this.list.get(position));
      return v;
    }
  }
}
