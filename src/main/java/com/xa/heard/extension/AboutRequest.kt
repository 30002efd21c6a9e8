/*
 * Shorthand helpers for network calls and list screens. request and requestBackOver pass an
 * Observable to Request.request with a Result: its get hands the response to the success lambda,
 * and its over reports completion. The receiver-style overloads only delegate to those two. The
 * RecyclerView helpers set up a layout while no adapter is attached and only refresh once one is,
 * so their init lambda is where the adapter gets attached. The EmptyLayout helpers show either the
 * empty view or the content, depending on whether the list is empty.
 */
package com.xa.heard.extension

import android.content.Context

import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView

import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.utils.RtlGridLayoutManager
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.widget.EmptyLayout

import io.reactivex.Observable

/**
 * 网络请求
 */
fun <T : HttpResponse> request(
    o: Observable<T>,
    tag: String = "",
    over: () -> Unit = {},
    success: (t: T) -> Unit = {}
) {
    Request.request(o, tag, object : Result<T>() {
        override fun get(response: T) {
            success(response)
        }

        // The success flag from Request is dropped here; callers that need it use requestBackOver.
        override fun over(success: Boolean) {
            over()
        }
    })
}

fun <T : HttpResponse> requestBackOver(
    o: Observable<T>,
    tag: String = "",
    over: (success: Boolean) -> Unit = {},
    success: (t: T) -> Unit = {}
) {
    Request.request(o, tag, object : Result<T>() {
        override fun get(response: T) {
            success(response)
        }

        override fun over(success: Boolean) {
            over(success)
        }
    })
}

/** request in the call form observable.request(tag, over) { success }; over may be null. */
@JvmName("requestOn")
fun <T : HttpResponse> Observable<T>.request(tag: String = "", over: (() -> Unit)? = null, success: (t: T) -> Unit = {}) {
    // A null over is replaced by an empty lambda before delegating, so the wrapped Result always
    // has something to call.
    request(this, tag, over ?: {}, success)
}

/** requestBackOver in the call form observable.requestBackOver(tag, over) { response }. */
@JvmName("requestBackOverOn")
fun <T : HttpResponse> Observable<T>.requestBackOver(
    tag: String = "",
    finalizablePost: ((success: Boolean) -> Unit)? = null,
    response: (t: T) -> Unit = {}
) {
    requestBackOver(this, tag, finalizablePost ?: {}, response)
}

/**
 * RecyclerView初始化
 */
fun RecyclerView.init(ctx: Context, init: (rv: RecyclerView) -> Unit = {}) {
    // With no adapter yet, this sets the linear layout and runs init; afterwards it only
    // refreshes. If init attaches no adapter, every call repeats the setup.
    if (adapter == null) {
        RvUtil.initRvLinear(this, ctx)
        init(this)
    } else {
        adapter?.notifyDataSetChanged()
    }
}

fun RecyclerView.initGrid(
    ctx: Context,
    count: Int,
    init: (rv: RecyclerView) -> Unit = {}
) {
    if (adapter == null) {
        RvUtil.initRvGrid(this, ctx, count)
        init(this)
    } else {
        adapter?.notifyDataSetChanged()
    }
}

fun RecyclerView.initRtlGrid(count: Int, init: (rv: RecyclerView) -> Unit = {}) {
    if (adapter == null) {
        this.setHasFixedSize(true)
        this.isNestedScrollingEnabled = false
        // The layout manager is set directly here rather than through RvUtil, using the view's own
        // context.
        layoutManager = RtlGridLayoutManager(context, count)
        init(this)
    } else {
        adapter?.notifyDataSetChanged()
    }
}

fun RecyclerView.notify() {
    adapter?.notifyDataSetChanged()
}

/**
 * 空数据
 */
fun <T> EmptyLayout.isEmpty(
    list: List<T>,
    tip: String = AApplication.getTxtString(R.string.list_is_empty_try_refreshing),
    @DrawableRes mipmap: Int = R.mipmap.img_prompt_xgsj
) {
    if (list.isEmpty()) {
        showNoData(tip)
        setEmptyIv(mipmap)
    } else {
        show()
    }
}

/**
 * Makes the same empty check, but sizes the empty image as a square and sets its top margin
 * instead of choosing its drawable.
 */
fun <T> EmptyLayout.isEmpty(
    list: List<T>,
    tip: String = AApplication.getTxtString(R.string.list_is_empty_try_refreshing),
    size: Int = AApplication.getContext().resources.getDimensionPixelSize(R.dimen.dp_200),
    marginTop: Int = AApplication.getContext().resources.getDimensionPixelSize(R.dimen.dp_70)
) {
    if (list.isEmpty()) {
        showNoData(tip)
        setEmptyIvSize(size, size)
        setEmptyIvMarginTop(marginTop)
    } else {
        show()
    }
}

fun EmptyLayout.showNoNetControl(
    tip: String,
    retry: EmptyLayout.EmptyRetry,
    size: Int = AApplication.getContext().resources.getDimensionPixelSize(R.dimen.dp_200),
    marginTop: Int = AApplication.getContext().resources.getDimensionPixelSize(R.dimen.dp_70)
) {
    // Size and margin are applied before showNoNet, so the no-network view appears already laid
    // out with them.
    setEmptyIvSize(size, size)
    setEmptyIvMarginTop(marginTop)
    showNoNet(tip, retry)
}

/**
 * 空数据
 */
fun <T> EmptyLayout.isEmptyCanUpdate(
    list: List<T>,
    tip: String = AApplication.getTxtString(R.string.list_is_empty_try_refreshing),
    retry: EmptyLayout.EmptyRetry
) {
    if (list.isEmpty()) {
        showNoData(tip, retry)
    } else {
        show()
    }
}
