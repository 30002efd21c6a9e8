/*
 * Presenter for a commodity detail screen. It fills numbered title/data rows in the view's parent
 * layout from `mView.showCommodityInfo`, choosing which extra rows and which bottom button text to
 * show from an integer entry code. It also sets up an image banner and sends three distributor API
 * requests: product details, QR-code binding and QR-code unbinding. User actions arrive through
 * `operateCommodity`. For 1103 a confirm dialog leads to `unBindingCommodity`, and for 1104 the
 * code goes to `requestBindingQrCode`. Both report back through `callbackUnBindingType`. Each
 * request shows the load view and hides it in `get`, or in `over` when it did not succeed.
 */
package com.xa.heard.ui.channel.presenter

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.xa.heard.R
import com.xa.heard.device.dialog.WiFiTipsDialog
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.channel.view.CommodityInfoView
import com.xa.heard.utils.GlideImageLoader
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.channel.CommodInfoResponse
import com.youth.banner.Banner

/**
 * @describe : 设备-商品信息-Presenter
 */
class CommodityInfoPresenter : APresenter<CommodityInfoView>() {

    companion object {
        fun newInstance(): CommodityInfoPresenter {
            return CommodityInfoPresenter()
        }

        /**
         * Sets `mView` directly on the new instance, which the no-argument factory above does not
         * do.
         */
        fun newInstance(v: CommodityInfoView): CommodityInfoPresenter {
            val p = CommodityInfoPresenter()
            p.mView = v
            return p
        }
    }

    /** 初始化商品信息界面 */
    fun initCommodityInfoView(fromType: Int) {
        // Rows 1 and 2 (product name and description) are filled for every `fromType`. A null
        // `showCommodityInfo` or a null field leaves empty text, and a null `parentContextView`
        // makes each lookup do nothing.
        mView.parentContextView?.findViewById<TextView>(R.id.tv_mode_title1)?.text = mContext.getString(
            R.string.dealer_commodity_info_name_title)
        mView.parentContextView?.findViewById<TextView>(R.id.tv_mode_data1)?.text =
            mView.showCommodityInfo?.productName ?: ""

        mView.parentContextView?.findViewById<TextView>(R.id.tv_mode_title2)?.text =
            mContext.getString(R.string.dealer_commodity_info_describe_title)
        mView.parentContextView?.findViewById<TextView>(R.id.tv_mode_data2)?.text =
            mView.showCommodityInfo?.productDescribe ?: ""

        // 1101 adds rows 3–5 (service provider, contact, phone) and hides `tv_shop_car`. 1102 adds
        // only row 3 (stock) and hides `tv_shop_car`. 1103 adds rows 3–4 and labels `tv_shop_car`
        // for unbinding. 1104 adds no rows, hides `view_line_bottom2` and labels the button for
        // receiving. Any other value leaves just rows 1–2 and the button untouched.
        when (fromType) {
            1101 -> {
                setThirdModeShow(mContext.getString(R.string.dealer_commodity_info_service_provider_title))
                mView.parentContextView?.findViewById<TextView>(R.id.tv_mode_data3)?.text =
                    mView.showCommodityInfo?.distributor_name ?: ""

                setFourthModeShow(mContext.getString(R.string.dealer_commodity_info_contact_title))
                mView.parentContextView?.findViewById<TextView>(R.id.tv_mode_data4)?.text =
                    mView.showCommodityInfo?.sale_user ?: ""

                setFifthModeShow(mContext.getString(R.string.dealer_commodity_info_phone_title))
                mView.parentContextView?.findViewById<TextView>(R.id.tv_mode_data5)?.text =
                    mView.showCommodityInfo?.sale_phone ?: ""

                mView.parentContextView?.findViewById<TextView>(com.xa.heard.R.id.tv_shop_car)?.visibility =
                    View.GONE
            }

            1102 -> {
                setThirdModeShow(mContext.getString(R.string.dealer_commodity_info_inventory_title))
                mView.parentContextView?.findViewById<TextView>(R.id.tv_mode_data3)?.text =
                    mView.showCommodityInfo?.stock ?: ""
                mView.parentContextView?.findViewById<TextView>(com.xa.heard.R.id.tv_shop_car)?.visibility =
                    View.GONE
            }

            1103 -> {
                setThirdModeShow(mContext.getString(R.string.dealer_commodity_info_binding_time_title))
                // Keeps the text before the first "T", so a value shaped like yyyy-MM-ddTHH:mm:ss
                // shows as yyyy-MM-dd. A value with no "T" is shown whole, because `split` then
                // returns a single element.
                mView.parentContextView?.findViewById<TextView>(R.id.tv_mode_data3)?.text =
                    mView.showCommodityInfo?.binding_time?.split("T")?.get(0) ?: ""

                setFourthModeShow(mContext.getString(R.string.dealer_commodity_info_binding_user_title))
                mView.parentContextView?.findViewById<TextView>(R.id.tv_mode_data4)?.text =
                    mView.showCommodityInfo?.client_name ?: mContext.getString(R.string.un_binding)

                mView.parentContextView?.findViewById<TextView>(com.xa.heard.R.id.tv_shop_car)?.text =
                    mContext.getString(R.string.dealer_commodity_info_unbinding)
            }

            1104 -> {
                mView.parentContextView?.findViewById<View>(R.id.view_line_bottom2)?.visibility = View.GONE
                mView.parentContextView?.findViewById<TextView>(com.xa.heard.R.id.tv_shop_car)?.text =
                    mContext.getString(R.string.dealer_commodity_info_receive)
            }
        }
    }

