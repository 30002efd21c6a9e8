/*
 * Shows paper books fetched through PaperInternetPresenter and opens ResourceListActivity for the
 * tapped book. initView builds the presenter, the recycler and its adapter, and initData then asks
 * the presenter for books. The presenter answers through resultSearchBookData, hasNullBookShow and
 * updateBookCount. The EmptyRetry callback repeats the same request. The list field feeds both the
 * adapter and the click handler.
 */
package com.xa.heard.ui.owner.activity

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.activity.ResourceListActivity
import com.xa.heard.adapter.PaperInternetAdapter
import com.xa.heard.extension.init
import com.xa.heard.extension.isEmpty
import com.xa.heard.model.bean.PaperInternetBookBean
import com.xa.heard.ui.owner.presenter.PaperInternetPresenter
import com.xa.heard.ui.owner.view.PaperInternetView
import com.xa.heard.widget.EmptyLayout

import org.jetbrains.anko.startActivity

class PaperInternetActivity : AActivity(), EmptyLayout.EmptyRetry, PaperInternetView {

    /**
     * Assigned in initView; retry and initData call it, so running either of them first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mPresenter: PaperInternetPresenter
    private var list: ArrayList<PaperInternetBookBean> = arrayListOf()
    private val paperInternetAdapter by lazy { PaperInternetAdapter(list, true) }
    override fun retry() {
        mPresenter.requestSearchBookData()
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_paper_internet)
        mPresenter = PaperInternetPresenter.newInstance(this@PaperInternetActivity)
        mPresenter.setmContext(mContext)
        // Shows 0 before any data arrives by replacing every '*' in count_book; updateBookCount
        // later writes the real count the same way, so a count of 12 puts 12 wherever the '*'
        // stood.
        findViewById<TextView>(R.id.tv_book_count).text = mContext.getString(R.string.count_book).replace("*", "0", false)
        findViewById<RecyclerView>(R.id.rc_paper_internet)?.init(mContext) {
            it.adapter = paperInternetAdapter
        };
        // Reads list by the clicked position, so list must stay in the same order as the adapter's
        // rows.
        paperInternetAdapter.setOnItemClickListener { adapter, _, position ->
            startActivity<ResourceListActivity>(
                "items" to list[position].items,
                "bookName" to list[position].bookName
            )
        }
        findViewById<FrameLayout>(R.id.fl_back).setOnClickListener {
            finish()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        mPresenter.requestSearchBookData()
    }

    override fun resultSearchBookData(data: List<PaperInternetBookBean>) {
        // An empty result leaves list untouched and shows the empty layout; a non-empty result is
        // appended to list and the adapter is told to redraw.
        if (data.isEmpty()) {
            emptyLayout?.isEmpty(list,mContext.getString(R.string.paper_internet_is_still_empty),R.drawable.icon_empty)
            return
        } else {
            list.addAll(data)
            paperInternetAdapter.notifyDataSetChanged()
        }
    }

    override fun hasNullBookShow() {
        emptyLayout?.isEmpty(list,mContext.getString(R.string.paper_internet_is_still_empty),R.drawable.icon_empty)
    }

    override fun updateBookCount(count: Int) {
        findViewById<TextView>(R.id.tv_book_count).text = getString(R.string.count_book).replace("*", count.toString(), false)
    }

}
