package com.xa.heard.ui.listenbox.bean

//4g监听箱发送命令的bean类
data class New4GSpeakerCodeBean(var msg_id: String, var command: String)