    /** 操作商品 */
    fun operateCommodity(type: Int) {
        // `type` uses the same codes as `initCommodityInfoView`. Only 1103 and 1104 act here;
        // 1101, 1102 and any other value do nothing.
        when (type) {
            // 解除绑定
            1103 -> {
                val dialog = WiFiTipsDialog(mContext)
                dialog.setTitle(mContext.getString(R.string.tips))
                dialog.setInfo(mContext.getString(R.string.is_un_binding_goods))
                dialog.setRight(mContext.getString(R.string.confirm_tip))

                // The lambda reads `mView.bindingQrCode` when the dialog callback runs, not when
                // the dialog is built.
                dialog.setCallback { unBindingCommodity(mView.bindingQrCode) }
                dialog.show()
            }

            // 领取商品
            1104 -> {
                // With no QR code a toast is shown and no request is made, so
                // `callbackUnBindingType` is not called on this path.
                if (TextUtils.isEmpty(mView.bindingQrCode)) {
                    val msg = mContext.getString(R.string.dealer_my_commodity_request_qr_code_error)
                    ToastUtil.roundedTip(msg, null)
                    return
                }
                // The bind result goes to `callbackUnBindingType`, the same view hook the unbind
                // path uses: true only when the response's `ret` is true, false for a false `ret`
                // or a null response.
                requestBindingQrCode(mView.bindingQrCode ?: "",
                    mView.showCommodityInfo?.productId ?: "") { mView.callbackUnBindingType(it) }
            }
        }
    }

    /** 获取商品详情 */
    fun requestProductDetails(code: String?, productId: String) {
        // A null `code` is sent as an empty string. `it.data` reaches `callbackCommodityData` only
        // when the response is non-null and `ret` is true. Otherwise the loading view is hidden
        // and the view gets no data callback.
        mView.showLoadView()
        Request.request(HttpUtil.distributorApi().readProductDetails(code ?: "", productId),
            "获取商品信息", object : Result<CommodInfoResponse?>() {
                override fun get(data: CommodInfoResponse?) {
                    mView.hideLoadView()

                    data?.let {
                        if (it.ret) {
                            mView.callbackCommodityData(it.data)
                        }
                    }
                }

                // Hides loading for requests that end unsuccessfully, since `get` is where the
                // successful path hides it.
                override fun over(success: Boolean) {
                    if (!success) {
                        mView.hideLoadView()
                    }
                }

                // Passes the message to the view's `requestError` first, then returns whatever the
                // base `Result.fail` decides.
                override fun fail(code: Int, msg: String?): Boolean {
                    mView.requestError(msg)
                    return super.fail(code, msg)
                }
            })
    }

