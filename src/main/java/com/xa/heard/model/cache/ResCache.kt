/*
 * Keeps each resource's name, poster URL and description in memory, keyed by resource id, and
 * fetches missing entries from the server. getResInfo checks the cache on a background thread and
 * hands a complete entry to the callback on the UI thread. Otherwise requestServer fetches the
 * resource and stores it through put, then calls getResInfo again so the answer comes from the
 * cache. Each entry is a Bundle with "name", "poster" and "desc" strings.
 */
package com.xa.heard.model.cache

import android.os.Bundle
import com.xa.heard.constant.MQTTConstantTopic
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.network.ResBean
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.util.Collections
import java.util.HashMap

object ResCache {
    /**
     * HashMap wrapped so that reads and writes from background threads are synchronized.
     */
    private val cache: MutableMap<String, Bundle> = Collections.synchronizedMap(HashMap<String, Bundle>())
    @JvmStatic
    @JvmOverloads
    fun getResInfo(resId: String, result: (String, String, String, String) -> Unit,
                   fail: () -> Unit = {}) {
        doAsync {
            val bundle = cache[resId]
            if (bundle != null) {
                val poster = bundle.getString("poster")
                // An entry with a blank poster counts as incomplete and is fetched again.
                if (poster.isNullOrBlank()) {
                    requestServer(resId, this, fail, result)
                } else {
                    val name = bundle.getString("name") ?: ""
                    val desc = bundle.getString("desc") ?: ""
                    uiThread {
                        result(resId, poster, name, desc)
                    }
                }
            } else {
                requestServer(resId, this, fail, result)
            }
        }
    }

    private fun requestServer(resId: String, ctx: AnkoAsyncContext<ResCache>,
                              fail: () -> Unit,
                              result: (String, String, String, String) -> Unit) {
        //服务器资源id==-1
        if (resId == "-1") {
            ctx.uiThread {
                fail()
                result(resId,"", MQTTConstantTopic.messagePush,MQTTConstantTopic.instantMessagePush)
            }
            return
        }
        Request.request(HttpUtil.resource().getResById(resId), "获取资源", false, object : Result<ResultBean<ResBean.ItemsBean>>() {
            override fun get(response: ResultBean<ResBean.ItemsBean>?) {
                response?.data?.let {
                    put(it)
                    // This second call passes no fail, so it uses the default no-op.
                    getResInfo(resId, result)
                }
            }

            override fun over(success: Boolean) {
                ctx.uiThread {
                    fail()
                }
            }
        })
    }

    @JvmStatic
    fun put(res: ResBean.ItemsBean) {
        // Null fields are stored as empty strings.
        put(res.res_id ?: "", res.name ?: "", res.poster ?: "", res.descr ?: "")
    }

    @JvmStatic
    fun put(resId: String, name: String, poster: String, desc:String) {
        val posterUrl = if (!poster.startsWith("http://") && !poster.startsWith("https://")) {
            "https://img-bucket.example${poster}"
        } else {
            poster
        }
        // Replaces any earlier entry for the same resId.
        cache[resId] = Bundle().apply {
            putString("name",name)
            putString("poster", posterUrl)
            putString("desc",desc)
        }
    }

    @JvmStatic
    fun hasCache(resId: String): Boolean {
        // Map contains checks keys only, so this returns true even for an entry whose blank poster
        // would make getResInfo fetch again.
        return cache.contains(resId)
    }
}
