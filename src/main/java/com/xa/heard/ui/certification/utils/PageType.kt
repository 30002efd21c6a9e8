package com.xa.heard.ui.certification.utils

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

// 标注页面类型
@Retention(AnnotationRetention.SOURCE)
annotation class PageType()
