/*
 * Shows a bottom-aligned, full-width dialog in which the user picks one of the organizations from
 * User.getOrgs in a drop-down list and confirms it. Tapping the name field toggles the list.
 * Picking an entry hides the list and stores that entry's name and id. The next button passes both
 * to the OrgNameCallBack before dismissing. setStartOrgName must run before the dialog is first
 * shown, because onCreate copies its text into the header only once.
 */
package com.xa.heard.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.hss01248.dialog.ScreenUtil
import com.xa.heard.R
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.shared.User

class OrgSelectDialog(context: Context, var callBack: OrgNameCallBack) : Dialog(context, R.style.Theme_WifiDialog) {


    /**
     * Loaded on first access, which happens when onCreate builds the list.
     */
    private val orgs by lazy {
        User.getOrgs()
    }
    /**
     * The chosen organization id as a string; empty means nothing is chosen, and the next button
     * then only shows a toast.
     */
    var orgId = ""
    private var mStartOrgName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_org_select)
        setCanceledOnTouchOutside(true)
        setLayout()
        findViewById<TextView>(R.id.tv_start_org_name).text = mStartOrgName
        findViewById<ImageView>(R.id.org_back).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.next_org).setOnClickListener {
            if (orgId == "") {
                StandToastUtil.showMsg("选择组织不能为空！")
            } else {
                callBack.getOrgId(orgId, findViewById<TextView>(R.id.name_org).text.toString())
                dismiss()
            }
        }
        findViewById<TextView>(R.id.name_org).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.name_org).setOnClickListener {
            if (findViewById<ListView>(R.id.list_org).visibility == View.GONE) {
                findViewById<ListView>(R.id.list_org).visibility = View.VISIBLE
            } else {
                findViewById<ListView>(R.id.list_org).visibility = View.GONE
            }
        }
        // data and idName are parallel lists, so a name's position in the list view is also the
        // index of its id.
        val data = arrayListOf<String>()
        val idName = arrayListOf<String>()
        orgs.forEach {
            data.add(it.orgName)
            idName.add(it.orgId.toString())
        }
        findViewById<ListView>(R.id.list_org).adapter = ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, data)
        findViewById<ListView>(R.id.list_org).setOnItemClickListener { parent, view, position, id ->

            //点击item后item消失
            findViewById<ListView>(R.id.list_org).visibility = View.GONE
            //点击item后item在编辑框中显示
            val item = data[position]
            findViewById<TextView>(R.id.name_org).text = item
            // For example, picking the third entry sets orgId to idName[2], the id of the same
            // organization whose name is now shown.
            orgId = idName[position]
        }
    }


    fun setStartOrgName(name: String) {
        // Prefixes the name with a localized title string; the result is shown only if this runs
        // before onCreate.
        mStartOrgName = context.getString(R.string.change_device_start_org_name_title) + name
    }

    fun setLayout() {

        val window = window
        window?.setGravity(Gravity.BOTTOM)
        val display = ScreenUtil.getWindowManager().defaultDisplay
        // 为获取屏幕宽、高
        val point = Point()
        display.getSize(point)
        window?.setLayout(point.x, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Zero decor padding lets the window span the whole display width set above.
        window?.decorView?.setPadding(0, 0, 0, 0)

    }

    interface OrgNameCallBack {
        fun getOrgId(orgId: String, orgName: String)
    }

    /**
     * Touches that reach the dialog itself, rather than a view that handles them, close an open
     * drop-down on release, and the event is still passed on.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            if (findViewById<ListView>(R.id.list_org).visibility == View.VISIBLE) {
                findViewById<ListView>(R.id.list_org).visibility = View.GONE
            }
        }
        return super.onTouchEvent(event)
    }

}
