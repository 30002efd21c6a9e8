package com.xa.heard.ui.owner.view

import com.xa.heard.view.AppView

/**
 * 首页-我的  录音文本编辑v2
 */
interface RecordTextEditorV2View : AppView
