/*
 * Shows ways to add a family member to the current organisation: a QR code built from a join link
 * fetched from the server, a copy-link button, and adding someone by phone number. initView starts
 * the QR request and fills the family name, admin text and logo from the local user database. The
 * QR response fills copyUrl and shows the save button, and the copy and save actions depend on
 * that step having finished. The phone form checks the number locally before sending the join
 * request and clears itself when the request succeeds.
 */
package com.xa.heard.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.zennetra.utillib.permission.PermissionHelper
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.utils.RegularTools
import com.xa.heard.utils.SaveViewInBitmap
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.database.UserDBUtils
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.CreateQrResponse
import com.xa.heard.utils.rxjava.util.QRCodeUtil
import com.xa.heard.utils.shared.User

class AddFamilyActivity : AActivity() {
    /**
     * Stays empty until createQr receives qrcode_data, so copying before that, or after a failed
     * request, shows an error toast.
     */
    private var copyUrl =""
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_add_family)
        initTitleBar(mContext.getString(R.string.family_add_member))
        createQr()
        getFamilyInfo()
        findViewById<TextView>(R.id.tv_save_to_album).setOnClickListener {
            SaveViewInBitmap.saveQr(findViewById<CardView>(R.id.card_qr),mContext,contentResolver,Color.BLACK)
        }
        findViewById<TextView>(R.id.tv_copy).setOnClickListener {
            if (copyUrl.isEmpty()) {
                ToastUtil.show(R.string.family_qr_code_error)
                return@setOnClickListener
            }
            val clipboardManager =getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = ClipData.newPlainText(null,copyUrl)
            clipboardManager.primaryClip = clipData
        }
        findViewById<FrameLayout>(R.id.fl).setOnClickListener {
            // Checks run in order: first the empty check, then the mobile-number format check in
            // RegularTools.isMobile. Only a number that passes both is sent.
            if (findViewById<EditText>(R.id.et_input_phone).text.toString().isEmpty()) {
                ToastUtil.show(R.string.family_phone_num_null)
                return@setOnClickListener
            }
            if (!RegularTools.isMobile(findViewById<EditText>(R.id.et_input_phone).text.toString())) {
                ToastUtil.show(R.string.please_input_correct_num)
                return@setOnClickListener
            }
            Request.request(
                HttpUtil.org().joinFamily(
                    "addByPhone",
                    User.uid(),
                    User.orgId(),
                    findViewById<EditText>(R.id.et_input_phone).text.toString()
                ),
                "通过手机号添加成员",
                object : Result<HttpResponse>(){
                    override fun get(bean: HttpResponse?) {
                        // Success needs both a response and ret true. Otherwise err_msg is shown
                        // if present, so a null response or an empty message gives no feedback.
                        if (bean != null && bean.ret) {
                            StandToastUtil.showNewMsg(R.string.family_add_success)
                            findViewById<EditText>(R.id.et_input_phone).setText("")
                        }else{
                            bean?.err_msg?.let { msg -> StandToastUtil.showMsg(msg) }
                        }
                    }

                    override fun over(success: Boolean) {
                    }

                })
        }
    }

    private fun getFamilyInfo() {
        val dbUser = UserDBUtils(mContext).getById(User.uid())
        if (dbUser.orglist.size > 0){
            // Scans the user's cached organisations for the one matching the current orgId. If
            // none matches, the views keep their layout text.
            for (bean in dbUser.orglist) {
                if (bean.orgId == User.orgId()){
                    findViewById<TextView>(R.id.tv_name).text = bean.orgName
                    // The "_" placeholder in the admin text is replaced by the organisation name
                    // with the family word removed; for example, a name "Smith" plus that word
                    // leaves "Smith".
                    findViewById<TextView>(R.id.tv_admin).text =mContext.getString(R.string.family_org_admin_til).replace("_",bean.orgName.replace(mContext.getString(R.string.the_family),""))
                    bean.orgLogo?.let {
                        if (it.isNotEmpty())
                            // The logo is loaded only when orgLogo is both non-null and non-empty;
                            // otherwise the layout's default image stays.
                            ImageLoadUtils.loadRoundIcon(this,bean.orgLogo, findViewById<ImageView>(R.id.iv_head))
                    }
                }
            }
        }
    }

    private fun createQr() {
        // The join payload is the user id and organisation id joined by a dot, for example uid 12
        // and orgId 5 give "12.5", sent with the type FAMILY_JOIN.
        val request = HttpUtil.user().createFamilyQr(((User.uid() as Long).toString()+"."+User.orgId()), "FAMILY_JOIN")
        Request.request(request,"创建家庭",object : Result<CreateQrResponse>(){
            override fun get(bean: CreateQrResponse?) {
                bean?.data?.qrcode_data?.let {
                    copyUrl = it
                    val qrCodeBitmap = QRCodeUtil.createQRCodeBitmap(it, 300, 300)
                    // If the bitmap cannot be built, the handler returns before the save button is
                    // made visible. copyUrl is already set by then, so copying still works.
                    if (qrCodeBitmap == null) {
                        StandToastUtil.showMsg("生成二维码失败，请重试!")
                        return
                    }
                    findViewById<ImageView>(R.id.iv_qr_code).setImageBitmap(qrCodeBitmap)
                    // The save button is shown only after a QR image is in place, so the card
                    // saved by saveQr always holds a code.
                    findViewById<TextView>(R.id.tv_save_to_album).visibility =View.VISIBLE
                }
            }

            override fun over(success: Boolean) {
            }

        })
    }

    private fun saveQr() {
        val drawable =findViewById<ImageView>(R.id.iv_qr_code).drawable as BitmapDrawable
        val bitmap = drawable.bitmap
        PermissionHelper.externalStorage(mContext,object : PermissionHelper.RequestPermission{
            override fun onRequestPermissionSuccess() {
                MediaStore.Images.Media.insertImage(contentResolver,bitmap,System.currentTimeMillis().toString()+".jpg","")
                ToastUtil.show("保存成功")
            }

            override fun onRequestPermissionFailure() {

            }

        })

    }
}
