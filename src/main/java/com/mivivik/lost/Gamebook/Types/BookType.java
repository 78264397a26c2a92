/*
 * Book kinds; Simple is the only constant declared here.
 */
package com.mivivik.lost.Gamebook.Types;

public enum BookType {
    Simple
}
