/*
 * Removes characters in the range U+4E00 to U+9FA5 from text typed or pasted into an Android
 * field, keeping the other characters in order.
 */
package com.galvonex.account.portal

import android.text.InputFilter
import android.text.Spanned
import java.util.regex.Pattern

class ChineseCharFilter : InputFilter {
    override fun filter(
        charSequence: CharSequence?,
        start: Int,
        end: Int,
        spanned: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence {

        val input = charSequence?.subSequence(start, end).toString()

        var res = ""
        for (i in input.indices) {
            if (isChineseChar(input[i].toString())) {//判断是不是中文，是的话去掉，不是的话添加到字符串中
            } else {
                res += input[i]
            }
        }
        // The returned string replaces the inserted range, so an input made only of such
        // characters, like "中文", yields "" and nothing is inserted.
        return res
    }

    private fun isChineseChar(str: String): Boolean {
        return Pattern.matches("[\\u4e00-\\u9fa5]", str)

    }
}
