/*
 * Shows a list of push messages in a RecyclerView, filled through the NSpeakerChatView callbacks.
 * initView sets the layout and creates the presenter, and initData wires the two title-bar buttons
 * and attaches the adapter. backHistory replaces the contents of the shared message list the
 * adapter was built with, and getNowMessageData returns that same list.
 */
package com.xa.heard.ui.mainlisten.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.activity.PushConfigActivity
import com.xa.heard.adapter.SpeakerChatAdapter
import com.xa.heard.model.network.CommonlyGroup
import com.xa.heard.model.network.PushMessage
import com.xa.heard.ui.mainlisten.presenter.NSpeakerChatPresenter
import com.xa.heard.ui.mainlisten.view.NSpeakerChatView

import org.jetbrains.anko.startActivity

class NSpeakerChatActivity : AActivity(), NSpeakerChatView, View.OnClickListener {

    private var mPresenter: NSpeakerChatPresenter? = null



    /**
     * Handed to the adapter when it is created, so backHistory refills this same instance in place
     * and then notifies the adapter.
     */
    private val mChatMsg = ArrayList<PushMessage>()
    /**
     * Starts true; backHistory sets it from the size of each received page.
     */
    private var hasMore = true
    private val mMsgAdapter by lazy { SpeakerChatAdapter(this@NSpeakerChatActivity,mChatMsg) }


    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_new_speaker_chat)
        // newInstance may return null, which leaves mPresenter null and skips setmContext.
        mPresenter = NSpeakerChatPresenter.newInstance(this)?.apply {
            setmContext(this@NSpeakerChatActivity)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.img_title_bar_left).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_title_bar_right).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.rv_speaker_chat_record).apply {
            layoutManager = LinearLayoutManager(this@NSpeakerChatActivity)
            adapter = mMsgAdapter
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_title_bar_left->{
                onBackPressed()
            }
            R.id.img_title_bar_right->{
                mContext.startActivity<PushConfigActivity>()
            }
        }
    }

    override fun backHistory(list: List<PushMessage>) {
        mChatMsg.clear()
        mChatMsg.addAll(list)
        mMsgAdapter.notifyDataSetChanged()
        // Jumps to the last item of the refilled list.
        findViewById<RecyclerView>(R.id.rv_speaker_chat_record).scrollToPosition(mChatMsg.size-1)
        // a page shorter than 15 messages means the history is exhausted
        this.hasMore = list.size >= 15
    }

    override fun getNowMessageData(): List<PushMessage> {
        // Returns the live list rather than a copy.
        return mChatMsg
    }

    /**
     * Group lists and deletion results are ignored on this screen.
     */
    override fun backCommonlyGroupList(list: List<CommonlyGroup>) {

    }

    override fun backDelSpeakerTaskList(ids: List<String>) {

    }
}
