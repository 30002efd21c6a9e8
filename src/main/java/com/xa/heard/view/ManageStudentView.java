/*
 * Screen callbacks for the type of a student operation and for a change in attention state.
 */
package com.xa.heard.view;

public interface ManageStudentView extends AppView {

    /**
     * @功能描述 操作类型改变
     */
    void operateType(Boolean delete);

    /**
     * @功能描述 改变关注状态提示
     */
    void renameAttentionType(boolean attention);
    
}
