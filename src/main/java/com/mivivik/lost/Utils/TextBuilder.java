/*
 * Each append passes the text plus one <br/>, or two when newLines is true, through Html.fromHtml,
 * then covers the added range with every given span.
 */
package com.mivivik.lost.Utils;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

public class TextBuilder extends SpannableStringBuilder {
    public TextBuilder append(CharSequence text, boolean newLines, Object... spans) {
        final int index = length();
        append(Html.fromHtml(text + "<br/>" + (newLines ? "<br/>" : "")));
        for (final Object span : spans) {
            setSpan(span, index, length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return this;
    }
}
