/*
 * Organisation management callbacks. Department structure and details may arrive null, QCR data
 * arrives non-null, failures carry a message, and department creation and deletion report success.
 */
package com.xa.heard.ui.setting.view

import com.xa.heard.model.bean.OrgInfoBean
import com.xa.heard.model.bean.QCRBean
import com.xa.heard.model.bean.databasebean.OrgStructureBean
import com.xa.heard.view.AppView

/*
 * 创建组织的View接口
 */
interface UOrgManagerView : AppView {

    fun resultOrgDeptListSuccess(data: OrgStructureBean?)

    fun resultOrgDetailsSuccess(data: OrgInfoBean?)

    fun resultOrgQCRData(data: QCRBean)

    fun resultHttpFail(msg: String)

    /*
     * 创建部门成功
     */
    fun resultCreateOrgDeptSuccess()

    /**
     * 删除部门成功
     */
    fun deleteDeptSuccess()


}
