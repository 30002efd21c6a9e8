/*
 * Edits one field of an organisation's info, chosen by the integer code in the launch intent:
 * logo, region, name, address, phone or email. initView sets the layout, creates the presenter and
 * wires a live character counter, and initData then fills the title bar, pre-fills the chosen
 * field and shows only the matching input row. The activity also serves as the presenter's view,
 * exposing the edit box, code and bean and receiving callbacks such as saveOrgInfoSuccess. For the
 * logo, camera, gallery and crop results arrive in onActivityResult, which stores URIs on the
 * presenter and chains into cropPicture.
 */
package com.xa.heard.ui.setting.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.FileProvider

import com.google.android.material.textfield.TextInputLayout
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.model.bean.OrgInfoBean
import com.xa.heard.ui.setting.presenter.EditOrgInfoPresenter
import com.xa.heard.ui.setting.view.EditOrgInfoView
import com.xa.heard.utils.FileUtils
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.image.ImageUtils
import com.xa.heard.utils.rxjava.util.AntiShake

import java.io.File

class EditOrgInfoActivity : AActivity(), EditOrgInfoView, View.OnClickListener {

    /**
     * Read from the intent on first use. A missing extra gives 0, which takes the else branches:
     * the text field is shown and the counter is blank.
     */
    private val mEditCode by lazy { intent.getIntExtra("settingCode", 0) }
    /**
     * The bean is read by the field branches in initData and by the presenter through
     * getIntentOrgInfoBean, so those paths need the orgInfo extra.
     */
    private val mOrgInfo by lazy { intent.getSerializableExtra("orgInfo") as OrgInfoBean }
    private var mPresenter: EditOrgInfoPresenter? = null
    /**
     * Limit shown after the slash in the counter. It stays 0 for the logo, region and unknown
     * codes, whose counters are blanked.
     */
    private var maxTxtCount: Int = 0

