/*
 * Resumes a suspended coroutine with the ResultBean holding a SeriseTypeBean list, or with null
 * when the request failed.
 */
package com.xa.heard.utils.remotecontrol.engine

import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.bean.SeriseTypeBean

import java.util.ArrayList

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.InternalCoroutinesApi

@OptIn(InternalCoroutinesApi::class)
private class RemoteControlRequestNewsYearsByClassifyGetSuspendResume(val cont: CancellableContinuation<ResultBean<ArrayList<SeriseTypeBean>>?>) :
    (ResultBean<ArrayList<SeriseTypeBean>>?) -> Unit {

    /**
     * Once the continuation has resumed or been cancelled, tryResume yields null and this delivery
     * is dropped, so repeated calls do not throw.
     */
    override fun invoke(bean: ResultBean<ArrayList<SeriseTypeBean>>?) {
        // Resumes only if the continuation is still active
        cont.tryResume(bean)?.let { cont.completeResume(it) }
    }
}
