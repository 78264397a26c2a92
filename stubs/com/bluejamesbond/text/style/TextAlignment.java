/*
 * Stand-in for com.bluejamesbond's text alignments (see DocumentView).
 */
package com.bluejamesbond.text.style;

public enum TextAlignment {
    LEFT, RIGHT, CENTER, JUSTIFIED
}
