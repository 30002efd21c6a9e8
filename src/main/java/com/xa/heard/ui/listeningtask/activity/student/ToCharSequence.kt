/*
 * Function object that returns its String argument unchanged, typed as CharSequence.
 */
package com.xa.heard.ui.listeningtask.activity.student

internal object ToCharSequence : (String) -> CharSequence {
    override fun invoke(it: String): CharSequence = it
}
