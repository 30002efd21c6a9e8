package com.xa.heard.eventbus;

/**
 * The type alone requests a schedule list refresh.
 */
public class RefreshSchedule {

    //当定时新增或修改成功之后 返回
    //用于更新定时列表
}
