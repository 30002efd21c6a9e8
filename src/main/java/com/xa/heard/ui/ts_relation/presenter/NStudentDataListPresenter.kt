/*
 * Fetches the unfiltered student list and the student group list for NStudentDataListView,
 * converts each into StudentListDataBean rows and returns them through callbackStudentDataList.
 * Both requests use the view's start and limit and end in a deal-with method, which also receives
 * a network-error flag from over on failure. For group rows it builds composite avatar bitmaps and
 * caches them in the companion's groupHeads map, keyed by group id. combineImages then asks the
 * view to refresh each matching row by its position in allBeans.
 */
package com.xa.heard.ui.ts_relation.presenter

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.util.Log

import com.othershe.combinebitmap.CombineBitmap
import com.othershe.combinebitmap.helper.Builder
import com.othershe.combinebitmap.layout.WechatLayoutManager
import com.othershe.combinebitmap.listener.OnProgressListener
import com.xa.heard.R
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.questionbank.util.DisplayUtils
import com.xa.heard.ui.ts_relation.bean.StudentListDataBean
import com.xa.heard.ui.ts_relation.view.NStudentDataListView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.SearchStudentListResponse

import java.util.concurrent.ConcurrentHashMap

class NStudentDataListPresenter  : APresenter<NStudentDataListView>() {


    companion object {
        /**
         * Shared by every presenter instance and written from image-loading callbacks, hence a
         * concurrent map; keys are groupId.toString().
         */
        val groupHeads = ConcurrentHashMap<String,Bitmap>()

        fun newInstance(studentDataListView: NStudentDataListView): NStudentDataListPresenter {
            val presenter = NStudentDataListPresenter()
            presenter.mView = studentDataListView
            return presenter
        }
    }

    fun getStudentDataList() {
        // An empty name queries all students in the page given by the view's start and limit.
        Request.request(HttpUtil.user().searchStudentList("",mView!!.start,mView!!.limit),
                "查询学生列表", object : Result<SearchStudentListResponse>() {
            override fun get(response: SearchStudentListResponse) {
                Log.d("zsdnbdj", "response: ")
                if (response.ret && response.data != null){
                    // A missing or non-ArrayList study_list is treated as empty; stu_count
                    // falls back to 0.
                    dealWithStudentData((response.data!!.study_list as? ArrayList<SearchStudentListResponse.Student>) ?: ArrayList<SearchStudentListResponse.Student>(),response.data!!.stu_count?:0,false)
                }else{
                    // ret false or null data is reported as an empty page with count 0 and no
                    // network error.
                    dealWithStudentData(ArrayList<SearchStudentListResponse.Student>(),0,false)
                }
            }

            override fun over(success: Boolean) {
                if (!success) {
                    // Only a failed request reaches this path, which reports an empty page with
                    // the network-error flag set.
                    dealWithStudentData(ArrayList<SearchStudentListResponse.Student>(),0,true)
                }
            }
        })
    }

