package com.xa.heard.eventbus

import com.xa.heard.model.bean.ManagerStuGroupBean

//修改学生分组信息移除
data class EditStuGroupRemoveEvent(var data : ManagerStuGroupBean)
