/*
 * Presenter for a dealer's product list screen. Item taps either redraw a row as selected or open
 * a product detail screen. Searches load the list from the distributor API, mark products already
 * held in BindingQrCodeActivity.mSelect, and hand the list to the view. The title bar takes one of
 * three forms, chosen by the view's mode: a plain title, a confirm button that writes the chosen
 * products back into that shared mSelect list, or a popup menu that starts the camera-gated scan
 * flow. The no-argument factory leaves mView unassigned, and every method here reads it, so the
 * view has to be set before use.
 */
package com.xa.heard.ui.channel.presenter

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.zennetra.utillib.permission.PermissionHelper
import com.xa.heard.R
import com.xa.heard.eventbus.channel.UpdateSelectCommodityEvent
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.channel.activity.BindingQrCodeActivity
import com.xa.heard.ui.channel.activity.CommodityInfoActivity
import com.xa.heard.ui.channel.adapter.CommodityAdapter
import com.xa.heard.ui.channel.view.CommodityListView
import com.xa.heard.ui.special.utils.OnNoDoubleClickListener
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.channel.CommodityListDataResponse
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.TitleBar
import com.xa.heard.activity.BindPhoneActivity
import com.xa.heard.ui.channel.activity.ScanCodeHmsActivity
import com.xa.heard.ui.mainlisten.fragment.UApplicationFragment
import com.xa.heard.utils.rxjava.ToastUtil
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

/**
 * 经销商商品相关列表逻辑处理
 */
class CommodityListPresenter : APresenter<CommodityListView>() {

    companion object {
        /**
         * Returns a presenter with no view attached; the caller must assign mView before calling
         * any method.
         */
        fun newInstance(): CommodityListPresenter {
            return CommodityListPresenter()
        }

        fun newInstance(v: CommodityListView): CommodityListPresenter {
            return CommodityListPresenter().apply {
                mView = v
            }
        }
    }

    /**
     * Set while the more-options popup is on screen and cleared only by its dismiss listener, so
     * repeated taps cannot stack popups.
     */
    private var isShowMoreDialog = false
    //等待绑定的企业商品ID
    private val mBindingSelectIds by lazy {
        BindingQrCodeActivity.mSelect.joinToString(",") { it.productId }
    }

    /**
     * 初始化商品列表点击事件
     * adapter 使用的adapter
     */
    fun initCommodityAdapterItemClick(adapter: CommodityAdapter?) {
        // position indexes straight into the view's list data, so that list has to stay in the
        // same order as the adapter's rows.
        adapter?.setOnItemClickListener { _, _, position ->
            if (mView.isSelectCommodity()) {//判断是点击查看商品详情还是用户选择
                this.refreshUserSelectListItem(adapter, position)
            } else {
                showCommodityInfoData(
                    mView.getCommodityListData()[position].productId,
                    mView.getCommodityListData()[position].code
                )
            }
        }
    }

