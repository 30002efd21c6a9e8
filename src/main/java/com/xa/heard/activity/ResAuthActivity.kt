/*
 * Loads a resource directory tree for an organisation and group, flattens it into three-level
 * expandable items, and lets a teacher submit the chosen level-2 resources to the student group.
 * Each load clears the shared list, sets treeLoaded and rebuilds the items before refreshing the
 * RecyclerView. Until a load succeeds, onResume shows the no-network state, and the retry callback
 * runs the same load again. resAuth reads the list, sends the chosen ids, and asks for
 * confirmation when none are chosen.
 */
package com.xa.heard.activity

import android.app.AlertDialog
import android.widget.Button
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.ExpandableItemAdapter
import com.xa.heard.extension.gone
import com.xa.heard.extension.isEmpty
import com.xa.heard.extension.request
import com.xa.heard.extension.vis
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.DirTreeResponse
import com.xa.heard.utils.rxjava.response.Level1Item
import com.xa.heard.utils.rxjava.response.Level2Item
import com.xa.heard.utils.rxjava.response.ResTreeItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.xa.heard.widget.EmptyLayout

/**
 * 功能作用：未授权资源页面
 *
 */
class ResAuthActivity : AActivity(), EmptyLayout.EmptyRetry {
    /**
     * Missing extras become empty strings and are sent to both requests as they are.
     */
    private val orgId by lazy { intent.getStringExtra("org_id_pub") ?: "" }
    private val groupId by lazy { intent.getStringExtra("group_id") ?: "" }
    /**
     * The list is cleared only inside the success callback, so a failed reload keeps the previous
     * tree on screen.
     */
    private fun getResTree() {
        request(HttpUtil.user().queryDirTree(orgId, groupId), "教师  查询目录树"
        ) {
            list.clear()
            treeLoaded = true
            addData2Item(it)
        }
    }

    /**
     * Only top-level ResTreeItem entries are added directly; levels one and two are attached as
     * sub-items.
     */
    private val list = ArrayList<MultiItemEntity>()
    /**
     * Set only after a successful load, and read by onResume to decide whether to show the
     * no-network state.
     */
    private var treeLoaded = false

    override fun retry() {
        getResTree()
    }

    private fun addData2Item(response: DirTreeResponse?) {
        // A null response, data or classify_list adds nothing, which leads to the empty state.
        response?.data?.classify_list?.forEach { classify ->
            list.add(ResTreeItem().apply {
                this.id = classify.id
                this.label = classify.label
                classify.children?.forEach { level1 ->
                    val level1Item = Level1Item().apply {
                        this.id = level1.id
                        this.label = level1.label
                        this.parentId = level1.parentId
                    }
                    addSubItem(level1Item)
                    level1.children?.forEach { level2 ->
                        val level2Item = Level2Item().apply {
                            this.id = level2.id
                            this.label = level2.label
                            this.parentId = level2.parentId
                            // Items with status 1 start out selected; every other status starts
                            // unselected.
                            this.choosed = level2.status == 1
                        }
                        level1Item.addSubItem(level2Item)
                    }
                }
            })
        }
        initRecyclerView()
    }

    private fun initRecyclerView() {
        emptyLayout?.isEmpty(
            list,
            mContext.getString(R.string.un_res_authorization)
        )
        // The container is hidden when the tree is empty, so only the empty layout shows.
        if (list.isEmpty())
            findViewById<FrameLayout>(R.id.fl).gone()
        else
            findViewById<FrameLayout>(R.id.fl).vis()
        val recyclerView: RecyclerView? = findViewById(R.id.recyclerView)
        recyclerView?.let {
            // The first load sets up a linear layout and an adapter over list; later loads reuse
            // that adapter because it already points at the refilled list.
            if (it.adapter == null) {
                RvUtil.initRvLinear(it, this)
                it.adapter = ExpandableItemAdapter(list)
            } else
                it.adapter?.notifyDataSetChanged()
        }
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_res_auth)
        initTitleBar(mContext.getString(R.string.res_authorization))
        getResTree()
        findViewById<Button>(R.id.bt_over).setOnClickListener {
            resAuth()
        }
    }

    override fun onResume() {
        super.onResume()
        // Until the tree has loaded, a resume shows the no-network state with this activity as the
        // retry callback, and retry reloads the tree.
        if (!treeLoaded)
            emptyLayout?.showNoNet(mContext.getString(R.string.no_internet), this)
    }

    private fun resAuth() {
        // Ids are joined with a trailing comma, so chosen ids 5 and 9 give "5,9,".
        var str = ""
        for (item in list) {
            // Only Level2Item entries present directly in list are checked.
            if (item is Level2Item && item.choosed) {
                str = "$str${item.id},"
            }
        }
        // With a selection the request is sent at once; with none, the dialog asks for
        // confirmation first.
        if (str.isNotEmpty())
            request(HttpUtil.user().auditRes2Student(orgId, str, groupId),
                "教师  授权资源 给学生分组"
            ) {
                ToastUtil.show(R.string.authorization_success)
                finish()
            }
        else
            AlertDialog.Builder(this)
                .setTitle(R.string.tips)
                .setMessage(R.string.no_select_res_is_upload)
                .setPositiveButton(R.string.sure) { dialog, _ ->
                    dialog?.dismiss()
                    // str is empty on this path, so confirming sends an empty id string.
                    request(HttpUtil.user().auditRes2Student(orgId, str, groupId),
                        "教师  授权资源 给学生分组"
                    ) {
                        ToastUtil.show(R.string.operation_success)
                        finish()
                    }
                }
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog?.dismiss()
                }
                .create().show()
    }
}
