/*
 * Shows the items of one culture category whose id arrives in the "id" extra, fetched through
 * Request and shown with CultureAdapter, with EmptyLayout covering the no-id, empty and no-network
 * states. initView sets the layout and title bar, reads the id and then calls getCulture. retry
 * from EmptyLayout re-runs the same fetch. The list field is one ArrayList shared with the
 * adapter: each response refills it in place, and initRecyclerView either builds the adapter once
 * or notifies it.
 */
package com.xa.heard.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.CultureAdapter
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.CultureResponse
import com.xa.heard.widget.EmptyLayout

class CultureActivity: AActivity(), EmptyLayout.EmptyRetry {

    /**
     * EmptyLayout calls this because the activity passes itself as EmptyRetry to showNoNet; it
     * repeats the fetch with the same id_2.
     */
    override fun retry() {
        getCulture()
    }

    /**
     * The adapter keeps this same instance, so it is cleared and refilled in place rather than
     * reassigned; a new list would leave the adapter showing old rows.
     */
    private var list= ArrayList<CultureResponse.DataBean>()
    private var cultureAdapter: CultureAdapter? = null

    /**
     * Empty when the "id" extra is missing, which makes getCulture stop at its first check.
     */
    private var id_2=""
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_culture)
        initTitle()
        // Must be read before getCulture, which returns early while id_2 is empty.
        id_2 = intent.getStringExtra("id")?:""
        getCulture()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume; with a network it only readies the no-network tip and retry, so a
        // loaded list stays visible.
        emptyLayout.showNoNet(mContext.getString(R.string.no_internet), this)
    }

    private fun initTitle(){
        initTitleBar()
        mTitleBar.setBackgroundC(R.color.white)
        mTitleBar.setLeftImage(R.drawable.nav_btn_back_black)
        mTitleBar.findViewById<View>(R.id.title_back).setOnClickListener {
            finish()
        }
        mTitleBar.setTitle(intent.getStringExtra("title")?:"")
    }

    private fun getCulture() {
        // With no id no request is sent; the toast is the only feedback and the layout is left as
        // it was.
        if(id_2.isEmpty()){
            ToastUtil.show(mContext.getString(R.string.res_id_error))
            return
        }
        // The string is a label handed to Request.request along with the network call.
        Request.request(HttpUtil.res().cultureList(id_2),"子栏目", object :
            Result<CultureResponse>(){
            override fun get(response: CultureResponse?) {
                list.clear()
                list.addAll(response?.data?: arrayListOf())
                // An empty or null data field shows the no-content view after notifying any
                // existing adapter.
                if (list.isEmpty()) {
                    cultureAdapter?.notifyDataSetChanged()
                    emptyLayout.showNoData(mContext.getString(R.string.no_content_yet))
                    return
                }

                emptyLayout.show()
                initRecyclerView()
            }

            // Nothing runs when the request ends, so a failure leaves whatever the screen already
            // shows.
            override fun over(success: Boolean) {}
        })
    }

    private fun initRecyclerView() {
        val rv = findViewById<RecyclerView>(R.id.recyclerView)
        // The first non-empty response builds the adapter and the linear layout; later responses
        // only notify it, since it already wraps list.
        if (cultureAdapter == null) {
            cultureAdapter = CultureAdapter(R.layout.adapter_culture_item, list)
            findViewById<RecyclerView>(R.id.recyclerView).adapter = cultureAdapter
            RvUtil.initRvLinear(findViewById<RecyclerView>(R.id.recyclerView), mContext)
        } else {
            cultureAdapter?.notifyDataSetChanged()
        }
    }
}
