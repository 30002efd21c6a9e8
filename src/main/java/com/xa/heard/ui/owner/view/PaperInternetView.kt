/*
 * Screen contract extending AppView with three callbacks: a book list, an integer size, and a
 * no-argument notice.
 */
package com.xa.heard.ui.owner.view

import com.xa.heard.model.bean.PaperInternetBookBean
import com.xa.heard.view.AppView

interface PaperInternetView : AppView {

    fun resultSearchBookData(data: List<PaperInternetBookBean>)

    fun updateBookCount(size: Int)

    fun hasNullBookShow()
}
