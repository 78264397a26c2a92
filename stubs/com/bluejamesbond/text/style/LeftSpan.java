/*
 * Stand-in for com.bluejamesbond's LeftSpan (see TextAlignmentSpan).
 */
package com.bluejamesbond.text.style;

import android.text.Layout;

public class LeftSpan extends TextAlignmentSpan {
    @Override
    public Layout.Alignment getAlignment() {
        return Layout.Alignment.ALIGN_NORMAL;
    }
}
