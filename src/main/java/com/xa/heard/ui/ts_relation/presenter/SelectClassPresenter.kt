/*
 * Looks up the devices of one organisation, sending the Long id as text after showing the loader.
 * The view receives the device items, or an empty list if the response, its data or its items are
 * null. A failed call only hides the loader and delivers no list.
 */
package com.xa.heard.ui.ts_relation.presenter

import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.ts_relation.view.SelectClassView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.GeneralSearchDeviceResponse

class SelectClassPresenter : APresenter<SelectClassView>() {

  companion object {
    fun newInstance(v: SelectClassView): SelectClassPresenter {
      val m = SelectClassPresenter()
      m.mView = v
      return m
    }
  }

  fun requestDeviceByOrgID(orgId: Long){
    mView.showLoadView()
    Request.request(
        HttpUtil.device().generalSearchDevice(orgId.toString()),
        "普通用户根据组织ID获取设备信息",
        object : Result<GeneralSearchDeviceResponse>(){
          override fun get(response: GeneralSearchDeviceResponse?) {
            mView.hideLoadView()
            mView.resultDeviceData(response?.data?.items?: arrayListOf())
          }

          override fun over(success: Boolean) {
            if (!success) mView.hideLoadView()
          }

        })
  }
}
