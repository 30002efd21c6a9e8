/*
 * Shows the books scanned for the current user's organization, with a count line and a tappable
 * list. The list is filled when the screen's data loads and again on retry, both through
 * getScanBook. getScanBook parses the JSON response into PaperInternetBookBean entries in the
 * shared list that backs the adapter. It then refreshes the count text and the empty-state view.
 * Tapping a book opens ResourceListActivity with that book's items and name.
 */
package com.xa.heard.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import android.widget.FrameLayout
import android.widget.TextView
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.PaperInternetAdapter
import com.xa.heard.extension.init
import com.xa.heard.extension.isEmpty
import com.xa.heard.model.bean.PaperInternetBookBean
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.EmptyLayout
import com.google.gson.JsonObject

/**
 * 纸网互联
 */
class PaperInternetActivity : AActivity(), EmptyLayout.EmptyRetry {

    private var mResList = ""
    private  var mSingltonC = ""
    private var list = arrayListOf<PaperInternetBookBean>()
    /**
     * The adapter keeps this same list instance, so changes made in place followed by
     * notifyDataSetChanged are what reach the screen; reassigning list would leave the adapter
     * showing the old one.
     */
    private val paperInternetAdapter : PaperInternetAdapter by lazy {
        PaperInternetAdapter(list,true)
    }

    override fun retry() {
        getScanBook()
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_paper_internet)
        // Placeholder count shown until a response sets the server-reported total.
        findViewById<TextView>(R.id.tv_book_count).text = "共有0本图书"
        findViewById<RecyclerView>(R.id.rc_paper_internet)?.init(this) {
            it.adapter = paperInternetAdapter
        }
        paperInternetAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(this, ResourceListActivity::class.java)
            // items is the raw JSON text of the book's items element, or null when the response
            // entry had no items field.
            intent.putExtra("items", list[position].items)
            intent.putExtra("bookName", list[position].bookName)
            startActivity(intent)
        }
        findViewById<FrameLayout>(R.id.fl_back).setOnClickListener {
            finish()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        getScanBook()
    }

    private fun getScanBook(){
        // Both an empty booksCount and a missing data block leave the list as it was; the request
        // callbacks below only rebuild it from a successful payload.
        Request.execute(HttpUtil.res().getScanBook("", User.orgId().toLong().toString(), "AN", ""), "获取当前用户所扫图书", object : Result<JsonObject>(){
            override fun get(response: JsonObject?) {
                if (response != null) {
                    val dataElement = response.get("data")
                    // If "data" is absent or an explicit JSON null, this block is skipped.
                    if (dataElement != null && !dataElement.isJsonNull) {

                        val data = dataElement.asJsonObject
                        // The count comes from the server's booksCount, not from the number of
                        // entries parsed, so the two can differ.
                        findViewById<TextView>(R.id.tv_book_count).text = "共有${data.get("booksCount").asString}本图书"

                        val bookList = data.get("bookList")?.asJsonArray
                        if (bookList != null) {
                            // Clearing happens only when bookList is present, so a response
                            // without it keeps the previously shown books.
                            list.clear()
                            // map is used only for its side effect of appending to list; its
                            // result is discarded.
                            bookList.map {
                                val jsonObject = it.asJsonObject
                                list.add(PaperInternetBookBean(
                                        jsonObject.get("poster").asString,
                                        jsonObject.get("bookName").asString,
                                        jsonObject.get("itemCount").asString,
                                        jsonObject.get("items")?.toString()
                                ))
                            }
                            paperInternetAdapter.notifyDataSetChanged()
                        }
                    }

                    // Checked here after parsing and again in over, so the empty view also
                    // reflects the list when the request ends without a usable response.
                    emptyLayout?.isEmpty(list, "纸网互联还是空的哦！", R.drawable.icon_empty)
                }
            }

            override fun over(success: Boolean) {
                emptyLayout?.isEmpty(list, "纸网互联还是空的哦！", R.drawable.icon_empty)
            }
        })
    }
}
