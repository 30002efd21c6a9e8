/*
 * Holds the integer status codes 1000 to 1003 for join and review outcomes and for an existing
 * class.
 */
package com.xa.heard.ui.certification.constant

object ExamineConstant {
    /**
     * 已加入，待审核
     */
    const val IS_EXIST_WAIT_FOR = 1001

    /**
     * 已加入
     */
    const val IS_EXIST_ADOPT = 1000

    /**
     * 已加入，审核未通过
     */
    const val IS_EXIST_FAIL = 1002

    /**
     * 班级类型
     * 已经是该学校内的班级
     */
    const val IS_EXIST_TYPE = 1003

}