    companion object {
        fun initIntent(ctx: Context): Intent = Intent(ctx, EditOrgInfoActivity::class.java)
        /**
         * The extra keys must match the ones read by the lazy fields above.
         */
        fun initIntent(ctx: Context, settingCode: Int, orgInfo: OrgInfoBean?): Intent = Intent(ctx, EditOrgInfoActivity::class.java)
            .putExtra("settingCode", settingCode)
            .putExtra("orgInfo", orgInfo)
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_org_info_setting)
        mPresenter = EditOrgInfoPresenter.newInstance(this)
        // The context is handed over right after creation, before initData makes any presenter
        // calls.
        mPresenter?.setmContext(mContext)
        // 监听输入框文字
        findViewById<EditText>(R.id.et_edit_feild).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Counts the whole field rather than the change, so pastes and deletions still give a
            // correct total, and uses maxTxtCount as it is at that moment.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val size = findViewById<EditText>(R.id.et_edit_feild).text.toString().length
                findViewById<TextView>(R.id.tv_count).text = "$size/$maxTxtCount"
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }

    override fun initData(savedInstanceState: Bundle?) {
        Log.d("sjdvbjsvbjhdbj", "initData: ${mPresenter?.getActivityBarTitle(mEditCode)}")
        // The title text comes from the presenter, keyed by the edit code.
        initDefaultTitleBar(mPresenter?.getActivityBarTitle(mEditCode))
        mTitleBar.setRightText(R.string.tv_save)
        mTitleBar.setLeftClickBack(true)
        mTitleBar.onClick({
            // The save action is left entirely to the presenter.
            mPresenter?.onActivityRightClick()
        })
        // 修改区划时查询区划数据
        if (mEditCode == 3120) {
            // Runs only for the region code, before the user can open the region picker.
            mPresenter?.syncArea()
        }

        // Both rows get this listener for every code. initViewVisibility hides whichever one does
        // not apply.
        findViewById<LinearLayout>(R.id.ll_image_select).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_type_select).setOnClickListener(this)
        when (mEditCode) {
            // 机构头像
            3122 -> {
                // The drawable is the fallback image for the round logo.
                ImageLoadUtils.loadRoundIcon(mContext, mOrgInfo.org_logo, findViewById(R.id.iv_image_icon), R.drawable.set_icon_zztx1)
                findViewById<TextView>(R.id.tv_count).text = ""
            }
            // 区划
            3120 -> {
                // An empty area_name leaves the area row blank, for the user to pick one.
                if (!TextUtils.isEmpty(mOrgInfo.area_name)) findViewById<TextView>(R.id.tv_type_value).text = mOrgInfo.area_name
                findViewById<TextView>(R.id.tv_count).text = ""
            }
            // 机构名称
            3121 -> {
                val data = mOrgInfo.org_name ?: ""
                findViewById<EditText>(R.id.et_edit_feild).setText(data)
                findViewById<EditText>(R.id.et_edit_feild).setSelection(data.length)
                maxTxtCount = 20
                findViewById<EditText>(R.id.et_edit_feild).maxEms = maxTxtCount
                // setText above fires the watcher while maxTxtCount is still 0, so a 7-character
                // name briefly shows "7/0". This line then corrects it to "7/20".
                findViewById<TextView>(R.id.tv_count).text = "${data.length}/$maxTxtCount"
            }
            // 地址
            3119 -> {
                val address = mOrgInfo.address ?: ""
                val data =
                    if (address.length > 80) address.subSequence(0, 80) else address
                findViewById<EditText>(R.id.et_edit_feild).setText(data)
                findViewById<EditText>(R.id.et_edit_feild).setSelection(data.length)
                maxTxtCount = 80
                findViewById<EditText>(R.id.et_edit_feild).maxEms = maxTxtCount
                findViewById<TextView>(R.id.tv_count).text = "${data.length}/$maxTxtCount"
            }
            // 电话
            3118 -> {
                val data = mOrgInfo.tel ?: ""
                findViewById<EditText>(R.id.et_edit_feild).setText(data)
                findViewById<EditText>(R.id.et_edit_feild).setSelection(data.length)
                maxTxtCount = 20
                findViewById<EditText>(R.id.et_edit_feild).maxEms = maxTxtCount
                findViewById<TextView>(R.id.tv_count).text = "${data.length}/$maxTxtCount"
            }
            // 邮箱
            3117 -> {
                val data = mOrgInfo.email ?: ""
                findViewById<EditText>(R.id.et_edit_feild).setText(data)
                findViewById<EditText>(R.id.et_edit_feild).setSelection(data.length)
                maxTxtCount = 30
                findViewById<EditText>(R.id.et_edit_feild).maxEms = maxTxtCount
                findViewById<TextView>(R.id.tv_count).text = "${data.length}/$maxTxtCount"
            }
            else -> {
                findViewById<TextView>(R.id.tv_count).text = ""
            }
        }
        // Called after the when, so the rows shown match the field that was just filled.
        initViewVisibility()
    }

    /**
     * 初始化要显示的内容
     */
    private fun initViewVisibility() {
        // Exactly one of the three input rows is visible for any code: image row for 3122, region
        // row for 3120, text field otherwise.
        when (mEditCode) {
            3122 -> {
                findViewById<LinearLayout>(R.id.ll_image_select).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_type_select).visibility = View.GONE
                findViewById<TextInputLayout>(R.id.til_feild).visibility = View.GONE
            }
            3120 -> {
                findViewById<LinearLayout>(R.id.ll_image_select).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_type_select).visibility = View.VISIBLE
                findViewById<TextInputLayout>(R.id.til_feild).visibility = View.GONE
            }
            else -> {
                findViewById<LinearLayout>(R.id.ll_image_select).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_type_select).visibility = View.GONE
                findViewById<TextInputLayout>(R.id.til_feild).visibility = View.VISIBLE
            }
        }
    }

    /**
     * 获取输入框
     */
    override fun getEditTextView(): EditText = findViewById(R.id.et_edit_feild)

    /**
     * 获取当前修改信息的类型码
     */
    override fun getIntentOrgFuncCode(): Int = mEditCode

    /**
     * 获取当前机构信息对象
     */
    override fun getIntentOrgInfoBean(): OrgInfoBean = mOrgInfo

    /**
     * 获取区划的输入框
     */
    override fun getAreaTextView(): TextView = findViewById(R.id.tv_type_value)

    /**
     * 获取统计文字数量的输入框
     */
    override fun getInputCountTextView(): TextView = findViewById(R.id.tv_count)

    /**
     * 上传图片失败
     */
    override fun upLoadImageFail(msg: String) = showTip(msg, false)

    /**
     * 执行startActivityForResult
     */
    override fun thisStartActivityForResult(intent: Intent, code: Int) =
        startActivityForResult(intent, code)

    /**
     * 区划选择框的返回
     *
     * @param province 省级区划
     * @param city     如果有则是市级区划，没有为空
     * @param district 如果有则是区县级区划，没有为空
     */
    override fun backSelectAreaData(province: String, city: String, district: String) {
        // The parts are joined with no separator. Empty city and district add nothing, so a
        // province-only pick shows just the province.
        findViewById<TextView>(R.id.tv_type_value).text = province + city + district
    }

    /**
     * 显示loading
     */
    override fun showLoadView() = showLoadingDialog()

    /**
     * 关闭loading
     */
    override fun hideLoadView() = hideLoadingDialog()

    /**
     * 修改成功
     */
    override fun saveOrgInfoSuccess() {
        showTip(mContext.getString(R.string.change_success), true)
        // RESULT_OK is set before finish so the launching screen receives a success result.
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * 保存失败
     */
    override fun saveOrgInfoFail(msg: String) = showTip(msg, false)


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK, including a cancelled camera, gallery or crop screen,
        // is dropped here, so the presenter's mImageUri keeps its previous value; it changes only
        // once a crop has been written.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            3115 -> {//选择了照相后的数据
                //得到照相所得图片的路径,并转为URI
                val imagePath: String = data?.getStringExtra("data") ?: ""
                val imageFile = File(imagePath)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mPresenter?.mCropUri = FileProvider.getUriForFile(
                        mContext,
                        "com.xa.heard.provider",
                        imageFile
                    )
                } else {
                    mPresenter?.mCropUri = Uri.fromFile(imageFile)
                }
                // The crop's result returns with request code 3114.
                mPresenter?.cropPicture()
            }
            3116 -> {//选择了从相册里面选择数后的数据
                // A gallery result without a URI is ignored, so no crop is started.
                if (data?.data == null) return
                //得到所选图片的地址
                val pathUri = data.data
                val imagePath =
                    FileUtils.getPath(mContext, pathUri!!) ?: ""
                val imageFile = File(imagePath)
                // Unlike the camera branch, this branch always builds a FileProvider URI, with no
                // version check.
                mPresenter?.mCropUri = FileProvider.getUriForFile(
                    this@EditOrgInfoActivity,
                    "com.xa.heard.provider",
                    imageFile
                )
                mPresenter?.cropPicture()
            }
            // The written crop becomes the presenter's mImageUri and mFilePath, and is read back
            // from there.
            3114 -> {//从裁剪后的数据
                mPresenter?.mImageUri = mPresenter?.mCropUri
                mPresenter?.mFilePath = mPresenter?.mCropFile
                // The logo preview is reloaded from the new image URI, so the user sees the crop
                // before saving.
                ImageLoadUtils.loadRoundIcon(
                    mContext,
                    ImageUtils.parsePicturePath(
                        this,
                        mPresenter?.mImageUri
                    ), findViewById(R.id.iv_image_icon)
                )
            }
        }
    }

    /**
     * 点击事件的处理
     */
    override fun onClick(v: View) {
        //在onClick中加上抗晃动判断，防止控件被多次连续点击。
        if (AntiShake.instance().check(v.id)) {
            // A click that AntiShake flags as a repeat on the same view id is dropped, so a dialog
            // cannot be opened twice.
            return
        }
        when (v.id) {
            R.id.ll_image_select -> {
                mPresenter?.showBottomMenuDialog()
            }
            R.id.ll_type_select -> {
                // The clicked row is handed to the presenter along with the request.
                mPresenter?.showAreaDialog(v)
            }
        }
    }
}
