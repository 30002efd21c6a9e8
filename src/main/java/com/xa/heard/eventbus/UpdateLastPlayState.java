package com.xa.heard.eventbus;

public class UpdateLastPlayState {
    //ResType == 1      id是共享列表中的id
    //ResType == 2 3 or -1       id是题目中的id
    public String id;
}
