/*
 * Shows a confirm-payment screen for a series passed in the intent. It works out the price to
 * charge and lets the user pay from the in-app balance ("hapay"), WeChat Pay ("wxpay") or Alipay
 * ("alipay"). initData computes needTingbi and preselects a method. onResume refreshes the wallet
 * balance, which controls whether the balance option and the confirm button are enabled through
 * ifCanBuy. Confirming calls pay(), which asks the server for an order and hands the response to
 * toPay, which branches on mPayType. Every success path posts PaySuccess, clears the ResBean and
 * ChannelResData caches and finishes: balance payment at once, Alipay through mHandler, and WeChat
 * when a WxPaySuccess event arrives.
 */
package com.xa.heard.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.zennetra.utillib.thread.GeekThreadPool;
import com.zennetra.utillib.thread.ThreadType;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.eventbus.PaySuccess;
import com.xa.heard.eventbus.WxPaySuccess;
import com.xa.heard.model.bean.SeriseBean;
import com.xa.heard.model.network.ChannelResData;
import com.xa.heard.model.network.ResBean;
import com.xa.heard.utils.PictureQuality;
import com.xa.heard.utils.image.ImageLoadUtils;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.ToastUtil;
import com.xa.heard.utils.rxjava.response.MyWalletResponse;
import com.xa.heard.utils.rxjava.response.PayResponse;
import com.xa.heard.utils.rxjava.util.AntiShake;
import com.xa.heard.utils.shared.User;
import com.xa.heard.widget.TitleBar;

