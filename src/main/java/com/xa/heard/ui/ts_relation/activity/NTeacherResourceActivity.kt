/*
 * Shows the teacher-resource topic list and lets the user upload local files or create a topic
 * from the title bar's pop-up menu. The presenter fetches data and calls back into this activity;
 * the callbacks filter topics into mList, which the adapter displays. initData calls the presenter
 * created in initView, and a null presenter just skips the calls. The list reloads on every
 * resume, on an empty-layout retry and whenever true is posted on the "update_teacher_res" bus
 * key.
 */
package com.xa.heard.ui.ts_relation.activity

import android.os.Bundle
import android.widget.ImageView
import androidx.lifecycle.Observer

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.listner.JiaobenRightAdd
import com.xa.heard.ui.ts_relation.adapter.TeacherResourceTopicAdapter
import com.xa.heard.ui.ts_relation.presenter.NTeacherResourcePresenter
import com.xa.heard.ui.ts_relation.view.NTeacherResourceView
import com.xa.heard.utils.LiveDataBus
import com.xa.heard.utils.PopUtil
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.rxjava.response.QueryTeacherResContentResponse
import com.xa.heard.utils.rxjava.response.SearchStudentListResponse
import com.xa.heard.widget.EmptyLayout

import com.xa.heard.activity.ChooseLocalResActivity
import com.xa.heard.utils.shared.User

import kotlinx.android.synthetic.main.activity_my_jiaoben_res.*

import org.jetbrains.anko.internals.AnkoInternals

class NTeacherResourceActivity : AActivity(), NTeacherResourceView,
	EmptyLayout.EmptyRetry {

	private var mPresenter: NTeacherResourcePresenter? = null
	private var mAdapter: TeacherResourceTopicAdapter? = null
	/**
	 * The adapter keeps this same list, so callbackTeacherContent refills it in place and then
	 * notifies the adapter instead of replacing it.
	 */
	private var mList = ArrayList<QueryTeacherResContentResponse.DataBean>()

	override fun initView() {
		super.initView()

		setContentView(R.layout.activity_my_jiaoben_res)

		mPresenter = NTeacherResourcePresenter.newInstance(this)
		mPresenter?.setmContext(mContext)

		initTitleBar(mContext.getString(R.string.teacher_res))

		title_bar.setRightImage(R.mipmap.playlist_add)
		title_bar.onClick({
			PopUtil.jiaobenTopRight(mContext, title_bar.findViewById<ImageView>(R
				.id.img_title_bar_right), object :
				JiaobenRightAdd {
				override fun upload() {
					// The upload screen gets a fixed classify_id string and the user's org id as
					// extras.
					AnkoInternals.internalStartActivity(this@NTeacherResourceActivity,
						ChooseLocalResActivity::class.java, arrayOf(Pair("classify_id", "TeacherResourceActivity")
					, Pair("org_id_pub", User.orgId())))
				}

				override fun createDir() {
					AnkoInternals.internalStartActivity(this@NTeacherResourceActivity,
						CreateOrEditTeacherTopicActivity::class.java, arrayOf(
						))
				}
			})
		})

		// A row's changes posting true on this key (as 允许分组收看 does) reload the list while this
		// activity is at least started.
		LiveDataBus.get().with("update_teacher_res", Boolean::class.java).observe(this, Observer {
			if (it == true) mPresenter?.requestTeacherResTopicData()
		})
	}

	override fun initData(savedInstanceState: Bundle?) {

		mAdapter = TeacherResourceTopicAdapter(R.layout
			.adapter_teacher_res_topic_item, mList)

		RvUtil.initRvLinear(recyclerView, mContext)
		recyclerView.adapter = mAdapter

		mPresenter?.requestFocusOnStudentData()
	}

	override fun callbackStudentGroupList(group_list: List<SearchStudentListResponse.StudentGroup>) {
		// The groups are stored on the adapter without a notify, so rows only show them when they
		// are next bound.
		mAdapter?.mSTGroups?.clear()
		mAdapter?.mSTGroups?.addAll(group_list)
	}

	override fun callbackTeacherContent(data: MutableList<QueryTeacherResContentResponse.DataBean>) {
		// When the data is empty, the old rows in mList are left in place and only the no-data
		// view is shown.
		if (data.isEmpty()) {
			emptyLayout?.showNoData(mContext.getString(R.string.res_ia_empty_tips_add))
		} else {
			emptyLayout?.show()
			mList.clear()

			data.forEach {
				// Topics whose group name equals the localized filter string are dropped. For
				// example, 3 topics with one match give 2 rows.
				if (it.rmsUserfileGroup.name != resources.getString(R.string.teacher_mind_filter)) {
					mList.add(it)
				}
			}

			mAdapter?.notifyDataSetChanged()
		}
	}

	override fun showLoadView() {
		showLoadingDialog()
	}

	override fun hideLoadView() {
		hideLoadingDialog()
	}

	override fun onResume() {
		super.onResume()

		//无网络
		emptyLayout?.showNoNet(mContext.getString(R.string.no_internet), this)

		mPresenter?.requestTeacherResTopicData()
	}

	override fun retry() {
		mPresenter?.requestTeacherResTopicData()
	}
}
