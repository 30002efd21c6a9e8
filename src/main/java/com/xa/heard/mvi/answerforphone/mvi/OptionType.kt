/*
 * Lists the choice letters A–D plus Yes and No, and splits them into choice and non-choice types.
 */
package com.xa.heard.mvi.answerforphone.mvi

enum class OptionType {
    A,
    B,
    C,
    D,
    Yes,
    No;

    companion object {
        /**
         * 此方法主要是为了只让选择题才能触发选项选择
         */
        fun isChoose(optionType: OptionType): Boolean = when (optionType) {
            A, B, C, D -> true
            Yes, No -> false
        }

    }
}