import java.util.Collection;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class EnsurePayActivity extends AActivity {
    private static final String TAG = "EnsurePayActivity";
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_title_name)
    TextView tvTitleName;
    @BindView(R.id.tv_cost_ting)
    TextView tvCostTing;

    @BindView(R.id.tv_upto)
    TextView tvUpto;
    @BindView(R.id.tv_rest_tingbi)
    TextView tvRestTingbi;
    @BindView(R.id.ll_ha_pay)
    LinearLayout llHaPay;
    @BindView(R.id.iv_choose_ha_pay)
    ImageView ivChooseHaPay;
    @BindView(R.id.iv_choose_wechat_pay)
    ImageView ivChooseWechatPay;
    @BindView(R.id.iv_choose_alipay)
    ImageView ivChooseAlipay;
    @BindView(R.id.bt_ensure_pay)
    Button mBtEnsurePay;
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    /**
     * Stays null when the intent carries no SeriseBean under "series". In that case pay() returns
     * without sending a request and the price stays 0.
     */
    private SeriseBean mSeriseBean;
    /**
     * Holds one of three strings that changePayType, ifCanBuy and toPay compare by value. Any
     * other value would tick no option, and toPay would do nothing.
     */
    private String mPayType = "hapay"; //alipay wxpay hapay

    /**
     * Price charged, in the same units as the wallet balance. ifCanBuy and getMyMoney compare the
     * balance against it.
     */
    private double needTingbi = 0;

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // Registers before the phone check, so onDestroy's unregister has a matching registration
        // even when the screen closes early.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_ensure_pay);
        // Payment needs a bound phone number. Without one, the user is sent to bind it and this
        // screen closes before any views are bound.
        if (User.phone().isEmpty()) {
            ToastUtil.show(R.string.show_user_app_binding_phone_number);
            startActivity(new Intent(this, BindPhoneActivity.class));
            finish();
            return;

        }
        ButterKnife.bind(this);

        if (getIntent() != null && getIntent().getSerializableExtra("series") instanceof SeriseBean) {
            mSeriseBean = (SeriseBean) getIntent().getSerializableExtra("series");

            // Precedence: base price, then a non-zero discount new_price, then a positive VIP
            // price for VIP users. For example, price 10, new_price 8 and price_vip "6" give 6 for
            // a VIP and 8 otherwise. With new_price 0, a non-VIP pays 10.
            needTingbi = mSeriseBean.getPrice();
            if (mSeriseBean.getDiscount() != null && mSeriseBean.getDiscount().getNew_price() != 0) {
                needTingbi = mSeriseBean.getDiscount().getNew_price();
            }
            if (User.vip() && Double.parseDouble(mSeriseBean.getPrice_vip()) > 0) {
                needTingbi = Double.parseDouble(mSeriseBean.getPrice_vip());
            }
            showData();
        }

        initTitleBar1();
        // Preselects WeChat when the cached balance cannot cover the price. For example, a balance
        // of "5" against 8 picks "wxpay", and a balance of "9" picks "hapay".
        mPayType = Double.parseDouble(User.restTingBi()) < needTingbi ? "wxpay" : "hapay";
        changePayType(mPayType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a top-up made in MyWalletActivity updates the balance and
        // button state on return.
        getMyMoney();
    }

    private void getMyMoney() {
        Request.request(HttpUtil.pay().myWallet("AN"), "我的钱包", new Result<MyWalletResponse>() {
            @Override
            public void get(MyWalletResponse myWalletResponse) {
                if (myWalletResponse != null) {
                    String restTingBi = String.valueOf(myWalletResponse.getData().getBalance());
                    if (myWalletResponse.getRet()) {
                        // The balance must be stored in User before ifCanBuy runs below, because
                        // ifCanBuy reads User.restTingBi() rather than this local value.
                        User.editTingBi(restTingBi);
                        tvRestTingbi.setText(restTingBi);
                        // An insufficient balance hides the balance tick and makes its row
                        // unclickable. mPayType is left unchanged, so if it is still "hapay",
                        // ifCanBuy disables the confirm button.
                        if (Double.parseDouble(restTingBi) < needTingbi) {
                            tvRestTingbi.append("(" + mContext.getString(R.string.insufficient_balance) + ")");
                            tvUpto.setVisibility(View.VISIBLE);
                            ivChooseHaPay.setVisibility(View.GONE);
                            llHaPay.setClickable(false);
                            ifCanBuy();
                        } else {
                            tvRestTingbi.setText(restTingBi);
                            tvUpto.setVisibility(View.GONE);
                            ivChooseHaPay.setVisibility(View.VISIBLE);
                            llHaPay.setClickable(true);
                            ifCanBuy();
                        }
                    } else {
                        Toast.makeText(mContext, myWalletResponse.getErr_msg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void over(boolean success) {

            }
        });
    }

    /**
     * 显示订单需支付的汇耳币和商品海报
     */
    private void showData() {
        if (mSeriseBean != null) {
            ImageLoadUtils.loadRoundIcon(mContext, PictureQuality.s100(mSeriseBean.getPoster()), ivHead);
            tvTitleName.setText(mSeriseBean.getChannel_name());
            // Replaces "*" in the price string with the double as text. For example, a price of 6
            // is shown as "6.0".
            tvCostTing.setText(mContext.getString(R.string.yuan).replace("*", needTingbi+""));
        }
    }

    private void initTitleBar1() {
        titleBar.setLeftImage(R.drawable.nav_btn_back_black);
        titleBar.setBackgroundC(R.color.white);
        titleBar.findViewById(R.id.left_image).setOnClickListener(v -> finish());
        titleBar.setTitle(R.string.confirm_pay);
    }

    @OnClick({R.id.tv_upto, R.id.ll_wechat_pay, R.id.ll_alipay, R.id.ll_ha_pay, R.id.bt_ensure_pay})
    public void onViewClicked(View view) {
        // When AntiShake's check returns true for this view id, the click is dropped before any
        // action.
        if (AntiShake.instance().check(view.getId())) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_upto:
                Intent intent = new Intent(this, MyWalletActivity.class);
                startActivity(intent);
                break;

            case R.id.ll_wechat_pay:
                mPayType = "wxpay";
                changePayType(mPayType);
                break;
            case R.id.ll_alipay:
                mPayType = "alipay";
                changePayType(mPayType);
                break;
            case R.id.ll_ha_pay:
                mPayType = "hapay";
                changePayType(mPayType);
                break;
            case R.id.bt_ensure_pay:
                pay();
                break;
        }
    }

    /**
     * Sets each tick icon from the chosen type, then re-evaluates the confirm button for the new
     * method.
     */
    private void changePayType(String payType) {
        ivChooseWechatPay.setImageResource(payType.equals("wxpay") ? R.mipmap.choose : R.mipmap.unchoose);
        ivChooseAlipay.setImageResource(payType.equals("alipay") ? R.mipmap.choose : R.mipmap.unchoose);
        ivChooseHaPay.setImageResource(payType.equals("hapay") ? R.mipmap.choose : R.mipmap.unchoose);
        ifCanBuy();
    }

    /**
     * External methods always enable the button. Balance payment enables it only when the cached
     * balance is at least needTingbi. Otherwise the button shows the same orange with partial
     * alpha and stays disabled.
     */
    private void ifCanBuy() {
        if (!mPayType.equals("hapay")) {
            mBtEnsurePay.setEnabled(true);
            mBtEnsurePay.setBackgroundColor(Color.parseColor("#FFA500"));
        } else {
            if (Double.parseDouble(User.restTingBi()) < needTingbi) {
                mBtEnsurePay.setBackgroundColor(Color.parseColor("#BFFFA500"));
                mBtEnsurePay.setEnabled(false);
            } else {
                mBtEnsurePay.setBackgroundColor(Color.parseColor("#FFA500"));
                mBtEnsurePay.setEnabled(true);
            }

        }
    }

    private void pay() {
        ifCanBuy();
        if (mSeriseBean == null) {
            return;
        }

        // The activity product id is sent only when the discount has a non-null id other than 0L.
        // Otherwise the order request omits that argument.
        if(mSeriseBean.getDiscount() != null && (mSeriseBean.getDiscount().getActivity_product_id() != null && !mSeriseBean.getDiscount().getActivity_product_id().equals(0L))){
            Request.request(HttpUtil.pay().buyTingBi("channel", mSeriseBean.getId() + "", mSeriseBean.getChannel_name(), mPayType, mSeriseBean.getDiscount().getActivity_product_id() + ""), "确认支付", new Result<PayResponse>() {
                @Override
                public void get(PayResponse payResponse) {
                    toPay(payResponse);
                }

                @Override
                public void over(boolean success) {

                }
            });
        }else{
            Request.request(HttpUtil.pay().buyTingBi("channel", mSeriseBean.getId() + "", mSeriseBean.getChannel_name(), mPayType), "确认支付", new Result<PayResponse>() {
                @Override
                public void get(PayResponse payResponse) {
                    toPay(payResponse);
                }

                @Override
                public void over(boolean success) {

                }
            });
        }
    }

    private void toPay(PayResponse payResponse) {
        // A null or unsuccessful response ends here with no message and no state change.
        if (payResponse != null && payResponse.getRet()) {
            switch (mPayType) {
                case "wxpay": {
                    JSONObject jsonObject = null;
                    try {
                        // For WeChat, order_sign_data is parsed as JSON. A parse error is only
                        // printed, and no payment request is sent.
                        jsonObject = new JSONObject(payResponse.getData().getOrder_sign_data());
                        wxPay(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case "alipay": {
                    // For Alipay, the same field is passed on as the raw order string. payV2
                    // blocks until the user finishes, so it runs on a pool thread, and the result
                    // map is posted to mHandler for the main thread.
                    final String payInfo = payResponse.getData().getOrder_sign_data();
                    GeekThreadPool.getInstance().execute(() -> {
                        PayTask alipay = new PayTask(this);
                        Map<String, String> result = alipay.payV2(payInfo, true);
                        Message msg = new Message();
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }, ThreadType.REAL_TIME);
                    break;
                }
                // Balance payment needs no SDK step. A successful server response is treated as
                // the completed purchase.
                case "hapay":
                    EventBus.getDefault().post(new PaySuccess());
                    ResBean.clear();
                    ChannelResData.clear();
                    finish();
                    break;
            }
        }

    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, which
     * is the main thread. That lets handleMessage show toasts and call finish.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Map result = (Map) msg.obj;

            // Only "9000" posts PaySuccess and closes the screen. The other listed statuses, and
            // any unlisted one, are only logged, and the screen stays open for another try.
            switch (((String) result.get("resultStatus"))) {
                case "9000":
                    EventBus.getDefault().post(new PaySuccess());
                    ResBean.clear();
                    ChannelResData.clear();
                    Toast.makeText(getApplicationContext(), R.string.confirm_pay, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case "8000":
                    Log.e(TAG, "handleMessage: 8000");
                    break;
                case "4000":
                    Log.e(TAG, "handleMessage: 4000");
                    break;
                case "5000":
                    Log.e(TAG, "handleMessage: 5000");
                    break;
                case "6001":
                    Log.e(TAG, "handleMessage: 6001");
                    break;
                case "6002":
                    Log.e(TAG, "handleMessage: 6002");
                    break;
                case "6004":
                    Log.e(TAG, "handleMessage: 6004");
                    break;
            }

            // Joins every value in the result map for logging only. Nothing else reads str.
            String str = "";
            for (String value : (Collection<String>) result.values()) {
                Log.i("aaa", "handleMessage: " + value);
                str += value;
            }
            Log.i("aaa", "handleMessage: " + str);
        }
    };


    /**
     * Copies each field of the server-signed JSON into a PayReq. A missing key throws
     * JSONException, which toPay catches, and no request is sent. The outcome does not come back
     * here; it arrives later as a WxPaySuccess event.
     */
    private void wxPay(JSONObject jsonObject) throws JSONException {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        PayReq req = new PayReq();
        req.appId = jsonObject.getString("appid");
        req.partnerId = jsonObject.getString("partnerid");
        req.prepayId = jsonObject.getString("prepayid");
        req.nonceStr = jsonObject.getString("noncestr");
        req.timeStamp = jsonObject.getString("timestamp");
        req.packageValue = jsonObject.getString("package");
        req.sign = jsonObject.getString("sign");
        api.sendReq(req);
    }

    /**
     * MAIN thread mode lets the toast and finish() run on the UI thread, whichever thread posts
     * WxPaySuccess.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxPaySuccess(WxPaySuccess wxPaySuccess) {
        EventBus.getDefault().post(new PaySuccess());
        Toast.makeText(getApplicationContext(), R.string.confirm_pay, Toast.LENGTH_SHORT).show();
        ResBean.clear();
        ChannelResData.clear();
        finish();
    }

}
