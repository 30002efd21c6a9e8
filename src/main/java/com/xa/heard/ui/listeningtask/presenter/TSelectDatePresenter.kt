/*
 * Fetches task data a month at a time for a calendar screen, caching it by day in mTaskMap and
 * telling the view which days have tasks. Choosing a day reads only that cache, so
 * searchDateTaskList returns items only for a month that searchMonthTaskList has already loaded,
 * and only when its date string matches the server's keys. mSearchDate ensures each month is
 * requested once. The rest builds the list's empty view and top decoration and formats a
 * CalendarDate into the padded request string.
 */
package com.xa.heard.ui.listeningtask.presenter

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ldf.calendar.Utils
import com.ldf.calendar.model.CalendarDate
import com.xa.heard.R
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.listeningtask.constant.TSelectCalendar
import com.xa.heard.ui.listeningtask.view.TSelectDateView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.SearchTaskListForMonthResponse
import com.xa.heard.utils.shared.User

class TSelectDatePresenter: APresenter<TSelectDateView>() {
    companion object {
        fun newInstance(v: TSelectDateView): TSelectDatePresenter {
            val presenter = TSelectDatePresenter()
            presenter.mView = v
            return presenter
        }
    }

    /**
     * Keys are the date strings exactly as the server returns them; entries are added for each
     * loaded month and never removed.
     */
    private var mTaskMap = HashMap<String, List<SearchTaskListForMonthResponse.MonthTaskInfo>>()

    /**
     * Months already requested, so each month is fetched only once for the life of this presenter.
     * The key is added before the request and removed if the request fails, so it can be retried.
     */
    private var mSearchDate = HashSet<String>()

    /** 根据月份查找数据 */
    fun searchMonthTaskList(month: String, mode: Int){
        // A one-digit month gets a leading zero, so "<year>-5" becomes "<year>-05"; otherwise the
        // input is kept as given, and input without a dash gives an empty key.
        val temps = month.split("-")
        val key = if (temps.size >= 2) if (temps[1].length == 1)  "${temps[0]}-0${temps[1]}" else month else ""

        // The key ignores mode, so a month already loaded in one mode is not requested again in
        // another.
        if (mSearchDate.contains(key)){
            return
        }
        mView.showLoadView()

        mSearchDate.add(key)

        //查找指定月份的听见任务列表
        Request.request(HttpUtil.resource().searchTaskForTime(User.orgId(),
            key, getSelectTaskModeCode(mode)), "根据月份查找任务列表",
            object :Result<SearchTaskListForMonthResponse>(){
                override fun get(response: SearchTaskListForMonthResponse?) {
                    mView.hideLoadView()

                    // Marks are keyed without zero padding: each server key is read as three
                    // dash-separated numbers, so "<year>-05-07" is marked as "<year>-5-7"; a key
                    // that is not three numeric parts throws here.
                    val hashMap = HashMap<String, String>()
                    response?.data?.let { monthData ->
                        for ((key, value) in monthData) {
                            mTaskMap[key] = value

                            val dateList = key.split("-")
                            val day = dateList[0].toInt().toString() +"-" + dateList[1].toInt().toString() + "-" + dateList[2].toInt().toString()
                            hashMap[day] = "1"
                        }
                    }

                    // Called even for a null response, passing an empty map.
                    mView.insertMarkData(hashMap)
                }

                override fun over(success: Boolean) {
                    if (!success){
                        mSearchDate.remove(key)
                        mView.hideLoadView()
                    }
                }

            })
    }

    /** 根据日期查找数据 */
    fun searchDateTaskList(date: String){
        // The lookup needs the server's key format, such as the zero-padded output of
        // formatRequestDateData; any other date gets an empty list.
        if (mTaskMap.containsKey(date)){
            val data = mTaskMap.get(date)
            mView.searchTaskList(data ?: mutableListOf())
        } else {
            mView.searchTaskList(arrayListOf<SearchTaskListForMonthResponse.MonthTaskInfo>())
        }
    }

    // 获取 日历 RecyclerView 空数据视图
    fun getEmptyView():View {
        // Inflated without a parent; only the reload button is hidden and the line is shown.
        val root =  LayoutInflater.from(mContext).inflate(R.layout.date_empty_view, null)
        root.findViewById<ImageView>(R.id.iv_reload).setImageResource(R.mipmap.img_prompt_xgsj)
        root.findViewById<TextView>(R.id.tv_reload).setText(R.string.no_data)
        root.findViewById<Button>(R.id.bt_reload).visibility = View.GONE
        root.findViewById<TextView>(R.id.tv_line).visibility = View.VISIBLE

        return root
    }

    /** 列表顶部自定义装饰-绘制 */
    fun getMoveTopDecoration(): RecyclerView.ItemDecoration {

        val mRectPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mRectPaint.style = Paint.Style.FILL
        mRectPaint.color = Color.WHITE

        val mLinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mLinePaint.style = Paint.Style.FILL
        mLinePaint.color = Color.rgb(0xcc, 0xcc, 0xcc)
        mLinePaint.strokeCap = Paint.Cap.ROUND

        return object : RecyclerView.ItemDecoration() {
            override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                super.onDrawOver(c, parent, state)
                // Draws over the items a white strip 30dp high, inset 15dp on each side, then a
                // gray bar 30dp wide centred horizontally, from 15dp to 18dp down.
                val vWidth = parent.width.toFloat()
                val hItem = Utils.dpi2px(mContext, 30f).toFloat()
                val vItem = hItem / 2
                val l = vItem
                val r = vWidth - vItem
                c.drawRect(l, 0f, r, hItem, mRectPaint)

                val line = vWidth / 2
                c.drawRect(line - vItem, vItem, line + vItem, Utils.dpi2px(mContext, 18f).toFloat(), mLinePaint);
            }
        }
    }

    /** 根据所选日期，格式化数据，返回 部分内容的数据请求参数 */
    fun formatRequestDateData(date: CalendarDate?): String{
        // A null date gives "". Month and day are zero-padded, so month 7 and day 3 become
        // "<year>-07-03".
        if (date == null) return ""

        var params = "${date.year}-"
        params += if (date.month < 10) "0${date.month}-" else "${date.month}-"
        params += if (date.day < 10) "0${date.day}" else "${date.day}"

        return params
    }

    private fun getSelectTaskModeCode(mode: Int): String{
        // START_TASK maps to "1", FINISH_TASK to "2", and any other mode to "3".
        var typeMode = when(mode){
            TSelectCalendar.START_TASK -> "1"

            TSelectCalendar.FINISH_TASK -> "2"

            else -> "3"
        }

        return typeMode
    }
}