    /**
     * 获取商品列表数据
     * productName  模糊查询
     */
    fun searchCommodityList(isCurrent: Boolean?, productName: String?) {
        // The loader is hidden in get on a response, in over when the call fails, and in fail for
        // error 50001.
        mView.showLoadView()
        Request.request(
            HttpUtil.distributorApi().searchCommodityList(isCurrent, productName),
            "搜索商品",
            object : Result<CommodityListDataResponse>() {
                override fun get(response: CommodityListDataResponse?) {
                    mView.hideLoadView()
                    if (response != null) {
                        if (response.ret) {
                            // A null or empty data field gives the view an empty list rather than
                            // no callback. A response with ret false gives no callback at all.
                            if (response.data.isNullOrEmpty()) {
                                mView.callbackCommodityListData(ArrayList())
                            } else {
                                //将已选择的商品进行标注选中
                                response.data?.forEach {
                                    // The cached ids are split on commas and matched exactly. For
                                    // example, the ids "a,b" mark product "a" as selected and
                                    // leave product "ab" unselected.
                                    it.isSelect = mBindingSelectIds.split(",").contains(it.productId)
                                }
                                mView.callbackCommodityListData(response.data ?: ArrayList())
                            }
                        }
                    }
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        mView.hideLoadView()
                    }
                }

                override fun fail(errCode: Int, errMsg: String?): Boolean {
                    // For error 50001 the view gets an empty list and the loader is hidden, then
                    // the default error handling still runs.
                    if (50001 == errCode) {
                        mView.callbackCommodityListData(ArrayList())
                        mView.hideLoadView()
                    }
                    return super.fail(errCode, errMsg)
                }
            }
        )
    }

    fun initTitleBar(titleBar: TitleBar) {
        titleBar.setLeftClickBack(true)
        // The branches are checked in order, so the my-products mode wins even if the view also
        // reports selection mode.
        if (mView.hasCheckMyCommodity()) {
            val title = mContext.getString(R.string.dealer_my_commodity_title)
            titleBar.setTitle(title)
        } else if (mView.hasSelectCommodity()) {
            titleBar.setRightText(R.string.confirm)
            titleBar.findViewById<TextView>(R.id.tv_title_bar_right).setOnClickListener(object : OnNoDoubleClickListener() {
                override fun onNoDoubleClickListener(v: View?) {
                    // Confirming with nothing selected shows a toast and leaves the shared
                    // selection as it was.
                    if (mView.getSelectItemNum().isEmpty()) {
                        StandToastUtil.showMsg(mContext.getString(R.string.dealer_my_commodity_show_please_select_commodity))
                        return
                    }
                    // The shared selection is replaced, not merged, before the event is posted.
                    // Listeners that read mSelect on UpdateSelectCommodityEvent therefore see only
                    // the new picks.
                    BindingQrCodeActivity.mSelect.let {
                        it.clear()
                        it.addAll(mView.getSelectItemNum())
                    }
                    EventBus.getDefault().post(UpdateSelectCommodityEvent(true))
                    mView.finishActivity()
                }
            })
        } else {
            titleBar.setRightImage(R.mipmap.icon_more_dealer)
            titleBar.findViewById<ImageView>(R.id.img_title_bar_right)
                .setOnClickListener(View.OnClickListener {
                    showMoreDialog(titleBar.findViewById<ImageView>(R.id.img_title_bar_right))
                })
        }
    }

    /**
     * 展开更多选项弹框
     */
    private fun showMoreDialog(showWhere: View) {
        if (isShowMoreDialog) {
            return
        }
        isShowMoreDialog = true
        val contentView = LayoutInflater.from(mContext)
            .inflate(R.layout.dialog_commodity_more_layout, null)
        val commodityMore = PopupWindow(
            contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true
        )
        contentView.findViewById<View>(R.id.tv_code_binding)
            .setOnClickListener(object : OnNoDoubleClickListener() {
                override fun onNoDoubleClickListener(v: View?) {
                    startScanCodeActivity(mContext, 2202)
                    commodityMore.dismiss()
                }
            })
        contentView.findViewById<View>(R.id.tv_code_unbinding)
            .setOnClickListener(object : OnNoDoubleClickListener() {
                override fun onNoDoubleClickListener(v: View?) {
                    startScanCodeActivity(mContext, 2202)
                    commodityMore.dismiss()
                }
            })
        commodityMore.contentView = contentView
        // A non-null background lets the popup close on outside touches on older Android versions.
        commodityMore.setBackgroundDrawable(ColorDrawable(0))
        // 设置好参数之后再show
        commodityMore.isOutsideTouchable = true
        commodityMore.isTouchable = true
        commodityMore.showAsDropDown(showWhere, 0, 0)
        // The listener is attached after showing, but it is in place before any dismiss can
        // happen, so the guard flag always gets reset.
        commodityMore.setOnDismissListener {
            isShowMoreDialog = false
        }
    }

    /**
     * 扫码绑定
     * @param context
     * @param mode 扫码类型
     */
    fun startScanCodeActivity(context: Context, mode: Int? = 2201) {
        // The phone check and the launch run only after camera permission is granted. Both the
        // grant and the denial reset UApplicationFragment.isDownQR to false.
        PermissionHelper.launchCamera(context, object : PermissionHelper.RequestPermission{
            override fun onRequestPermissionSuccess() {
                //判断手机号是否绑定
                val phone: String = User.phone()
                // A user with no bound phone is sent to the bind-phone screen instead of the
                // scanner, and the scan is not resumed afterwards.
                if (phone.isEmpty()) {//未绑定
                    ToastUtil.show(context.getString(R.string.show_user_app_binding_phone_number))
                    context.startActivity<BindPhoneActivity>()
                } else {//已绑定
                    context.startActivity<ScanCodeHmsActivity>("start_scan_code_type" to mode)
                }
                UApplicationFragment.isDownQR = false
            }

            override fun onRequestPermissionFailure() {
                UApplicationFragment.isDownQR = false
            }

        })
    }


    /**
     * 刷新item 用户选择的条目数据
     */
    private fun refreshUserSelectListItem(adapter: CommodityAdapter?, position: Int) {
        // This passes a payload so the adapter can refresh just this row. The selection state
        // itself is not changed here.
        adapter?.notifyItemChanged(position, "update_now_select_item")
    }

    /**
     * 进入商品详情页面 根据当前用户身份信息进行数据展示 默认不扫码绑定
     * @param productId 商品ID
     * qrCode 商品二维码
     */
    private fun showCommodityInfoData(productId: String, qrCode: String = "") {
        // The user identification picks the detail mode extra: 1 gives 1103 from my products and
        // 1102 otherwise, 2 gives 1101. Any other value opens nothing.
        when (User.getUserIdentification()) {
            1 -> {
                if (mView.hasCheckMyCommodity()) {//从我的商品进来
                    mContext.startActivity<CommodityInfoActivity>(
                        "show_commodity_info_mode" to 1103,
                        "product_id" to productId,
                        "scan_qr_code_data" to qrCode
                    )
                } else {
                    mContext.startActivity<CommodityInfoActivity>(
                        "show_commodity_info_mode" to 1102,
                        "product_id" to productId,
                        "scan_qr_code_data" to qrCode
                    )
                }
            }
            2 -> {
                mContext.startActivity<CommodityInfoActivity>(
                    "show_commodity_info_mode" to 1101,
                    "product_id" to productId,
                    "scan_qr_code_data" to qrCode
                )
            }
        }
    }

}
