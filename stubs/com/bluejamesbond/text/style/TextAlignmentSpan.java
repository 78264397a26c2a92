/*
 * Stand-in for com.bluejamesbond's alignment span (see DocumentView): marks the paragraphs it
 * covers with an alignment that the text layout follows.
 */
package com.bluejamesbond.text.style;

import android.text.style.AlignmentSpan;

public abstract class TextAlignmentSpan implements AlignmentSpan {
}
