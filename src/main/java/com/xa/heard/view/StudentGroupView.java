/*
 * Receives whether creating or deleting a student group succeeded, each as a boolean.
 */
package com.xa.heard.view;

public interface StudentGroupView extends AppView {

    /**
     * @功能描述 创建学生分组结果
     */
    void getCreateStudentGroupType(boolean create);

    /**
     * @功能描述 删除学生分组结果
     */
    void getDelStudentGroupType(boolean del);
    
}
