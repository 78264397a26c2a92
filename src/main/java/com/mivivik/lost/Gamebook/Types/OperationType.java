/*
 * Operation kinds; the save loader uses Set to restore quantities.
 */
package com.mivivik.lost.Gamebook.Types;

public enum OperationType {
    Set, Add, Sub, Mul
}
