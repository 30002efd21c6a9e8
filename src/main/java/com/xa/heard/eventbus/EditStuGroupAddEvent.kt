package com.xa.heard.eventbus

import com.xa.heard.model.bean.ManagerStuGroupBean

//修改学生分组信息新增
data class EditStuGroupAddEvent(var data : ManagerStuGroupBean)
