/*
 * Shows a student's voice messages as a list, loading pages of 15 through the presenter and
 * putting older pages at the top when the user scrolls up near it. Each reply arrives in
 * showLeaveMessage, which fills an empty list or prepends to a filled one. Tapping a row fetches
 * its resource by id and plays it in a single player, marking that row as playing and clearing any
 * other. When playback ends the row is cleared, and items of type 0 or 3 with feedback status 0
 * are reported as read. The adapter, the scroll listener and every callback share mList.
 */
package com.xa.heard.ui.questionbank.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.extension.delayExecute
import com.xa.heard.ui.questionbank.adapter.LeaveMessageAdapter
import com.xa.heard.ui.questionbank.presenter.LeaveMessagePresenter
import com.xa.heard.ui.questionbank.presenter.PushMessagePresenter
import com.xa.heard.ui.questionbank.view.LeaveMessageView
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.rxjava.response.questionbank.StuLeaveMessageResponse
import com.xa.heard.widget.EmptyLayout
import com.xa.heard.widget.TitleBar
import com.xa.heard.widget.media.VoicePlayView
import kotlinx.android.synthetic.main.activity_leave_message_layout.*

class LeaveMessageActivity : AActivity(), LeaveMessageView, EmptyLayout.EmptyRetry {

    // Set when a page request is sent and cleared when any page arrives, so scrolling cannot fire
    // a second request while one is pending.
    private var mLoadingLeaveMessageMoreType = false
    // Becomes false once a page returns fewer than 15 items, which stops further scroll loads.
    private var hasMore = true

    private var mPresenter: LeaveMessagePresenter? = null
    // Index 0 holds the oldest loaded message, because older pages are inserted at the front.
    private var mList = ArrayList<StuLeaveMessageResponse.StuLeaveMessageBean>()
    private var mAdapter: LeaveMessageAdapter? = null

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_leave_message_layout)
    }

    override fun initData(savedInstanceState: Bundle?) {
        initTitle()
        mPresenter = LeaveMessagePresenter.newInstance(this)
        mPresenter?.setmContext(this)
        // The first page uses offset 0 and a page size of 15.
        mPresenter?.requestLeaveMessagePushHistory(0, 15)
        findViewById<VoicePlayView>(R.id.vpv_voice_player).hide()
        initRvData()
    }

    private fun initRvData() {
        RvUtil.initRvLinear(rv_album, this)
        mAdapter = LeaveMessageAdapter(mList)
        mAdapter?.onListenDownClick { leaveMsgBean, position ->
            PushMessagePresenter.newInstance().getResByID(leaveMsgBean.resId) {
                vpv_voice_player.play(it) {
                    // This runs when playback finishes. The row is looked up again, since a page
                    // prepended during playback shifts every index.
                    val playedIndex = mList.indexOfFirst { item -> item.id == leaveMsgBean.id }
                    if (playedIndex >= 0) {
                        mList[playedIndex].isPlay = false
                        mAdapter?.notifyItemChanged(playedIndex, "update_is_play")
                    }
                    if (leaveMsgBean.itemType == 0 || leaveMsgBean.itemType == 3) {
                        if (leaveMsgBean.feedback_status == 0) {
                            mPresenter?.reportVoiceHaveRead(leaveMsgBean.taskId, leaveMsgBean.stuId) {
                                val readIndex = mList.indexOfFirst { item -> item.id == leaveMsgBean.id }
                                if (readIndex >= 0) {
                                    mList[readIndex].feedback_status = 1
                                    mAdapter?.notifyItemChanged(readIndex)
                                }
                            }
                        }
                    }
                }
                // This runs once the resource is fetched. It marks the tapped row by its tap-time
                // position.
                mList[position].isPlay = true
                mAdapter?.notifyItemChanged(position, "update_is_play")
                // When the tapped row is the last one, the list scrolls to the end after 250 ms.
                if (position >= mList.size - 1) {
                    delayExecute(250) {
                        rv_album.smoothScrollToPosition(mList.size - 1)
                    }
                }
                // Only one message plays at a time: reset any other playing item
                for ((index, item) in mList.withIndex()) {
                    if (item.isPlay && item.id != leaveMsgBean.id) {
                        item.isPlay = false
                        mAdapter?.notifyItemChanged(index, "update_is_play")
                    }
                }
            }
        }
        rv_album.itemAnimator?.changeDuration = 0
        // With no item animator, payload updates and range inserts are applied without animation.
        rv_album.itemAnimator = null
        rv_album.adapter = mAdapter

        // Load older messages when scrolling up near the top of the list
        rv_album.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!hasMore) return
                // A negative dy below -10 means an upward scroll of more than 10 pixels.
                if (dy < -10 && recyclerView.layoutManager is LinearLayoutManager) {
                    val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                    if (linearLayoutManager.findFirstVisibleItemPosition() < 5 && !mLoadingLeaveMessageMoreType) {
                        // The offset is the loaded count. With 30 items and the first visible row
                        // at 3, this asks for offset 30 and size 15.
                        mPresenter?.requestLeaveMessagePushHistory(mList.size, 15)
                        mLoadingLeaveMessageMoreType = true
                    }
                }
            }
        })
    }

    private fun initTitle() {
        title_bar.setBackgroundC(R.color.white)
        title_bar.setTitle(getString(R.string.application_student_leave_message))
        title_bar.setLeftClickBack(true)
        title_bar.setLeftImage(R.mipmap.nav_btn_back_black)
    }

    override fun showLeaveMessage(list: MutableList<StuLeaveMessageResponse.StuLeaveMessageBean>) {
        mLoadingLeaveMessageMoreType = false
        // The first page is shown with the newest message at the bottom. An empty first page shows
        // the no-data view and returns before hasMore is updated.
        if (mList.isEmpty()) {
            if (list.isEmpty()) {
                emptyLayout.showNoData(mContext.getString(R.string.not_leave_msg))
                return
            }
            emptyLayout.show()
            mList.addAll(list)
            mAdapter?.notifyDataSetChanged()
            rv_album.scrollToPosition(mList.size - 1)
        } else {
            // Prepending shifts existing rows. With 15 rows and 15 new ones, the old row 0 moves
            // to index 15.
            mList.addAll(0, list)
            rv_album.adapter?.notifyItemRangeInserted(0, list.size)
        }
        // A full page of 15 keeps hasMore true, while a page of 9 ends loading.
        hasMore = list.size >= 15
    }

    override fun retry() {
        mPresenter?.requestLeaveMessagePushHistory(0, 15)
        // Emptying mList sends the next reply through the first-page branch.
        mList.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (vpv_voice_player != null)
            // Releases the player when the activity is destroyed.
            vpv_voice_player?.release()
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }
}
