/*
 * Reads one path from the gamebook XML: a target page id, its text, an Operation list under
 * Actions and a Condition list under Prequisites. Fields start as -1, "NotSet" and empty lists,
 * and each parsed child replaces a value or adds to a list. The getters hand out the live lists,
 * so changes made through them change the path itself.
 */
package com.mivivik.lost.Gamebook;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Path {
    private int pageIdToGo;
    private String text;

    private List<Operation> actions;
    private List<Condition> prequisites;

    public Path(){
        pageIdToGo = -1;
        text = "NotSet";
        actions = new ArrayList<>();
        prequisites = new ArrayList<>();
    }

    /**
     * Starts on the Path start tag and stops at its end tag. Text is taken verbatim, so it may
     * carry the HTML tags and line breaks that DocumentViewHelper later splits and renders.
     */
    public static Path parse(XmlPullParser parser) throws XmlPullParserException, IOException{
        Path path = new Path();

        while (parser.next() != XmlPullParser.END_TAG) {

            if(parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();

            switch(name){
                case "SerializedPageIdToGo":
                    if(parser.next() == XmlPullParser.TEXT){
                        path.pageIdToGo = Integer.decode(parser.getText());
                        parser.nextTag();
                    }
                    break;
                case "Text":
                    if(parser.next() == XmlPullParser.TEXT){
                        path.text = parser.getText();
                        parser.nextTag();
                    }
                    break;
                case "Actions":
                    // Reads until the Actions end tag, handing each Operation child to
                    // Operation.parse. That call returns on the child's own end tag, so this loop
                    // keeps going, and text between children is passed over. Operations keep their
                    // document order.
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("Operation")) {
                            Operation oper = Operation.parse(parser);

                            if (oper != null) {
                                path.actions.add(oper);
                            }else {
                                throw new XmlPullParserException("Cannot parse PATH_ACTION");
                            }
                        }
                    }
                    break;
                case "Prequisites":
                    // Uses the same scheme as Actions, collecting Condition children in document
                    // order.
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("Condition")) {
                            Condition cond = Condition.parse(parser);

                            if (cond != null) {
                                path.prequisites.add(cond);
                            }else {
                                throw new XmlPullParserException("Cannot parse PATH_CONDITION");
                            }
                        }
                    }
                    break;
                default:
                    Book.skip(parser);
            }
        }
        return path;
    }

    public List<Operation> getActions() {
        return actions;
    }

    public List<Condition> getPrequisites() {
        return prequisites;
    }

    public String getText() {
        return text;
    }

    public int getPageToGoId() {
        return pageIdToGo;
    }
}
