/*
 * Four named result constants, with no fields or methods declared.
 */
package com.mivivik.lost.Gamebook.Types;

public enum OperationResultType {
    MaxReached, MinReached, NothingSpecial, Undefined
}
