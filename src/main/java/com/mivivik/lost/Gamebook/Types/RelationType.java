/*
 * Comparisons a Condition applies between a collectible's quantity and value.
 */
package com.mivivik.lost.Gamebook.Types;

public enum RelationType {
    Equal, Greater, Less, NotEqual
}
