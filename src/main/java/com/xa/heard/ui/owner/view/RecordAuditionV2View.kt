package com.xa.heard.ui.owner.view

import com.xa.heard.view.AppView

/**
 * 首页-我的  录音试听v2
 */
interface RecordAuditionV2View : AppView
