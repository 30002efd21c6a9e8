/*
 * Lets the user pick a province and then a city from areas stored in a local database, shown on
 * two linked wheels. The province wheel holds level-1 rows; choosing a province reloads the city
 * wheel from the rows whose parent is that province. currPro and currCity track the current
 * choice. If the table is empty, area data is fetched over HTTP, stored, and then the provinces
 * are loaded; while that is pending or if it fails, a refresh button takes the place of the
 * wheels. The start text returns (null, null) to the callback and the end text returns the current
 * province and city.
 */
package com.xa.heard.widget.wheelview

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.xa.heard.R
import com.xa.heard.extension.gone
import com.xa.heard.extension.requestBackOver
import com.xa.heard.extension.vis
import com.xa.heard.model.bean.AreaSyncBean
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.bean.databasebean.AreaBean
import com.xa.heard.utils.database.AreaDBUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.dialog.BottomDialog
import com.xa.heard.widget.wheelpicker.WheelPicker

/**
 * Describe:
 * 两联选择对话框，此对话框编辑的数据都是数据库
 */

class WheelProvinceCitySelectDialog private constructor(context: Context,private var currPro: AreaBean?,
                                                private var currCity: AreaBean?, private var onSelectedArea:(AreaBean?, AreaBean?)->Unit): BottomDialog(context) {


    companion object {
        /**
         * The constructor is private, so this is the way to create the dialog. The order matters:
         * findViews sets the lateinit views that initListeners and initWheelViews then use.
         */
        fun build(context: Context, currPro: AreaBean?, currCity: AreaBean?, onSelectedArea:(AreaBean?, AreaBean?)->Unit) =
                WheelProvinceCitySelectDialog(context, currPro, currCity, onSelectedArea).apply {
                    findViews()
                    initListeners()
                    initWheelViews()
                }
    }

    private lateinit var tvStart: TextView
    private lateinit var tvEnd: TextView
    private lateinit var tvTitle: TextView
    private lateinit var tvTitleStart: TextView
    private lateinit var tvTitleEnd: TextView
    private lateinit var cwvStart: WheelPicker
    private lateinit var cwvEnd: WheelPicker
    private lateinit var btnRefresh: Button


    /**
     * Parallel to the wheel text: the item at wheel position n is the bean at index n, so a
     * selected position can be turned back into an AreaBean.
     */
    private val listStart = ArrayList<AreaBean>()
    private val listEnd = ArrayList<AreaBean>()

    private var currPosStart = 0
    private var currPosEnd = 0


    private val areaDBUtils by lazy { AreaDBUtils(context) }

    fun findViews() {
        val layoutInflater: LayoutInflater = LayoutInflater.from(context)
        // Both title labels are hidden, and the inflated view becomes the dialog content.
        val view = layoutInflater.inflate(R.layout.wheel_two_tab_select_dialog, null)
        tvStart = view.findViewById(R.id.tv_start)
        tvEnd = view.findViewById(R.id.tv_end)
        tvTitle = view.findViewById(R.id.tv_title)
        tvTitleStart = view.findViewById(R.id.tv_title_start)
        tvTitleStart.visibility = View.GONE
        tvTitleEnd = view.findViewById(R.id.tv_title_end)
        tvTitleEnd.visibility = View.GONE
        cwvStart = view.findViewById(R.id.cwv_start)
        cwvEnd = view.findViewById(R.id.cwv_end)
        btnRefresh = view.findViewById(R.id.btn_refresh)
        setContentView(view)
    }

    fun initListeners() {
        // Dismisses the dialog and passes (null, null), so the caller gets no area.
        tvStart.setOnClickListener {
            dismiss()
            onSelectedArea.invoke(null, null)
        }
        // Confirms the dialog with whatever province and city are current at the moment of the
        // click.
        tvEnd.setOnClickListener {
            dismiss()
            onSelectedArea.invoke(currPro, currCity)
        }
        btnRefresh.setOnClickListener {
            requestAreaData()
        }
    }


    private fun requestAreaData() {
        val observable = HttpUtil.org().areaSync("0")
        // While loading has not finished, the refresh button shows in place of the wheels and the
        // dialog is shown. Once loading finishes, the wheels come back.
        requestBackOver(observable, "", over = { loadingFinish ->
            if (!loadingFinish) {
                //加载未完成
                btnRefresh.vis()
                cwvStart.gone()
                cwvEnd.gone()
                show()
            } else {
                btnRefresh.gone()
                cwvStart.vis()
                cwvEnd.vis()
            }
        }, success = {
            if (it.ret) {
                // The fetched items are stored and the returned version is saved before the
                // province wheel is rebuilt from the database.
                areaDBUtils.insert(it.data.items)
                User.editAreaVer(it.data.ver)
                getProsFromDB()
            } else {
                btnRefresh.vis()
                cwvStart.gone()
                cwvEnd.gone()
                show()
            }
        })
    }


    private fun getProsFromDB() {
        listStart.clear()

        currPosStart = 0
        // Each province pick updates currPro and rebuilds the city wheel for that province's
        // area_id.
        cwvStart.onItemSelectedListener = object : WheelPicker.OnItemSelectedListener{
            override fun onItemSelected(picker: WheelPicker, data: String, position: Int, fromUser: Boolean) {
                Log.d("WheelPicker", "Province:data:$data,position:$position")
                currPosStart = position
                currPro = listStart[position]
                getCitiesFromDB(listStart[position].area_id)
            }
        }
        // 在省份列表中定位之前选中的省份
        var selectedPro: AreaBean? = null
        // A province is matched to the earlier choice by area_id. If nothing matches, currPro
        // becomes null and the wheel starts at 0.
        areaDBUtils.getAreaLevel(1)?.forEachIndexed { index, area ->
            if(area.area_id == currPro?.area_id){
                currPosStart = index
                selectedPro = area
            }
            listStart.add(area)
        }
        currPro = selectedPro
        if (listStart.isEmpty()) {
            //没有数据，显示刷新按钮
            btnRefresh.vis()
            cwvStart.gone()
            cwvEnd.gone()
            show()
        } else {

            // The wheel shows area_name strings, while listStart keeps the matching beans at the
            // same index.
            cwvStart.setData(listStart.map { it.area_name })
            cwvEnd.setCyclic(listStart.size >= 7)
            if(currPro != null)
                cwvStart.setSelectedItemPosition(currPosStart, false)
            else cwvStart.setSelectedItemPosition(0, false)
            show()
        }
    }

    private fun getCitiesFromDB(proAreaId: String) {
        listEnd.clear()
        cwvEnd.onItemSelectedListener = object : WheelPicker.OnItemSelectedListener{
            override fun onItemSelected(picker: WheelPicker?, data: String?, position: Int, fromUser: Boolean) {
                Log.d("WheelPicker", "City:data:$data,position:$position")
                // Guards the placeholder case: a province with no cities shows a single empty
                // item, so position 0 has no bean in listEnd to read.
                if(listEnd.isEmpty()) return
                currPosEnd = position
                currCity = listEnd[position]
            }

        }
        currPosEnd = 0

        // 在城市列表中定位之前选中的城市
        var selectedCity: AreaBean? = null
        // Keeps the earlier city only if it lies under this province. Otherwise currCity becomes
        // null, and the wheel goes back to position 0.
        areaDBUtils.getAreasByParent(proAreaId)?.forEachIndexed { index, area ->
            if(area.area_id == currCity?.area_id){
                currPosEnd = index
                selectedCity = area
            }
            listEnd.add(area)
        }
        currCity = selectedCity

        var list = listEnd.map { it.area_name }.toMutableList()
        // The wheel is given one empty string when the province has no cities. listEnd stays
        // empty, so currCity stays null.
        if(list.isEmpty()){
            list.add("")
        }
        cwvEnd.setData(list)
        // Only lists of 7 or more items wrap around. For example, 5 cities scroll without cycling.
        cwvEnd.setCyclic(list.size >= 7)

        if(currCity != null)
            cwvEnd.setSelectedItemPosition(currPosEnd, false)
        else cwvEnd.setSelectedItemPosition(0, false)
    }


    fun initWheelViews() {
        // Loads from the network only when the area table has no rows; any stored rows are used as
        // they are.
        if (areaDBUtils.getAreaCount() == 0L) {
            requestAreaData()
        } else {
            getProsFromDB()
        }
    }


}
