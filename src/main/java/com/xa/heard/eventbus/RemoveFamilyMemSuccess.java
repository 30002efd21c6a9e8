package com.xa.heard.eventbus;

public class RemoveFamilyMemSuccess {

    //需要对儿童身份的删除后回调
    //当删除成功之后 isRemoveChild =true
    public boolean isRemoveChild = false;
}
