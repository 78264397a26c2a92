/*
 * Builds one item from a Collectible element. parse expects the parser on the element's start tag,
 * reads child elements in any order, and returns on the element's closing tag, leaving the parser
 * there for Book.parse to continue.
 */
package com.mivivik.lost.Gamebook;

import com.mivivik.lost.Gamebook.Types.CollectibleType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BookItem extends  BookCollectible {

    /**
     * Item is only the default; a Type element in the XML overrides it.
     */
    public BookItem() {
        type = CollectibleType.Item;
    }



    /**
     * Children not listed are skipped whole, and an empty child keeps the BookCollectible default,
     * such as quantity 0 or maxQuantity 100. Names are case sensitive: this reads name and Type,
     * while BookPage.parse reads Name and type.
     */
    public static BookItem parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        BookItem item = new BookItem();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            switch(name){
                case "SerializeId":
                    if (parser.next() == XmlPullParser.TEXT) {
                        // Integer.decode takes hex and leading-zero octal forms here as well, so
                        // 0x0A and 012 both give 10.
                        item.id = Integer.decode(parser.getText());

                        parser.nextTag();
                    }
                    break;
                case "name":
                    if (parser.next() == XmlPullParser.TEXT) {
                        item.name = parser.getText();

                        parser.nextTag();
                    }
                    break;

                case "Type":
                    if (parser.next() == XmlPullParser.TEXT) {
                        item.type = CollectibleType.valueOf(parser.getText());
                        parser.nextTag();}
                    break;
                case "Quantity":
                    if (parser.next() == XmlPullParser.TEXT) {
                        item.quantity = Integer.decode(parser.getText());
                        parser.nextTag();}
                    break;

                case "MinQuantity":
                    if (parser.next() == XmlPullParser.TEXT) {
                        item.minQuantity = Integer.decode(parser.getText());
                        parser.nextTag();}
                    break;

                case "MaxQuantity":
                    if (parser.next() == XmlPullParser.TEXT) {
                        item.maxQuantity = Integer.decode(parser.getText());
                        parser.nextTag();}
                    break;

                case "SerializedPageIdOnMin":
                    if (parser.next() == XmlPullParser.TEXT) {
                        item.pageIdOnMin = Integer.decode(parser.getText());
                        parser.nextTag();}
                    break;

                case "SerializedPageIdOnMax":
                    if (parser.next() == XmlPullParser.TEXT) {
                        item.pageIdOnMax = Integer.decode(parser.getText());
                        parser.nextTag();}
                    break;

                default:
                    Book.skip(parser);
                    // continue acts the same as break here, since nothing follows the switch
                    // inside the loop.
                    continue;
            }

        }
        return item;
    }
}
