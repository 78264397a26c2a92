/*
 * Stand-in for com.bluejamesbond's CenterSpan (see TextAlignmentSpan).
 */
package com.bluejamesbond.text.style;

import android.text.Layout;

public class CenterSpan extends TextAlignmentSpan {
    @Override
    public Layout.Alignment getAlignment() {
        return Layout.Alignment.ALIGN_CENTER;
    }
}
