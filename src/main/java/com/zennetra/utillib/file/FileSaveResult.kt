/*
 * Save outcome: result holds the saved path on success, otherwise an error message.
 */
package com.zennetra.utillib.file

data class FileSaveResult(val success:Boolean,val result:String)
