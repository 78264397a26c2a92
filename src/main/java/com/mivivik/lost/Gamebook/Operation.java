/*
 * Reads one quantity change from the gamebook XML: the collectible by objectId, the OperationType
 * from the Mod element, and the operand value. The class only holds and exposes these three
 * fields. The three-argument constructor lets code such as the save loader build one directly.
 */
package com.mivivik.lost.Gamebook;

import com.mivivik.lost.Gamebook.Types.OperationType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Operation {

    private OperationType operationType;
    private int objectId;
    private int value;

    public Operation() {
        operationType = OperationType.Set;
        objectId= -1;
        value = 0;
    }

    /**
     * SharedData.loadGame uses this with Set to restore a saved quantity.
     */
    public Operation(OperationType operType, int objectId, int value) {
        this.operationType = operType;
        this.objectId = objectId;
        this.value = value;
    }

    /**
     * Follows the same reading pattern as Condition.parse and starts on the Operation start tag.
     * The defaults Set, -1 and 0 survive for absent or empty children. A Mod name that
     * OperationType lacks makes valueOf throw IllegalArgumentException.
     */
    public static Operation parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        Operation oper = new Operation();
        while (parser.next() != XmlPullParser.END_TAG) {
            if(parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            // Let's try to get the Class Info from each Node now.
            String name = parser.getName();

            switch(name){
                case "Mod":
                    if(parser.next() == XmlPullParser.TEXT){
                        oper.operationType = OperationType.valueOf(parser.getText());
                        parser.nextTag();
                    }
                    break;
                case "ObjectId":
                    if(parser.next() == XmlPullParser.TEXT){
                        oper.objectId = Integer.decode(parser.getText());
                        parser.nextTag();
                    }
                    break;
                case "Value":
                    if(parser.next() == XmlPullParser.TEXT){
                        oper.value = Integer.decode(parser.getText());
                        parser.nextTag();
                    }
                    break;
                default:
                    Book.skip(parser);
            }
        }
        return oper;
    }

    public int getValue() {
        return value;
    }

    public int getObjectId() {
        return objectId;
    }

    public OperationType getOperationType() {
        return operationType;
    }
}
