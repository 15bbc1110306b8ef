/*
 * Builds styled text by appending pieces to a SpannableStringBuilder and covering each new piece
 * with the current size and color spans. A style set through the fluent setter applies only to
 * text appended after it.
 */
package com.mobile.freewifi.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

public class StyledTextBuilder {
    private boolean hasColor = false;
    private int color;
    /**
     * Length appended so far, which is the start index of the next piece; append keeps it in step
     * with the builder.
     */
    private int offset = 0;
    private boolean hasSize = false;
    private int textSize = 0;

    private SpannableStringBuilder builder;
    private Context context;

    public StyledTextBuilder(Context ctx) {
        context = ctx;
        builder = new SpannableStringBuilder();
    }

    /**
     * text must be non-null, since its length is read after the append.
     */
    public StyledTextBuilder append(CharSequence text) {
        builder.append(text);
        // Spans cover [offset, offset + length). For example, after "ab", appending "cde" styles
        // indexes 2 to 5.
        applyColorSpan(offset, offset + text.length());
        applySizeSpan(offset, offset + text.length());
        offset += text.length();
        return this;
    }

    private void applyColorSpan(int start, int end) {
        if (hasColor) {
            builder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    private void applySizeSpan(int start, int end) {
        if (hasSize) {
            // The one-argument AbsoluteSizeSpan constructor treats the value as pixels.
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSize);
            builder.setSpan(sizeSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    public StyledTextBuilder setTextSize(int sp) {
        hasSize = true;
        textSize = sp;
        return this;
    }

    public SpannableStringBuilder getBuilder() {
        return builder;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