    /** 解除绑定二维码 */
    private fun unBindingCommodity(bindingQrCode: String?) {
        // Repeats the empty-code check here because this method is reached through the dialog
        // callback rather than directly from the 1104 branch.
        if (TextUtils.isEmpty(bindingQrCode)) {
            val msg = mContext.getString(R.string.dealer_my_commodity_request_qr_code_error)
            ToastUtil.roundedTip(msg, null)
            return
        }

        mView.showLoadView()
        // The product id comes from `mView.productId`, whereas the bind request uses
        // `showCommodityInfo?.productId`.
        Request.request(HttpUtil.distributorApi().unBindingQrCode(bindingQrCode ?: "", mView.productId),
            "解除绑定", object : Result<HttpResponse?>() {
                override fun get(data: HttpResponse?) {
                    mView.hideLoadView()

                    if (data?.ret == true) {
                        val msg = mContext.getString(R.string.dealer_commodity_info_unbinding_success)
                        ToastUtil.roundedTip(msg, null)
                    }

                    // The view callback runs 1000 ms later on the main looper. It fires for every
                    // response that reaches `get`: true when `ret` is true, false when `ret` is
                    // false or the response is null.
                    Handler(Looper.getMainLooper()).postDelayed(
                        { mView.callbackUnBindingType(data?.ret ?: false) }, 1000)
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        mView.hideLoadView()
                    }
                }
            })
    }

    /** 初始化商品轮播图 */
    fun initCommodityBanner(mutableList: List<String>) {
        // An empty input list becomes a single empty-string entry, so the banner still receives
        // one page. Otherwise the URLs are copied in order.
        val images = mutableListOf<String>()
        if (mutableList.isEmpty()) {
            images.add("")
        } else {
            for (image in mutableList) {
                images.add(image)
            }
        }

        // 如果只有一张图片，则隐藏该指示器
        if (images.isEmpty() || images.size == 1) {
            // The page-count indicator is hidden when there is one page. This method never sets it
            // back to visible for longer lists.
            mView.parentContextView?.findViewById<TextView>(R.id.tv_images_size)?.visibility = View.GONE
        }

        // `also` returns the Banner, so `start()` runs only when the banner view is found. If it
        // is missing, nothing is configured or started.
        mView.parentContextView?.findViewById<Banner>(R.id.banner)?.also {
            it.setImageLoader(GlideImageLoader())
            it.setBannerStyle(0)
            //设置图片网址或地址的集合
            it.setImages(images)
            //设置是否为自动轮播，默认是“是”。
            it.isAutoPlay(false)
            it.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // The selected page index is handed to the view to update the indicator; scroll
                // events are ignored.
                override fun onPageSelected(position: Int) {
                    mView.refreshBannerIndicatorType(position)
                }
            })
        }?.start()
    }

    /** 设置第三个模式的显示 */
    private fun setThirdModeShow(title: String) {
        // The title and data views are made visible only when the title view exists. Unlike the
        // fourth and fifth rows, no divider is shown for this row.
        mView.parentContextView?.findViewById<TextView>(R.id.tv_mode_title3)?.let {
            it.text = title
            it.visibility = View.VISIBLE
            mView.parentContextView?.findViewById<TextView>(R.id.tv_mode_data3)?.visibility = View.VISIBLE
        }
    }

    /** 设置第四个模式的显示 */
    private fun setFourthModeShow(title: String) {
        // Also shows `view_line_bottom3`, the divider tied to row 4.
        mView.parentContextView?.findViewById<TextView>(R.id.tv_mode_title4)?.let {
            it.text = title
            it.visibility = View.VISIBLE
            mView.parentContextView?.findViewById<TextView>(R.id.tv_mode_data4)?.visibility = View.VISIBLE
            mView.parentContextView?.findViewById<View>(R.id.view_line_bottom3)?.visibility = View.VISIBLE
        }
    }

    /** 设置第五个模式的显示 */
    private fun setFifthModeShow(title: String) {
        // Also shows `view_line_bottom4`, the divider tied to row 5.
        mView.parentContextView?.findViewById<TextView>(R.id.tv_mode_title5)?.let {
            it.text = title
            it.visibility = View.VISIBLE
            mView.parentContextView?.findViewById<TextView>(R.id.tv_mode_data5)?.visibility = View.VISIBLE
            mView.parentContextView?.findViewById<View>(R.id.view_line_bottom4)?.visibility = View.VISIBLE
        }
    }

    /** 绑定二维码 */
    private fun requestBindingQrCode(bindingQrCode: String, productId: String, callback: ((Boolean) -> Unit) = {}) {
        // The default `callback` does nothing. On any response reaching `get`, the callback
        // receives `ret`, or false for null, after a success toast when `ret` is true. `fail`
        // shows the server message through `StandToastUtil` before deferring to the base handler.
        mView.showLoadView()
        Request.request(HttpUtil.distributorApi().bindingQrCode(bindingQrCode, productId),
            "绑定商品", object : Result<HttpResponse?>() {
                override fun get(data: HttpResponse?) {
                    mView.hideLoadView()

                    if (data?.ret == true) {
                        StandToastUtil.showMsg(mContext.getString(R.string.dealer_my_commodity_pick_up_the_item))
                    }

                    callback(data?.ret ?: false)
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        mView.hideLoadView()
                    }
                }

                override fun fail(code: Int, msg: String?): Boolean {
                    StandToastUtil.showNewMsg(msg)

                    return super.fail(code, msg)
                }
            })
    }
}
