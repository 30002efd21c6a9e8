/*
 * Presenter that loads, saves and reorders the remote-control button topics for a selected
 * CommonBean, and fetches the organisation's student list for a ButtonManageView. The cache
 * methods run on a background thread via doAsync and post every view callback back through
 * runOnMain. The search and save methods show the loading view first and hide it in finally,
 * whether the cache call succeeded or threw. The student list goes through Request with a Result
 * callback instead.
 */
package com.xa.heard.ui.school.presenter

import android.util.Log
import com.xa.heard.extension.runOnMain
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.school.bean.CommonBean
import com.xa.heard.ui.school.view.ButtonManageView
import com.xa.heard.utils.remotecontrol.engine.BtnTopicBean
import com.xa.heard.utils.remotecontrol.engine.RemoteControlCache
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.FamilyUserResponse
import com.xa.heard.utils.rxjava.response.SearchChildDataResponse
import com.xa.heard.utils.shared.User
import org.jetbrains.anko.doAsync
import java.util.TreeMap

class ButtonManagePresenter : APresenter<ButtonManageView>() {

    companion object {
        fun newInstance(
            v: ButtonManageView
        ): ButtonManagePresenter {
            // mView must be set here before any request method is called, since results are
            // delivered only to it.
            val p = ButtonManagePresenter()
            p.mView = v
            return p
        }
    }

    //请求查询教学大类下的按钮主题列表
    fun searchRemoteControlButton(selectedButton: CommonBean) {
        doAsync {
            try {
                runOnMain {
                    mView?.showLoadView()
                }

                // The type is converted to a string and passed with the content to
                // RemoteControlCache as the lookup key.
                val btnTopics = RemoteControlCache.getStudentBtnTopics(selectedButton.type.toString(), selectedButton.content)

                runOnMain {
                    mView?.responseButtonRes(btnTopics)
                }

            } catch (e: Exception) {
                runOnMain {
                    // A failed lookup still reaches the view, but as an empty list, so it never
                    // sees a null result.
                    mView?.responseButtonRes(arrayListOf())
                }
            } finally {
                runOnMain {
                    mView?.hideLoadView()

                }
            }
        }
    }

    fun saveRemoteControlButton(bean: CommonBean, btnTopicBean: BtnTopicBean) {
        doAsync {
            try {
                runOnMain {
                    mView?.showLoadView()
                }

                // Success is reported only if putStudentBtnTopic returns without throwing.
                RemoteControlCache.putStudentBtnTopic(bean.type.toString(), bean.content, btnTopicBean)

                runOnMain {
                    mView?.responseSaveRemoteControlButton(true)
                }

            } catch (e: Exception) {
                runOnMain {
                    mView?.responseSaveRemoteControlButton(false)
                }
            } finally {
                runOnMain {
                    mView?.hideLoadView()

                }
            }
        }
    }

    //请求查询学生列表
    fun requestSearchStuList() {
        // A TreeMap keyed by student id iterates in ascending id order whatever the insertion
        // order, and a repeated id keeps only the last entry put.
        val list = TreeMap<Long/*stuId*/, FamilyUserResponse.StudentBean>()

        Request.request(HttpUtil.user().searchChildrenList("5"
            , null
            , User.orgId().toString()), "获取学生列表", object : Result<SearchChildDataResponse>() {
            override fun get(resp: SearchChildDataResponse?) {
                if (resp?.data != null) {
                    resp.data.sortedByDescending { it.id }.forEach {
                        list[it.id] = it
                    }

                    // Called only when the response has data, so a null response or null data
                    // produces no callback.
                    mView.callbackSearchChildrenData(list)
                }
            }

            override fun over(success: Boolean) {
                if (!success) {
                    // Only failure hides the loading view here.
                    mView.hideLoadView()
                }
            }
        })
    }

    //记录话题排序
    fun sortTopic(commonBean: CommonBean, contentList: List<BtnTopicBean>) {
        doAsync {
            try {
                // Writes the given list order into the cache under the same type and content key
                // used by search and save.
                RemoteControlCache.resortStudentBtnTopic(commonBean.type.toString(),commonBean.content,contentList)
                Log.d("测试","contentList:"+contentList.joinToString { it.name })
                runOnMain {
                    mView.sortTopicCallback(true)
                }
            }catch (e:Exception){
                runOnMain {
                    mView.sortTopicCallback(false)
                }
            }
        }
    }

    fun saveTopics(commonBean: CommonBean, contentList: List<BtnTopicBean>) {
        doAsync {
            try {
                // Uses the same resort call as sortTopic, so the two methods differ only in which
                // view callback they report to.
                RemoteControlCache.resortStudentBtnTopic(commonBean.type.toString(),commonBean.content,contentList)
                Log.d("测试","contentList:"+contentList.joinToString { it.name })
                runOnMain {
                    mView.saveTopicsCallback(true)
                }
            }catch (e:Exception){
                runOnMain {
                    mView.saveTopicsCallback(false)
                }
            }
        }
    }


}
