/*
 * Reads one condition from the gamebook XML and later tests it against a book. The test compares
 * the quantity of the collectible with id objectId to value, using relation. parse fills a fresh
 * instance, so any element left out keeps the defaults Equal, -1 and 0. checkCondition is false
 * whenever that id resolves to no collectible.
 */
package com.mivivik.lost.Gamebook;

import com.mivivik.lost.Gamebook.Types.RelationType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Condition {
    private RelationType relation;
    private int objectId;
    private int value;

    public Condition() {
        relation = RelationType.Equal;
        objectId = -1;
        value = 0;
    }

    /**
     * Expects the parser on the Condition start tag. Each child is read through its own end tag,
     * so the next END_TAG the loop meets is the Condition's own, and that ends the loop. An empty
     * child such as <Value/> yields END_TAG instead of TEXT and leaves the default in place.
     */
    public static Condition parse(XmlPullParser parser) throws XmlPullParserException, IOException{
        Condition cond = new Condition();
        while (parser.next() != XmlPullParser.END_TAG) {
            if(parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            // Let's try to get the Class Info from each Node now.
            String name = parser.getName();

            switch(name){
                case "Relation":
                    if(parser.next() == XmlPullParser.TEXT){
                        cond.relation = RelationType.valueOf(parser.getText());
                        parser.nextTag();
                    }
                    break;
                case "ObjectId":
                    if(parser.next() == XmlPullParser.TEXT){
                        // Integer.decode also accepts a sign and 0x or # hex, so 0x10 reads as 16.
                        // Whitespace around the number makes it throw NumberFormatException.
                        cond.objectId = Integer.decode(parser.getText());
                        parser.nextTag();
                    }
                    break;
                case "Value":
                    if(parser.next() == XmlPullParser.TEXT){
                        cond.value = Integer.decode(parser.getText());
                        parser.nextTag();
                    }
                    break;
                default:
                    Book.skip(parser);
            }
        }

        return cond;
    }

    /**
     * Example: with relation Greater and value 2, an item quantity of 3 gives true and a quantity
     * of 2 gives false.
     */
    public boolean checkCondition(final Book book){
        boolean result = false;

        BookCollectible bi = book.getBookItem(objectId);
        if(bi != null){
            switch(relation){
                case Equal:
                    if(bi.getQuantity() == value)
                        result = true;
                    break;
                case NotEqual:
                    if(bi.getQuantity() != value)
                        result = true;
                    break;
                case Greater:
                    if(bi.getQuantity() > value)
                        result = true;
                    break;
                case Less:
                    if(bi.getQuantity() < value)
                        result = true;
                    break;
            }
        }

        return result;
    }
}
