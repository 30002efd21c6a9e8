/*
 * Shows the list of recording topics and opens a topic's recordings, carrying the student action
 * and two date strings passed in through toInstance. initView registers an observer on the view
 * model's topic data, asks for the topics, shows the loading dialog and only then sets the layout.
 * initData binds the RecyclerView to an adapter over the same topicList that the observer refills
 * in place. Menu actions on a topic and the title bar's add button lead elsewhere, and a finished
 * menu action fetches the topics again so the observer redraws the list.
 */
package com.xa.heard.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.RecordTopicListAdapter
import com.xa.heard.extension.recordTopicMenu
import com.xa.heard.model.network.RecordTopic
import com.xa.heard.ui.mainlisten.activity.NewRecordTopicInfoActivity
import com.xa.heard.ui.school.bean.StudentActionBean
import com.xa.heard.utils.shared.User
import com.xa.heard.viewmodel.RecordViewModel
import com.xa.heard.widget.TitleBar
import org.jetbrains.anko.startActivity

/**
 * 功能作用：录音话题列表
 *
 */
class RecordTopicListActivity : AActivity() {
    /**
     * Stays null when the caller passes no student action, and the null is forwarded unchanged to
     * RecordListActivity.
     */
    private val studentActionNullable: StudentActionBean? by lazy {
        intent?.getParcelableExtra<StudentActionBean>("studentAction")
    }
    /**
     * A missing extra becomes an empty string rather than null.
     */
    private val actionDate: String by lazy { intent?.getStringExtra("actionDate") ?: "" }
    private val timeoutDate: String by lazy { intent?.getStringExtra("timeoutDate") ?: "" }
    private val recordViewModel: RecordViewModel by lazy {
        ViewModelProvider(this).get(RecordViewModel::class.java)
    }

    companion object {
        /**
         * Lets Java callers use RecordTopicListActivity.toInstance without going through
         * Companion.
         */
        @JvmStatic
        fun toInstance(
            context: Context, studentAction: StudentActionBean?,
            actionDate: String,
            timeoutDate: String,
        ) {
            val intent = Intent(context, RecordTopicListActivity::class.java)
            intent.putExtra("studentAction", studentAction)
            intent.putExtra("actionDate", actionDate)
            intent.putExtra("timeoutDate", timeoutDate)
            context.startActivity(intent)
        }
    }

    /**
     * The adapter holds this same list instance, so the observer must clear and refill it in place
     * rather than replace it.
     */
    private val topicList = ArrayList<RecordTopic>()
    private val topicAdapter by lazy {
        RecordTopicListAdapter(topicList).apply {
            // The first lambda handles a plain item click; the second handles the menu for a
            // topic.
            onClick({
                RecordListActivity.toInstance(
                    mContext,
                    it,
                    studentActionNullable,
                    actionDate,
                    timeoutDate
                )
            }) { procTopic ->
                recordTopicMenu(
                    procTopic,
                    User.isSchool()
                ) {
                    // Refetching after a menu action makes the observer run again and refresh the
                    // list and count.
                    recordViewModel.getRecordTopics()
                }
            }
        }
    }

    override fun initView() {
        // A null result leaves the old list untouched but still hides the loading dialog and
        // updates the empty state.
        recordViewModel.subRecordTopic().observe(this) {
            hideLoadView()
            if (it != null) {
                topicList.clear()
                topicList.addAll(it)
                // The "*" in the string resource is replaced by the count, so three topics put "3"
                // in its place.
                findViewById<TextView>(R.id.tv_record_topic_num).text =
                    mContext.getString(R.string.total_of_topics)
                        .replace("*", topicList.size.toString())
                topicAdapter.notifyDataSetChanged()
            }
            // The empty-or-content choice is made 100 ms later and reads topicList at that moment.
            emptyLayout.postDelayed({
                if (topicList.isEmpty()) {
                    emptyLayout.showNoData(mContext.getString(R.string.your_no_record))
                } else
                    emptyLayout.show()
            }, 100)
        }
        recordViewModel.getRecordTopics()
        showLoadView()
        // The observer looks up views by id, so the layout has to be set before any result is
        // delivered on the main thread.
        setContentView(R.layout.activity_record_topic_list)
        initTitle()
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Before the first result arrives topicList is empty, so the count reads 0 here.
        findViewById<TextView>(R.id.tv_record_topic_num).text =
            mContext.getString(R.string.total_of_topics)
                .replace("*", topicList.size.toString())
        findViewById<RecyclerView>(R.id.rv_record_topic_list).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = topicAdapter
        }
    }

    private fun initTitle() {
        findViewById<TitleBar>(R.id.title_bar).apply {
            setTitle(mContext.getString(R.string.record_list))
            setBackgroundC(R.color.white)
            setLeftImage(R.drawable.nav_btn_back_black)
            setRightImage(R.mipmap.icon_addto1)
            // The first lambda handles the right image, which opens the new-topic screen; the
            // second handles the left image, which goes back.
            onClick({
                startActivity<NewRecordTopicInfoActivity>()
            }) {
                onBackPressed()
            }
        }
    }
}
