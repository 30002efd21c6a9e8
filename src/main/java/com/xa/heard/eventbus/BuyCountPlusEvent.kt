package com.xa.heard.eventbus

//购买时设备数量递增
class BuyCountPlusEvent(var goodId:String )
