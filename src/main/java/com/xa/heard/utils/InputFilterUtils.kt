package com.xa.heard.utils

import android.text.InputFilter
import android.widget.EditText

/**
 * Limits what an EditText takes: only the characters of one kind (characters of other kinds are
 * dropped as they are typed or pasted) and, when maxLength is above 0, that many at most. With
 * isShowToast, reaching the limit shows a toast.
 */
object InputFilterUtils {
    private const val CHN = "\\u4e00-\\u9fa5"
    private const val EN = "a-zA-Z"
    private const val NUM = "0-9"

    private fun apply(editText: EditText?, allowed: Regex, maxLength: Int, isShowToast: Boolean) {
        editText ?: return
        val filters = mutableListOf<InputFilter>(InputFilter { source, start, end, _, _, _ ->
            val kept = source.subSequence(start, end).filter { allowed.matches(it.toString()) }
            if (kept.length == end - start) null else kept
        })
        if (maxLength > 0) {
            filters.add(object : InputFilter.LengthFilter(maxLength) {
                override fun filter(source: CharSequence, start: Int, end: Int, dest: android.text.Spanned, dstart: Int, dend: Int): CharSequence? {
                    val result = super.filter(source, start, end, dest, dstart, dend)
                    if (result != null && isShowToast) {
                        StandToastUtil.showNewMsg(editText.context.getString(com.xa.heard.R.string.input_filter_max_length, maxLength))
                    }
                    return result
                }
            })
        }
        editText.filters = filters.toTypedArray()
    }

    /** Chinese characters only. */
    @JvmStatic
    @JvmOverloads
    fun setEditTextInfoCHN(editText: EditText?, maxLength: Int = -1, isShowToast: Boolean = false) =
        apply(editText, Regex("[$CHN]"), maxLength, isShowToast)

    /** Chinese characters and digits. */
    @JvmStatic
    @JvmOverloads
    fun setEditTextInfoCHNandNumber(editText: EditText?, maxLength: Int = -1, isShowToast: Boolean = false) =
        apply(editText, Regex("[$CHN$NUM]"), maxLength, isShowToast)

    /** Chinese characters and English letters. */
    @JvmStatic
    @JvmOverloads
    fun setEditTextInfoCHNOrEn(editText: EditText?, maxLength: Int = -1, isShowToast: Boolean = false) =
        apply(editText, Regex("[$CHN$EN]"), maxLength, isShowToast)

    /** Chinese characters, English letters and digits. */
    @JvmStatic
    @JvmOverloads
    fun setEditTextInfoCHNOrNumberOrEn(editText: EditText?, maxLength: Int = -1, isShowToast: Boolean = false) =
        apply(editText, Regex("[$CHN$EN$NUM]"), maxLength, isShowToast)

    /** Chinese characters, English letters and digits. */
    @JvmStatic
    @JvmOverloads
    fun setEditTextInfoStringCHNENNUM(editText: EditText?, maxLength: Int = -1, isShowToast: Boolean = false) =
        apply(editText, Regex("[$CHN$EN$NUM]"), maxLength, isShowToast)

    /** English letters and digits. */
    @JvmStatic
    @JvmOverloads
    fun setEditTextInfoStringEnNumber(editText: EditText?, maxLength: Int = -1, isShowToast: Boolean = false) =
        apply(editText, Regex("[$EN$NUM]"), maxLength, isShowToast)

    /** Digits only. */
    @JvmStatic
    @JvmOverloads
    fun setEditTextInfoNumber(editText: EditText?, maxLength: Int = -1, isShowToast: Boolean = false) =
        apply(editText, Regex("[$NUM]"), maxLength, isShowToast)

    /** Digits and dots, as in an IPv4 address. */
    @JvmStatic
    @JvmOverloads
    fun setEditTextInfoIPAddress(editText: EditText?, maxLength: Int = -1, isShowToast: Boolean = false) =
        apply(editText, Regex("[$NUM.]"), maxLength, isShowToast)

    /** Anything but spaces and special characters (symbols and emoji). */
    @JvmStatic
    @JvmOverloads
    fun setEditTextInhibitInputSpaChat(editText: EditText?, maxLength: Int = -1, isShowToast: Boolean = false) =
        apply(editText, Regex("[^\\s`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？\\p{So}\\p{Cs}]"), maxLength, isShowToast)
}
