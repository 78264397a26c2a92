/*
 * Stand-in for com.bluejamesbond's JustifiedSpan (see TextAlignmentSpan).
 */
package com.bluejamesbond.text.style;

import android.text.Layout;

/**
 * Justified lines start at the leading edge; the view stretches them to full width.
 */
public class JustifiedSpan extends TextAlignmentSpan {
    @Override
    public Layout.Alignment getAlignment() {
        return Layout.Alignment.ALIGN_NORMAL;
    }
}
