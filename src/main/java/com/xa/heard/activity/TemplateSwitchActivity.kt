/*
 * Lets the user pick a template from a list fetched over the network, and controls when the screen
 * may be left. getTemplate fills the lazily built TemplateAdapter. An item click either opens
 * MainActivity or just finishes. The title and tip in initData and the back guard in onBackPressed
 * both read User.template() and User.restIsGuest(). So a guest, or a user with no saved template,
 * cannot back out and has to pick an item.
 */
package com.xa.heard.activity

import android.annotation.TargetApi
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.ActivityManager
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.TemplateAdapter
import com.xa.heard.listner.OnItemClickListener
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.network.Template
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.shared.User
import org.jetbrains.anko.startActivity

class TemplateSwitchActivity : AActivity() {
    /**
     * Built on first use, so it exists whichever of initView or initData reaches it first; the
     * clicked Template is not read here, the click only closes the screen.
     */
    private val templateAdapter: TemplateAdapter by lazy {
        TemplateAdapter().apply {
            setOnItemClickListener(object : OnItemClickListener<Template> {
                override fun onItemClick(position: Int, data: Template) {
                    // MainActivity is started for a guest, or when ActivityManager reports no
                    // MainActivity; otherwise this screen just finishes and control returns to the
                    // activity underneath.
                    if (User.restIsGuest() == "guest" || !ActivityManager.getInstance()
                            .findClassNameActivity(MainActivity::class.java)
                    ) {
                        (this@TemplateSwitchActivity).startActivity<MainActivity>()
                    }
                    (this@TemplateSwitchActivity).finish()
                }

            })
        }
    }


    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_template_switch)
        getTemplate()
    }

    override fun initData(savedInstanceState: Bundle?) {

        // A blank saved template picks the stage-choice title and shows the tip at
        // tv_template_switch_tip; a non-blank one picks the switch-school title and hides the tip.
        initTitleBar(if (User.template().isBlank()) mContext.getString(R.string.stage_choice) else mContext.getString(R.string.switch_school))
        // Routing the title-bar back button through onBackPressed gives it the same guard as the
        // system back key.
        mTitleBar.findViewById<View>(R.id.ll_back)
            .setOnClickListener { onBackPressed() }
        findViewById<RecyclerView>(R.id.rv_template)?.apply {
            layoutManager = LinearLayoutManager(this@TemplateSwitchActivity)
            adapter = templateAdapter
        }
        findViewById<TextView>(R.id.tv_template_switch_tip).visibility = if (User.template().isBlank()) View.VISIBLE else View.GONE
    }

    private fun getTemplate() {
        Request.request(HttpUtil.user().template, "", object : Result<ResultBean<List<Template>>>() {
            override fun get(resultBean: ResultBean<List<Template>>?) {
                // A null or failed result leaves the current list untouched; on success the whole
                // list is replaced, not appended.
                if (resultBean != null && resultBean.ret) {
                    templateAdapter.templates.clear()
                    templateAdapter.templates.addAll(resultBean.data)
                    templateAdapter.notifyDataSetChanged()
                }
            }

            override fun over(b: Boolean) {
            }
        })
    }

    override fun onBackPressed() {
        // Both conditions must hold: for example, a guest with a saved template still only sees
        // the toast.
        if (User.template().isNotEmpty() && User.restIsGuest() != "guest") {
            super.onBackPressed()
        } else {
            StandToastUtil.showNewMsg(mContext.getString(R.string.please_select_mod))
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun setStatusBarColor() {
        if (Build.VERSION.SDK_INT >= 19) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                //5.x开始需要把颜色设置透明，否则导航栏会呈现系统默认的浅灰色
                val window: Window = window
                //清除透明状态栏
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    //设置状态栏颜色
                    window.statusBarColor = resources.getColor(R.color.statubar_color)
                }
            } else {
                val localLayoutParams: WindowManager.LayoutParams = window.attributes
                localLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or localLayoutParams.flags
            }
        }
    }
}