    fun getStudentGroupDataList() {
        // Uses the same endpoint and paging as getStudentDataList but reads group_list instead of
        // study_list.
        Request.request(HttpUtil.user().searchStudentList("", mView!!.start, mView!!.limit),
                "查询学生分组列表", object : Result<SearchStudentListResponse>() {
                override fun get(response: SearchStudentListResponse) {
                    Log.d("TEST_GROUP", "response.ret:${response.ret},response.data!!.group_list#${response.data?.group_list} ")
                    if (response.ret && response.data != null) {
                        // A missing or non-ArrayList group_list is treated as empty.
                        dealWithStudentGroupData((response.data!!.group_list as? ArrayList<SearchStudentListResponse.StudentGroup>) ?: ArrayList<SearchStudentListResponse.StudentGroup>(), false)
                    } else {
                        dealWithStudentGroupData(ArrayList<SearchStudentListResponse.StudentGroup>(), false)
                    }
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        dealWithStudentGroupData(ArrayList<SearchStudentListResponse.StudentGroup>(), true)
                    }
                }
            })
    }

    /**
     * Maps raw students into beans tagged with item type 10004 and reports them together with
     * stuCount; an empty list is reported at once with both content flags false.
     */
    private fun dealWithStudentData(studyList: ArrayList<SearchStudentListResponse.Student>,stuCount:Int, showNetError: Boolean) {
        val returnList = ArrayList<StudentListDataBean>()
        try {
            if (studyList.isEmpty()) {
                mView!!.callbackStudentDataList(returnList, false, false, showNetError, stuCount)
                return
            }
            // Destructuring follows the component order of Student; the sixth component is
            // skipped, and userId fills both a Long field and its own raw slot.
            for ((studentId, studentName, teacherId, teacherHeadPic, classId, _, userId, ifDoJob, ifFinish, studentHeadPic, groups) in studyList) {
                returnList.add(StudentListDataBean(null, null, null, studentId, studentName,
                        teacherId, teacherHeadPic, classId, userId.toLong(), userId,
                        ifDoJob, ifFinish, null, studentHeadPic, groups, 10004))
            }
            mView!!.callbackStudentDataList(returnList, false, !studyList.isEmpty(), showNetError, stuCount)
        } catch (e: ClassCastException) {
            // A ClassCastException during conversion still calls back, passing whatever beans were
            // built before it, with both content flags false.
            mView!!.callbackStudentDataList(returnList, false, false, showNetError, stuCount)
        }
    }

    /**
     * Builds group rows tagged with item type 10002 from name, id, student count and head picture
     * URLs; group callbacks always pass 0 as the count and set the second flag rather than the
     * third.
     */
    private fun dealWithStudentGroupData(groupList: ArrayList<SearchStudentListResponse.StudentGroup>, showNetError: Boolean) {
        val returnList = ArrayList<StudentListDataBean>()
        try {
            if (groupList.isEmpty()) {
                Log.d("Test_GROUP", "groupList.isEmpty()#callbackStudentDataList")
                mView!!.callbackStudentDataList(returnList, false, false, showNetError, 0)
                return
            }
            groupList.forEach {
                returnList.add(StudentListDataBean(groupName = it.group_name, groupId = it.id, stuCount = it.study_count, studentHeadPics = it.getStudentHeadPicUrls(), item_type = 10002))
            }
            //callback
            Log.d("Test_GROUP", "callbackStudentDataList")
            mView?.callbackStudentDataList(returnList, !groupList.isEmpty(), false, showNetError, 0)
        } catch (e: ClassCastException) {
            Log.d("Test_GROUP", "ClassCastException#callbackStudentDataList")
            mView?.callbackStudentDataList(returnList, false, false, showNetError, 0)
        }
    }


    /**
     * 拼接图片
     */
    private fun combineImageItem(item: StudentListDataBean, callback: () -> Unit) {
        // Takes at most nine head pictures in list order, so later ones are dropped, and puts a
        // fixed logo URL in place of empty entries.
        val headPics = ArrayList<String>()
        item.studentHeadPics?.forEach {
            if (9 > headPics.size) {
                headPics.add(if (TextUtils.isEmpty(it)) "https://api.example/h5/images/android/logo.png" else it!!)
            }
        }

        // With at least one URL, CombineBitmap loads them asynchronously into a 45dp tile with a
        // gap of 2 in grey, and the cache write and callback happen only in onComplete. With none,
        // the default avatar is cached and the callback runs at once.
        if (headPics.isNotEmpty()) {
            val builder: Builder = CombineBitmap.init(mContext)
            builder.setLayoutManager(WechatLayoutManager())
                    .setPlaceholder(R.mipmap.default_avatar)
                    .setUrls(*headPics.toTypedArray())
                    .setGap(2)
                    .setGapColor(Color.parseColor("#e0e0e0"))
                    .setSize(DisplayUtils.dip2pxToInt(mContext, 45.toFloat()))
                    .setOnProgressListener(object : OnProgressListener {
                        override fun onStart() {}
                        override fun onComplete(bitmap: Bitmap) {
                            groupHeads[item.groupId.toString()] = bitmap
                            callback.invoke()
                        }
                    })
                    .build()
        } else {
            groupHeads[item.groupId.toString()] = (mContext.resources.getDrawable(R.mipmap.default_avatar) as BitmapDrawable).bitmap
            callback.invoke()
        }

    }

    fun combineImages(list: List<StudentListDataBean>) {
        // The view's bean list is read once here; a null view yields an empty list, so every
        // lookup misses and no row update is requested.
        val dataList = mView?.allBeans ?: ArrayList()
        list.forEach { item ->
            combineImageItem(item) {
                // indexOf relies on the equality of StudentListDataBean; items no longer present
                // give -1 and are skipped.
                val index = dataList.indexOf(item)
                if (index != -1) {
                    mView?.updateStuGroupBitmap(index)
                }
            }

        }
    }
}
