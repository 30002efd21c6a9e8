package com.xa.heard.eventbus;

//做个通知
public class BorrowSuccess {
}
