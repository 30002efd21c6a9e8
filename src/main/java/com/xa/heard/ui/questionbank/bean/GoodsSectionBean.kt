/*
 * Wraps a goods bean as a section list entry and also keeps it in the mutable bean field for
 * direct access.
 */
package com.xa.heard.ui.questionbank.bean

import com.chad.library.adapter.base.entity.SectionEntity
import com.xa.heard.utils.rxjava.response.questionbank.ListenPracticeServiceGoodsResponse

class GoodsSectionBean(bean : ListenPracticeServiceGoodsResponse.GoodsBean) : SectionEntity<ListenPracticeServiceGoodsResponse.GoodsBean>(bean){
    var bean : ListenPracticeServiceGoodsResponse.GoodsBean = bean
}
