/*
 * Shows the max_input_much_text toast with every "*" replaced by the count; a count of 200 shows
 * "200" there.
 */
package com.xa.heard.activity

import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.utils.rxjava.ToastUtil

internal object LengthExceedToast : (Int) -> Unit {
            override fun invoke(count: Int) {
                ToastUtil.show(
                    AApplication.getTxtString(R.string.max_input_much_text).replace("*", "$count")
                )
            }
        }
