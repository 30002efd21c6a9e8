/*
 * Lets the user pick a data-flow pack for one device and pay for it through WeChat Pay or Alipay.
 * The device and organisation come in as intent extras read by getMessage. getPack fills a
 * three-column grid and preselects the first pack, and item clicks replace packBean and the price
 * label. Tapping the price opens a pay-type dialog whose choice goes to pay, which requests signed
 * order data and hands it to WXManager or to an Alipay PayTask on a pool thread, whose result
 * returns through mHandler. WeChat success arrives as a WxPaySuccess EventBus event, hence
 * register in initView and unregister in onDestroy.
 */
package com.xa.heard.device.play;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.zennetra.utillib.thread.GeekThreadPool;
import com.zennetra.utillib.thread.ThreadType;
import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.device.adapter.FlowPayAdapter;
import com.xa.heard.eventbus.WxPaySuccess;
import com.xa.heard.listner.ChoosePayTypeOver;
import com.xa.heard.utils.StandToastUtil;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.WXManager;
import com.xa.heard.utils.rxjava.response.FlowPackResponse;
import com.xa.heard.utils.rxjava.response.PayResponse;
import com.xa.heard.utils.rxjava.util.DialogUtil;
import com.xa.heard.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class FlowPayActivity extends AActivity implements FlowPayAdapter.OnClickCallBack {

    private static final String TAG = "FlowActivity";
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.flowpay_recycler)
    RecyclerView recyclerView;
    @BindView(R.id.flowpay_org)
    TextView tvOrgName;
    @BindView(R.id.flowpay_name)
    TextView tvDeviceName;
    @BindView(R.id.flowpay_pay)
    TextView payMoney;
    @BindView(R.id.flowpay_show)
    LinearLayout showLayout;
    @BindView(R.id.flowpay_empty)
    RelativeLayout emptyLayout;

    FlowPayAdapter adapter;

    /**
     * Currently selected pack. It stays null until getPack gets a non-empty reply or an item is
     * clicked, and pay refuses to send a request while it is null.
     */
    FlowPackResponse.PackBean packBean;

    String orgName = "";
    String DeviceName = "";
    /**
     * Default empty strings stay in place when an extra is missing, so pay would then send an
     * empty DeviceId.
     */
    String DeviceId = "";

    /**
     * Backing list shared with the adapter; getPack changes it in place so the adapter's reference
     * stays valid.
     */
    List<FlowPackResponse.PackBean> list = new ArrayList<>();


    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_flowpay);
        ButterKnife.bind(this);
        // Registration must be paired with the unregister in onDestroy, or the default bus would
        // keep delivering to a finished activity.
        EventBus.getDefault().register(this);
        titleBar.setTitle(mContext.getString(R.string.tv_recharge));
        titleBar.setLeftImage(R.drawable.btn_black_return);
        titleBar.setLeftClickBack(true);
        titleBar.setBackgroundC(R.color.white);
        titleBar.setRightTextC(R.color.nine);
        adapter = new FlowPayAdapter(list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
        // The adapter reports pack taps through ItemOnClick below.
        adapter.setOnclick(this);
        payMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog passes back a pay-type string; pay acts only on "wxpay" and "alipay".
                DialogUtil.dialogPayType(FlowPayActivity.this, new ChoosePayTypeOver() {
                    @Override
                    public void over(String payType) {
                        pay(payType);
                    }
                });
            }
        });
        getMessage();
        getPack();
    }

    /**
     * 获取传值
     */
    public void getMessage() {
        Intent intent = getIntent();
        // Each extra is applied only when present, so a missing one leaves both the field default
        // and the text view's layout text unchanged.
        if (intent.getStringExtra("orgName") != null) {
            orgName = intent.getStringExtra("orgName");
            tvOrgName.setText(orgName);
        }
        if (intent.getStringExtra("DeviceName") != null) {
            DeviceName = intent.getStringExtra("DeviceName");
            tvDeviceName.setText(DeviceName);
        }
        if (intent.getStringExtra("DeviceId") != null) {
            DeviceId = intent.getStringExtra("DeviceId");
        }

    }

    /**
     * 支付宝
     */
    private Handler mHandler = new Handler() {
        // Created on the main thread during field initialisation, so it handles messages on the
        // main looper, which lets it show a Toast; it receives the Alipay result posted from the
        // pool thread in pay.
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            // msg.obj is the Map returned by PayTask.payV2 in the Alipay runnable; only its
            // "resultStatus" entry drives the switch.
            Map<String, String> obj = (Map<String, String>) msg.obj;
            String resultInfo = obj.get("resultStatus");
            String result = "";
            // Only "9000" shows the success toast; the other listed codes are only logged and any
            // unlisted code is ignored.
            switch (resultInfo) {
                case "9000":
                    Toast.makeText(getApplicationContext(), R.string.pay_success, Toast.LENGTH_SHORT).show();
                    break;
                case "8000":
                    Log.e(TAG, "handleMessage: 8000" + "");
                    break;
                case "4000":
                    Log.e(TAG, "handleMessage: 4000" + "");
                    break;
                case "6001":
                    Log.e(TAG, "handleMessage: 6001" + "");
                    break;
                case "6002":
                    Log.e(TAG, "handleMessage: 6002" + "");
                    break;
                case "6004":
                    Log.e(TAG, "handleMessage: 6004" + "");
                    break;
                case "5000":
                    Log.e(TAG, "handleMessage: 5000" + "");
                    break;
                default:
                    break;
            }

            // Joins every value of the result map into one string for logging only; the order
            // follows the map's own iteration order.
            for (String key : obj.values()) {
                Log.i("aaa", "handleMessage: " + key);
                result += key;
            }
            Log.i("aaa", "handleMessage: " + result);
        }
    };

    /**
     * 支付
     */
    void pay(String payType) {
        // With no pack selected, a missing-parameter toast is shown and no request is sent.
        if (packBean != null) {
            // Sends the fixed type "network", the device id, the pack id as text, the plan name
            // and the chosen pay type; everything that follows depends on the reply.
            Request.request(HttpUtil.pay().buyFlowPack("network", DeviceId, String.valueOf(packBean.getId()), packBean.getNetwork_plan__name(), payType), "", new Result<PayResponse>() {
                @Override
                public void get(PayResponse response) {
                    if (response != null) {
                        // Payment starts only when the reply is non-null and ret is true;
                        // otherwise nothing is shown.
                        if (response.getRet()) {
                            // A pay type other than the two cases below falls through without
                            // starting any payment.
                            switch (payType){
                                case "wxpay":
                                    try {
                                        // For WeChat the signed order data is a JSON object; a
                                        // missing partnerid, prepayid, noncestr, timestamp or sign
                                        // key throws JSONException, which is printed, and no
                                        // payment starts.
                                        JSONObject object = new JSONObject(response.getData().getOrder_sign_data());
                                        WXManager.instance(FlowPayActivity.this,"YOUR_WECHAT_APP_ID")
                                                .pay("YOUR_WECHAT_APP_ID",object.getString("partnerid")
                                                ,object.getString("prepayid")
                                                ,object.getString("noncestr")
                                                ,object.getString("timestamp")
                                                ,object.getString("sign"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case "alipay":
                                    // For Alipay the same field is passed unchanged as the order
                                    // string.
                                    String orderInfo = response.getData().getOrder_sign_data();
                                    Runnable payRunnable = new Runnable() {

                                        @Override
                                        public void run() {
                                            // payV2 runs inside this runnable, off the main
                                            // thread, and its result map is posted to mHandler
                                            // instead of touching views here.
                                            PayTask alipay = new PayTask(FlowPayActivity.this);
                                            Map<String, String> result = alipay.payV2(orderInfo, true);
                                            Message msg = new Message();
                                            msg.obj = result;
                                            mHandler.sendMessage(msg);
                                        }
                                    };
                                    // 在线程池中调用，结果交给 mHandler
                                    GeekThreadPool.getInstance().execute(payRunnable, ThreadType.REAL_TIME);
                                    break;
                            }
                        }
                    }
                }

                // over is empty, so request failures give no feedback on this screen.
                @Override
                public void over(boolean ret) {

                }
            });
        } else {
            StandToastUtil.showNewMsg(mContext.getString(R.string.missing_parameter));
        }
    }

    /**
     * 微信支付成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxPaySuccess(WxPaySuccess wx) {
        // ThreadMode.MAIN delivers this on the main thread; it only shows a toast and reloads
        // nothing.
        Toast.makeText(getApplicationContext(), R.string.pay_success, Toast.LENGTH_SHORT).show();
    }

    void getPack() {
        // On a non-empty reply the first pack is preselected, the price label is set and the grid
        // list is replaced; on an empty reply only the empty layout is shown.
        Request.request(HttpUtil.pay().flowPackQuery(), "", new Result<FlowPackResponse>() {
            @Override
            public void get(FlowPackResponse response) {
                if (response.data.size() > 0) {
                    showLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    // Preselecting the first pack lets the user pay without tapping any item.
                    packBean = response.data.get(0);
                    payMoney.setText("￥  " + packBean.getPrice() + mContext.getString(R.string.listen_service_class_buy_title7));
                    list.clear();
                    list.addAll(response.data);
                    adapter.notifyDataSetChanged();
                } else {
                    showLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void over(boolean ret) {

            }
        });
    }

    @Override
    public void ItemOnClick(FlowPackResponse.PackBean pack) {
        packBean = pack;
        // Uses the same "￥  " + price + suffix format as getPack, so the label looks the same
        // whichever way the pack was chosen.
        payMoney.setText("￥  " + pack.getPrice() + mContext.getString(R.string.listen_service_class_buy_title7));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy, matching the register in initView.
        EventBus.getDefault().unregister(this);
    }
}
