/*
 * Marker class with no data; only its type carries meaning.
 */
package com.xa.heard.eventbus;

public class BindSuccess {
}
