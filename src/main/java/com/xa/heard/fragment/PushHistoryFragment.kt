/*
 * Shows two lists of text-to-speech phrases under a tab bar whose pager pages are the two
 * RecyclerViews already present in the fragment layout, one for editable common phrases and one
 * for history. Once the view exists, notifyTts fills both adapters from a single request. Add,
 * edit and delete dialogs call the device service and, on success, either reload both lists or
 * patch the common adapter in place. The send action on either list passes the phrase to
 * textSelectNotify, which a host replaces through notifyTextSelect.
 */
package com.xa.heard.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.hss01248.dialog.StyledDialog
import com.hss01248.dialog.interfaces.MyDialogListener
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.adapter.SimpleTextAdapter
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.network.TtsTextResponse
import com.xa.heard.model.network.TtsTextResponse.TtsText.Tts
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil

class PushHistoryFragment : Fragment() {

    /**
     * Order matches pager positions: index 0 titles the common list and index 1 the history list,
     * read by getPageTitle.
     */
    private val titles by lazy {
        arrayOf(
            AApplication.getTxtString(R.string.push_message_author_mod_1),
            AApplication.getTxtString(R.string.hist_push)
        )
    }

    /**
     * Adapter for the common list, routing delete, edit and send actions; the position given to
     * edit is later used to patch that same row.
     */
    private val ttsAdapter by lazy {
        SimpleTextAdapter().also {
            it.setOnItemClickListener(object : SimpleTextAdapter.OnItemClickListener {
                override fun onItemClick(position: Int, text: Tts, operateType: Int) {
                    when (operateType) {
                        SimpleTextAdapter.OPERATE_DEL -> delCommonTts(text)
                        SimpleTextAdapter.OPERATE_EDIT -> showEditTtsDialog(text, position)
                        SimpleTextAdapter.OPERATE_PUT -> textSelectNotify(text.ttsText)
                    }
                }

            })
            it.contentType = SimpleTextAdapter.TYPE_COMMON
        }
    }
    /**
     * History rows only react to the send action; any other operate type falls through the when
     * and does nothing.
     */
    private val hisAdapter by lazy {
        SimpleTextAdapter().also {
            it.setOnItemClickListener(object : SimpleTextAdapter.OnItemClickListener {
                override fun onItemClick(position: Int, text: Tts, operateType: Int) {
                    when (operateType) {
                        SimpleTextAdapter.OPERATE_PUT -> textSelectNotify(text.ttsText)
                    }
                }
            })
            it.contentType = SimpleTextAdapter.TYPE_HISTORY
        }
    }

    /**
     * Defaults to a no-op, so sends made before a host registers a callback are dropped.
     */
    var textSelectNotify: (text: String) -> Unit = {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tts_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        notifyTts()
    }

