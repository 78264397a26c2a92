/*
 * Six named collectible kinds, the first being Unknown; constants only.
 */
package com.mivivik.lost.Gamebook.Types;

public enum CollectibleType {
    Unknown, Item, Skill, Page, Ticket, Information
}
