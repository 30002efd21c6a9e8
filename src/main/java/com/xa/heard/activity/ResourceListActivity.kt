/*
 * Shows a book's resources from a JSON array passed in the "items" extra, splitting it into two
 * lists: "res_list" entries become ChannelItem rows in rc_resource_one, and "singltonC" entries
 * become ResBean.ItemsBean audio rows in rc_resource_two. Parsing and layout happen once in
 * initView. A list with no entries has its section hidden, and when both are empty the empty
 * layout is shown instead. From initView until onDestroy the activity receives EventBus events,
 * and a ChannelContinuePlay event hands the audio entries, from the given position onward, to
 * sendMsg.
 */
package com.xa.heard.activity

import android.content.Intent
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.activity.newactivity.NewSeriseDetailActivity
import com.xa.heard.adapter.ClassifyListAdapter
import com.xa.heard.adapter.SeriseDetailAdapter
import com.xa.heard.eventbus.ChannelContinuePlay
import com.xa.heard.extension.isEmpty
import com.xa.heard.model.network.ChannelItem
import com.xa.heard.model.network.ResBean
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.player.PlayManager
import com.xa.heard.widget.EmptyLayout
import com.xa.heard.widget.recycleview.DiverDecoration

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_resource_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 资源列表页面
 */
class ResourceListActivity : AActivity(), EmptyLayout.EmptyRetry {

    /**
     * Audio entries parsed from the extra, filled only in initView; it is the same list given to
     * the rc_resource_two adapter and sliced by continuePlay.
     */
    private val mAudioBeanList = ArrayList<ResBean.ItemsBean>()


    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_resource_list)
        initTitleBar(mContext.getString(R.string.res_list))
        PlayManager.getInstance(this).enter()
        // Paired with unregister in onDestroy, so continuePlay only receives events between these
        // two calls.
        EventBus.getDefault().register(this)
        if (intent.hasExtra("items")) {
            val data = intent.getStringExtra("items")
            initTitleBar(intent.getStringExtra("bookName"))
            val asJsonArray = ClassOrJsonUtils.json2Bean(data ?: "", JsonArray::class.java)
            val refAudioList = ArrayList<ChannelItem>()
            for (i in 0 until asJsonArray.size()) {
                val ob: JsonObject = asJsonArray[i].asJsonObject
                // Entries are routed by their "type" field and any other type is dropped; each
                // kept object is re-serialised and parsed into its bean class.
                if (ob.get("type").asString == "singltonC") {
                    val itemAudioStr: String = ob.toString()
                    val itemAudio =
                        ClassOrJsonUtils.json2Bean(itemAudioStr, ResBean.ItemsBean::class.java)
                    mAudioBeanList.add(itemAudio)
                } else if (ob.get("type").asString == "res_list") {
                    val item: String = asJsonArray[i].asJsonObject.toString()
                    refAudioList.add(
                        ClassOrJsonUtils.json2Bean(
                            item, ChannelItem::class.java
                        )
                    )
                }
            }
            // With nothing to show, both sections are hidden and the method returns before any
            // adapter is set.
            if (mAudioBeanList.isEmpty() && refAudioList.isEmpty()) {
                ll_resource_one.visibility = View.GONE
                ll_resource_two.visibility = View.GONE
                empty_layout?.let {
                    val content = mContext.getString(R.string.res_list_is_empty_symbol)
                    it.isEmpty(mAudioBeanList, content, R.drawable.icon_empty)
                }
                return
            }

            if (refAudioList.size > 0) {
                val adapter = ClassifyListAdapter(mContext, refAudioList)
                // Tapping a category opens NewSeriseDetailActivity with the tapped item as
                // "channelId" and forwards this activity's own "params" bundle as
                // "classifyParams".
                adapter.onItemClick { books ->
                    val intent = Intent(mContext, NewSeriseDetailActivity::class.java)
                    intent.putExtra("channelId", books as Serializable)
                    intent.putExtra(
                        "classifyParams", this@ResourceListActivity.intent.getBundleExtra("params")
                    )
                    mContext.startActivity(intent)
                }
                rc_resource_one.isNestedScrollingEnabled = false
                rc_resource_one.layoutManager = LinearLayoutManager(mContext)
                rc_resource_one.adapter = adapter
                rc_resource_one.addItemDecoration(DiverDecoration(this, 1))
            } else {
                ll_resource_one.visibility = View.GONE
            }

            if (mAudioBeanList.size > 0) {
                val adapter = SeriseDetailAdapter(
                    R.layout.item_audio_push, mAudioBeanList, this
                )
                RvUtil.initRvLinear(rc_resource_two, applicationContext)
                rc_resource_two.adapter = adapter
            } else {
                ll_resource_two.visibility = View.GONE
            }
        }
        Log.i("Jfiesfgsgsefgse", "====" + intent.getStringExtra("items"))
    }

    override fun onResume() {
        super.onResume()
        bottomPlayView.setResume()
        emptyLayout.showNoNet(mContext.getString(R.string.no_internet), this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun continuePlay(continuePlay: ChannelContinuePlay) {
        // pos indexes mAudioBeanList, so for pos 2 of 5 entries the last 3 are sent; pos must lie
        // between 0 and the list size or subList throws.
        val pos = continuePlay.pos
        sendMsg(mAudioBeanList.subList(pos, mAudioBeanList.size))
    }

    override fun retry() {
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
