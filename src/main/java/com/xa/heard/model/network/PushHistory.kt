/*
 * Holds one page of PushMessage entries with its total, page count, start and limit.
 */
package com.xa.heard.model.network

import java.util.ArrayList

class PushHistory(
    var total: Int = 0,
    var totalPage: Int = 0,
    var start: Int = 0,
    var limit: Int = 0,
    var info: String = "",
    var items: List<PushMessage> = ArrayList(),
) {
}
