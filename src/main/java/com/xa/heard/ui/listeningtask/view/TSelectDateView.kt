/*
 * Callbacks for the date picker: it receives a map of string marks and the month's tasks.
 */
package com.xa.heard.ui.listeningtask.view

import com.xa.heard.utils.rxjava.response.SearchTaskListForMonthResponse
import com.xa.heard.view.AppView

/**
 * 选择日期
 */
interface TSelectDateView: AppView {
    fun insertMarkData(hashMap: HashMap<String,String>)
    fun searchTaskList(list:List<SearchTaskListForMonthResponse.MonthTaskInfo>)
}