    fun initView() {
        // The view!! calls rely on initView running after onCreateView has returned a view, as
        // onViewCreated ensures.
        view!!.findViewById<RecyclerView>(R.id.rv_common_text).also {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = ttsAdapter


        }
        view!!.findViewById<RecyclerView>(R.id.rv_history_text).also {
            it.layoutManager = (LinearLayoutManager(it.context))
            it.adapter = hisAdapter
        }

        // The pager gets its adapter only further down; setupWithViewPager follows adapter
        // changes, so the tabs are built once that adapter is set.
        view!!.findViewById<TabLayout>(R.id.tl_push_history).apply {
            setupWithViewPager(this@PushHistoryFragment.view!!.findViewById(R.id.vp_push_history))
        }

        view!!.findViewById<ConstraintLayout>(R.id.cl_add_common).setOnClickListener {
            showAddTtsDialog()
        }

        view!!.findViewById<TabLayout>(R.id.tl_push_history)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // Matches the tab by its displayed text, not its position, so the add area is
                    // visible only while the common tab is selected.
                    if (tab?.text == context?.getString(R.string.push_message_author_mod_1)) {
                        this@PushHistoryFragment.view!!.findViewById<ConstraintLayout>(R.id.cl_add_common)
                            .visibility = View.VISIBLE
                    } else {
                        this@PushHistoryFragment.view!!.findViewById<ConstraintLayout>(R.id.cl_add_common)
                            .visibility = View.GONE
                    }
                }
            })


        view!!.findViewById<ViewPager>(R.id.vp_push_history).also {
            it.adapter = object : PagerAdapter() {
                override fun isViewFromObject(view: View, `object`: Any): Boolean {
                    return view == `object`
                }

                override fun getPageTitle(position: Int): CharSequence {
                    return titles[position]
                }

                // Pages are not inflated here; the existing RecyclerViews are detached from their
                // current parent first, since a view with a parent cannot be added to another one.
                // Any position other than 1 falls back to the common list.
                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    val view = when (position) {
                        0 -> this@PushHistoryFragment.view!!.findViewById<RecyclerView>(R.id.rv_common_text)
                        1 -> this@PushHistoryFragment.view!!.findViewById<RecyclerView>(R.id.rv_history_text)
                        else -> this@PushHistoryFragment.view!!.findViewById<RecyclerView>(R.id.rv_common_text)
                    }
                    (view.parent as? ViewGroup)?.removeView(view)
                    container.addView(view)
                    return view
                }

                override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                    container.removeView(`object` as View)
                }

                override fun getCount(): Int {
                    // Fixed at two pages, matching the two entries in titles.
                    return 2
                }
            }


        }

    }


    /**
     * Lets the host receive the phrase text whenever a send action is tapped in either list.
     */
    fun notifyTextSelect(selectText: (text: String) -> Unit) {
        textSelectNotify = selectText
    }

    private fun notifyTts() {
        // One response carries both lists. Each adapter gets a fresh ArrayList copy that later
        // code mutates with removeAt. A null response leaves both lists unchanged.
        Request.request(HttpUtil.device().ttsText(), "请求tts文本", object : Result<TtsTextResponse>() {
            override fun get(response: TtsTextResponse?) {
                response?.let {
                    ttsAdapter.texts = arrayListOf<Tts>().apply { addAll(it.data.ttsText.map { it }) }
                    ttsAdapter.notifyDataSetChanged()
                    hisAdapter.texts = arrayListOf<Tts>().apply { addAll(it.data.ttsTextHistory.map { it }) }
                    hisAdapter.notifyDataSetChanged()
                }
            }

            override fun over(success: Boolean) {
            }

        })
    }

    /**
     * A null phrase opens no dialog; otherwise the dialog is prefilled with the current text
     * through msg.
     */
    fun showEditTtsDialog(text: TtsTextResponse.TtsText.Tts?, position: Int) {
        text ?: return

        StyledDialog.buildMdInput(context?.getString(R.string.edit_common), context?.getString(R.string.please_input_common), null,
            context?.getString(R.string.sure), context?.getString(R.string.cancel),
            object : MyDialogListener() {
                // Holds the last text reported through onGetInput; if nothing was reported it
                // stays empty, and that empty string is what gets sent on confirm.
                var input = ""
                override fun onFirst() {
                    editCommonTts(text, input, position)
                }

                override fun onSecond() {

                }

                override fun onGetInput(input1: CharSequence?, input2: CharSequence?) {
                    super.onGetInput(input1, input2)
                    // Kotlin's toString on a null CharSequence yields the text "null", so a null
                    // input is stored as that four-letter string.
                    input = input1.toString()
                }
            }).apply {
            msg = text.ttsText
        }.show()


    }

    /**
     * Same input dialog as the edit dialog but with no prefilled text; confirming sends the typed
     * phrase to addCommonTts.
     */
    private fun showAddTtsDialog() {
        StyledDialog.buildMdInput(context?.getString(R.string.add_common), context?.getString(R.string.please_input_common), null,
            context?.getString(R.string.sure), context?.getString(R.string.cancel),
            object : MyDialogListener() {
                var input = ""
                override fun onFirst() {
                    addCommonTts(input)
                }

                override fun onSecond() {

                }

                override fun onGetInput(input1: CharSequence?, input2: CharSequence?) {
                    super.onGetInput(input1, input2)
                    input = input1.toString()
                }
            }).show()
    }

    /**
     * The response body is ignored, so on success both lists are reloaded from the server instead
     * of inserting the new row locally.
     */
    private fun addCommonTts(common: String) {
        Request.request(HttpUtil.device().addTtsText(common), "", object : Result<ResultBean<String>>() {
            override fun get(response: ResultBean<String>?) {

            }

            override fun over(success: Boolean) {
                ToastUtil.show(if (success)
                    R.string.family_add_success
                else
                    R.string.add_error)

                if (success) {
                    notifyTts()
                }
            }

        })
    }

    /**
     * On success only the common adapter is patched in place at the given position; no reload
     * happens, so the history list is not refreshed here.
     */
    private fun editCommonTts(text: TtsTextResponse.TtsText.Tts?, newText: String, position: Int) {
        text ?: return

        Request.request(
            HttpUtil.device().updateTtsText(text.id, newText),
            "",
            object : Result<ResultBean<String>>() {
                override fun get(response: ResultBean<String>?) {
                }

                override fun over(success: Boolean) {
                    ToastUtil.show(
                        if (success)
                            R.string.edit_success
                        else
                            R.string.edit_error
                    )

                    if (success) {
                        (ttsAdapter.texts.get(position) as Tts).ttsText = newText
                        ttsAdapter.notifyItemChanged(position)
                    }
                }

            }
        )
    }

    /**
     * Set when a delete starts and cleared in over, whatever the outcome, so only one delete
     * request runs at a time.
     */
    private var isDeleting = false
    fun delCommonTts(text: TtsTextResponse.TtsText.Tts?) {
        text ?: return

        //删除请求未完成前忽略重复点击
        if (isDeleting) {
            return
        }
        isDeleting = true

        Request.request(HttpUtil.device().deleteTtsText(text.id), "", object : Result<ResultBean<String>>() {
            override fun get(response: ResultBean<String>?) {
            }

            override fun over(success: Boolean) {
                val content = if (success)
                    R.string.delete_success
                else
                    R.string.delete_error

                try {
                    ToastUtil.show(content)

                    if (success) {
                        // Looks the phrase up by equality rather than by the clicked position,
                        // because earlier removals may have shifted rows. An index of -1 makes
                        // removeAt throw, and the catch below absorbs that.
                        val removed=ttsAdapter.texts.indexOf(text)
                        ttsAdapter.texts.removeAt(removed)
                        ttsAdapter.notifyItemRemoved(removed)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Cleared after the try block, so a failing toast or removal cannot leave later
                // deletes blocked.
                isDeleting = false
            }
        })
    }

}
