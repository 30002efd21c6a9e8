/*
 * Declares an event type with no fields, so its class alone is the signal.
 */
package com.xa.heard.eventbus

class DestroyEvent
