/*
 * Shows a list of series channels filtered by the extras of the launching Intent (type, topicName,
 * topicIds, classify) and keeps that list current. initView registers for EventBus events and
 * creates the presenter. initData builds the title bar and the RecyclerView. Each onResume gives
 * the presenter the classify value and asks it to refresh, and results come back through
 * callbackSeriesListSuccess. That callback refills mList, the list the adapter wraps. Payment,
 * borrow and return events refresh the stored state and then the list, and onDestroy removes the
 * EventBus registration.
 */
package com.xa.heard.ui.special.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.eventbus.BorrowSuccess
import com.xa.heard.eventbus.PaySuccess
import com.xa.heard.eventbus.ReturnBorrow
import com.xa.heard.model.bean.SeriseTypeBean
import com.xa.heard.model.network.ChannelItem
import com.xa.heard.model.network.ChannelResData
import com.xa.heard.model.network.ResBean
import com.xa.heard.ui.special.adapter.USeriesListAdapter
import com.xa.heard.ui.special.presenter.USeriesListPresenter
import com.xa.heard.ui.special.view.USeriesListView
import com.xa.heard.utils.player.PlayManager
import com.xa.heard.utils.player.model.Song
import com.xa.heard.view.PlayView
import com.xa.heard.widget.EmptyLayout
import com.xa.heard.widget.recycleview.DiverDecoration
import com.xa.heard.widget.recycleview.EndlessRecyclerOnScrollListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class USeriesListActivity : AActivity(), PlayView, PlayManager.Callback, USeriesListView, EmptyLayout.EmptyRetry {


    companion object {
        /**
         * The title travels in the Intent extras. The companion keeps the last one only as a
         * fallback for the no-title overload, which leaves the previous value in place.
         */
        private var mTitle: String? = ""

        /**
         * Puts no extras, so every getter below returns "" and initData falls back to the
         * companion's stored title.
         */
        fun initIntent(context: Context): Intent {
            return Intent(context, USeriesListActivity::class.java)
        }

        /**
         * The type extra is read back by getSeriesChannelName.
         */
        fun initIntent(context: Context, type: String?, title: String?): Intent {
            val intent = Intent(context, USeriesListActivity::class.java)
            // The title goes into the extras with type, so a recreated activity keeps its own title.
            this.mTitle = title
            intent.putExtra("title", title)
            intent.putExtra("type", type)
            return intent
        }

        /**
         * The classify extra also picks the channel id that onResume looks up in the database.
         */
        fun initIntent(context: Context, topicName: String?, classify: String?, title: String?): Intent {
            val intent = Intent(context, USeriesListActivity::class.java)
            this.mTitle = title
            intent.putExtra("title", title)
            intent.putExtra("topicName", topicName)
            intent.putExtra("classify", classify)
            return intent
        }

        /**
         * Same as the overload above, plus topicIds, which getSeriesTopicIds returns.
         */
        fun initIntent(context: Context, topicName: String?,topicIds:String?, classify: String?, title: String?): Intent {
            val intent = Intent(context, USeriesListActivity::class.java)
            this.mTitle = title
            intent.putExtra("title", title)
            intent.putExtra("topicName", topicName)
            intent.putExtra("topicIds", topicIds)
            intent.putExtra("classify", classify)
            return intent
        }
    }

    private var mAdapter: USeriesListAdapter? = null
    /**
     * This exact list object is handed to the adapter in initData, so results are copied into it
     * in place rather than replacing it.
     */
    private var mList = arrayListOf<ChannelItem>()

    private var mPresenter: USeriesListPresenter? = null


    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_serise_list)
        EventBus.getDefault().register(this)
        mPresenter = USeriesListPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)

    }

    override fun initData(savedInstanceState: Bundle?) {

        // Checks for the key rather than for null. An Intent from the no-argument overload has no
        // "title" key and uses the companion value, while a null title extra gives an empty title
        // on the next line.
        val title = if (intent?.hasExtra("title") == true) intent.getStringExtra("title") else mTitle
        initDefaultTitleBar(title ?: "")
        mTitleBar.setLeftClickBack(true)


        mAdapter = USeriesListAdapter(R.layout.item_serise, mList)

        val view = findViewById<RecyclerView>(R.id.rc_serise_list)

        view?.let {
            it.isNestedScrollingEnabled = false
            it.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(mContext)
            it.adapter = mAdapter
            it.addItemDecoration(DiverDecoration(mContext, 1))


            it.addOnScrollListener(mOnScrollListener)


        }


        // The presenter is given classify here, in onResume and in retry, each time re-read from
        // the Intent, before any list request is made.
        mPresenter?.mClassify = getSeriesClassify()


    }


    override fun onResume() {
        super.onResume()


        mPresenter?.mClassify = getSeriesClassify()
        mPresenter?.reFreshSeriesList()
        bottomPlayView.setResume()


        // Defaults to 1 when classify is empty. For classify "12,34" the first token gives
        // channelId 12.
        var channelId = 1L


        if (!TextUtils.isEmpty(getSeriesClassify())) {

            // the first id of the comma-separated classify list
            val data = getSeriesClassify()
            channelId = data?.split(",".toRegex())?.toTypedArray()?.get(0)!!.toLong()
        }


        // When the database holds no data for that channel id, the no-network view is shown with
        // this activity as its retry target, so retry() runs on tap.
        if (ChannelResData.getDataFromDB(channelId) == null) {
            emptyLayout.showNoNet(mContext.getString(R.string.no_internet), this)
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    override fun getSeriesChannelName(): String {
        return intent?.getStringExtra("type") ?: ""
    }

    override fun getSeriesId(): Long? {
        return null
    }

    override fun getSeriesTopicName(): String {
        return intent?.getStringExtra("topicName") ?: ""
    }

    override fun getSeriesTopicIds(): String {
        return intent?.getStringExtra("topicIds") ?: ""
    }

    override fun getSeriesClassify(): String {
        return intent.getStringExtra("classify") ?: ""
    }

    override fun callbackSeriesTypeSuccess(list: List<SeriseTypeBean>) {

    }

    /**
     * An empty result shows the no-data view and returns, leaving mList and the rows already shown
     * unchanged. Otherwise the content is shown, mList is refilled and the adapter is notified.
     */
    override fun callbackSeriesListSuccess(list: List<ChannelItem>) {


        if (list.isEmpty()) {
            emptyLayout.showNoData(getString(R.string.series_list_activity_list_null_text))
            return
        }
        emptyLayout.show()
        mList.clear()
        mList.addAll(list)
        mAdapter?.notifyDataSetChanged()
        mAdapter?.removeAllFooterView()


    }


    /**
     * Repeats the refresh from onResume, without the database check.
     */
    override fun retry() {

        mPresenter?.mClassify = getSeriesClassify()
        mPresenter?.reFreshSeriesList()
    }

    /**
     * Every touch in the activity reaches the bottom player view before normal dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        bottomPlayView.setTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Wraps the single resource in a one-song list, passes it to PlayManager and dispatches it,
     * then updates the bottom player view.
     */
    override fun getResDetailSuccess(audioBean: ResBean.ItemsBean?) {
        val song = Song(audioBean)

        val list = ArrayList<Song>()
        list.add(song)

        PlayManager.getInstance(this).getSongs(this, list)

        PlayManager.getInstance(this).dispatch()
        bottomPlayView.getRes()
    }


    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }


    private val mOnScrollListener = object : EndlessRecyclerOnScrollListener() {
        override fun onLoadNextPage(view: View?) {
            super.onLoadNextPage(view)
        }
    }


    /**
     * Calls refreshStateDB and then reFreshSeriesList, in that order, for each event below.
     */
    private fun refreshState() {

        mPresenter?.refreshStateDB()
        mPresenter?.reFreshSeriesList()

    }


    /**
     * 支付回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun paySuccess(success: PaySuccess?) {
        refreshState()
    }

    /**
     * All three subscribers run on the main thread, ignore the event payload and do the same
     * refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun borrowSuccess(success: BorrowSuccess?) {
        // 借听成功
        refreshState()


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun returnBorrow(success: ReturnBorrow?) {

        refreshState()
    }



}
