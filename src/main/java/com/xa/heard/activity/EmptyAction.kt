/*
 * A no-argument callback whose invoke does nothing, for places that need a Function0.
 */
package com.xa.heard.activity

private object EmptyAction:Function0<Unit> {
    override fun invoke() {
    }
}
