/*
 * Holds a bounded integer quantity shared by items and pages, together with the page ids stored
 * for reaching the minimum or maximum. Each quantity setter changes the value and then clamps it
 * into the range from minQuantity to maxQuantity, reporting which bound, if any, was hit.
 */
package com.mivivik.lost.Gamebook;

import com.mivivik.lost.Gamebook.Types.CollectibleType;
import com.mivivik.lost.Gamebook.Types.OperationResultType;

public class BookCollectible {

    protected int id = -1;
    protected String name = "NotSet";
    protected int quantity = 0;
    protected int minQuantity = 0;
    protected int maxQuantity = 100;
    protected int pageIdOnMax = -1;
    protected int pageIdOnMin = -1;
    protected CollectibleType type = CollectibleType.Unknown;

    public int id(){
        return id;
    }
    public String name(){
        return name;
    }
    public CollectibleType type()
    {
        return type;
    }
    public int getMaxQuantity(){return maxQuantity;}
    public int getMinQuantity() {return minQuantity;}
    public int getQuantity() {return quantity;}
    public int getPageIdOnMin() {
        return pageIdOnMin;
    }
    public int getPageIdOnMax() {
        return pageIdOnMax;
    }

    /**
     * The min test comes first and uses <=, so landing exactly on a bound reports it. With min 0
     * and max 100, subtracting 5 from 3 gives -2, stored as 0 with MinReached; adding 20 to 90
     * gives 110, stored as 100 with MaxReached.
     */
    private OperationResultType validateValue(){
        OperationResultType opResultType;
        if (quantity <= minQuantity) {
            quantity = minQuantity;
            opResultType = OperationResultType.MinReached;
        }
        else if (quantity >= maxQuantity) {
            quantity = maxQuantity;
            opResultType = OperationResultType.MaxReached;
        }
        else
            opResultType = OperationResultType.NothingSpecial;
        return opResultType;
    }
    public OperationResultType setQuantity(int val){
        quantity = val;
        return validateValue();
    }

    public OperationResultType addQuantity(int val){
        quantity += val;
        return validateValue();
    }
    public OperationResultType subQuantity(int val){
        quantity -= val;
        return validateValue();
    }
    public OperationResultType mulQuantity(int val){
        quantity *= val;
        return validateValue();
    }

}
