/*
 * Stand-in for com.bluejamesbond's RightSpan (see TextAlignmentSpan).
 */
package com.bluejamesbond.text.style;

import android.text.Layout;

public class RightSpan extends TextAlignmentSpan {
    @Override
    public Layout.Alignment getAlignment() {
        return Layout.Alignment.ALIGN_OPPOSITE;
    }
}
