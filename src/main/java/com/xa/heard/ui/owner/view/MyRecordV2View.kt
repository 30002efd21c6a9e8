/*
 * Declares the callbacks a presenter uses to hand this screen a RecordCalculation and report each
 * recording state change.
 */
package com.xa.heard.ui.owner.view

import com.xa.heard.ui.owner.presenter.MyRecordV2Presenter
import com.xa.heard.utils.audiorecord.RecordCalculation
import com.xa.heard.view.AppView

/**
 * 首页-我的  我的录音列表v2
 */
interface MyRecordV2View : AppView{
    fun initRecordCalculation(recordCalculation: RecordCalculation)
    fun onRecordStateChange(state: MyRecordV2Presenter.RecordState)
}
