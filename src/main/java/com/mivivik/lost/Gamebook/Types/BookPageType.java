/*
 * Four named page kinds; the enum declares only these constants.
 */
package com.mivivik.lost.Gamebook.Types;

public enum BookPageType {
    Simple,
    Chapter,
    End,
    Test
}
