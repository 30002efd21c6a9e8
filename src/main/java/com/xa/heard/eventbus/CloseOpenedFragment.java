/*
 * Marker class with no fields; only its type carries meaning.
 */
package com.xa.heard.eventbus;

public class CloseOpenedFragment {

//    关闭当前打开的任意Fragment
}
