/*
 * Groups a list of goods data under one edition name; the list starts empty, not null.
 */
package com.xa.heard.ui.questionbank.bean

import com.xa.heard.utils.rxjava.response.questionbank.HaveBookThisResponse

data class WrongFilterEditionBean(var edition: String? = null,var list:MutableList< HaveBookThisResponse.HaveBookGoodsData>?=ArrayList())
