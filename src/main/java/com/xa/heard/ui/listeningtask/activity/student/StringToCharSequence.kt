/*
 * Returns the given String unchanged, typed as a CharSequence.
 */
package com.xa.heard.ui.listeningtask.activity.student

private object StringToCharSequence : (String) -> CharSequence {
    override fun invoke(info: String): CharSequence {
        return info
    }
}
