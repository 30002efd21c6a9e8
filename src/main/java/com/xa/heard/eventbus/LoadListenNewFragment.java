/*
 * Marker class with no fields; only its type carries meaning.
 */
package com.xa.heard.eventbus;

public class LoadListenNewFragment {

}
