/*
 * An edit field that removes code points in fixed ranges from whatever is typed or pasted, and can
 * also cap the length and report the count. The emoji filter is placed first in the filter chain,
 * so removal happens before any length limit counts characters. setMaxLength appends its limit at
 * the end and pairs it with a watcher that reports the length after each edit.
 */
package com.xa.heard.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 不能输入表情的输入框；setMaxLength 限制长度并回调当前字数
 */
public class ContainsEmojiEditText extends AppCompatEditText {

    public interface OnLengthChangeListener {
        void onLengthChange(int current, int max);
    }

    /**
     * Returns null, which accepts the input unchanged, when nothing is removed. At the first match
     * it copies the text before it, then keeps copying only the code points that pass; for example
     * a, U+1F600, b becomes ab.
     */
    private final InputFilter emojiFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder sb = null;
            // Steps by code point, not by char, so a code point stored as a surrogate pair is
            // tested whole and skipped whole.
            for (int i = start; i < end; ) {
                int cp = Character.codePointAt(source, i);
                int count = Character.charCount(cp);
                if (isEmoji(cp)) {
                    if (sb == null) {
                        sb = new StringBuilder(source.subSequence(start, i));
                    }
                } else if (sb != null) {
                    sb.appendCodePoint(cp);
                }
                i += count;
            }
            return sb;
        }
    };

    public ContainsEmojiEditText(Context context) {
        super(context);
        // Without attributes there are no XML filters to keep, so the emoji filter is the only
        // one.
        setFilters(new InputFilter[]{emojiFilter});
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        // Index 0 runs the emoji filter before filters set from XML, such as a maxLength limit.
        filters[0] = emojiFilter;
        System.arraycopy(old, 0, filters, 1, old.length);
        setFilters(filters);
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        filters[0] = emojiFilter;
        System.arraycopy(old, 0, filters, 1, old.length);
        setFilters(filters);
    }

    static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)
                || codePoint == 0x200D;
    }

    public void setMaxLength(final int max, final OnLengthChangeListener listener) {
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new InputFilter.LengthFilter(max);
        setFilters(filters);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.onLengthChange(s.length(), max);
                }
            }
        });
        if (listener != null) {
            // Reported once right away so a counter shows the starting length, e.g. 3 and 20 for
            // existing text abc with max 20.
            listener.onLengthChange(length(), max);
        }
    }
}
