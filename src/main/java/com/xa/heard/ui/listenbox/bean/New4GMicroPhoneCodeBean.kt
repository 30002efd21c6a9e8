/*
 * Holds a type string with two code strings, codeA and codeB.
 */
package com.xa.heard.ui.listenbox.bean

data class New4GMicroPhoneCodeBean(var type: String, var codeA: String, var codeB: String)
