/*
 * Builds one page of the book from a Page element: its text, keyword and page type, the Operations
 * listed under Actions and the Paths leading from it. It reuses BookCollectible for the id, name
 * and quantity fields. parse is called with the parser on the Page start tag and returns on its
 * closing tag, handing each Operation and Path element to that type's own parse method.
 */
package com.mivivik.lost.Gamebook;

import com.mivivik.lost.Gamebook.Types.BookPageType;
import com.mivivik.lost.Gamebook.Types.CollectibleType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BookPage extends BookCollectible {

    private BookPageType pageType;
    private String keyword;

    private String pageText;
    private List<Path> paths;
    private List<Operation> actions;

    /**
     * Every field starts non-null, so a page without Paths, Actions or text gives empty lists and
     * an empty string rather than null.
     */
    public BookPage(){
        paths = new ArrayList<>();
        actions = new ArrayList<>();
        type = CollectibleType.Page;
        pageType = BookPageType.Simple;
        keyword = "";
        pageText = "";
    }

    /**
     * Element names differ in case from BookItem.parse: Name and type here, name and Type there.
     * Each text element reads its text, then nextTag moves to its closing tag.
     */
    public static BookPage parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        BookPage page = new BookPage();
        while (parser.next() != XmlPullParser.END_TAG) {

            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();

            switch(name){
                case "SerializeId":
                    if (parser.next() == XmlPullParser.TEXT) {
                        page.id = Integer.decode(parser.getText());
                        parser.nextTag();
                    }
                    break;

                case "Name":
                    if (parser.next() == XmlPullParser.TEXT) {
                        page.name = parser.getText();
                        parser.nextTag();
                    }
                    break;

                case "type":
                    if (parser.next() == XmlPullParser.TEXT) {
                        page.type = CollectibleType.valueOf(parser.getText());
                        parser.nextTag();
                    }
                    break;

                case "PageType":
                    if (parser.next() == XmlPullParser.TEXT) {
                        page.pageType = BookPageType.valueOf(parser.getText());
                        parser.nextTag();
                    }
                    break;

                case "Keyword":
                    if (parser.next() == XmlPullParser.TEXT) {
                        page.keyword = parser.getText();
                        parser.nextTag();
                    }
                    break;

                case "PageText":
                    if (parser.next() == XmlPullParser.TEXT) {
                        page.pageText = parser.getText();
                        parser.nextTag();
                    }
                    break;
                // reads ACTIONS for PAGE
                case "Actions":
                    // Actions keep file order; only Operation start tags are parsed.
                    while (parser.next() != XmlPullParser.END_TAG) {

                        if (parser.getEventType() != XmlPullParser.START_TAG || !parser.getName().equals("Operation")) {
                            continue;
                        }
                        Operation oper = Operation.parse(parser);

                        if (oper != null)
                            page.actions.add(oper);
                        else
                            throw new XmlPullParserException("Cannot parse PAGE_ACTION");

                    }
                    break;

                // reads PATHS for the page
                case "Paths":
                    // Paths keep file order; only Path start tags are parsed.
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.getEventType() != XmlPullParser.START_TAG || !parser.getName().equals("Path")) {
                            continue;
                        }
                        Path path = Path.parse(parser);
                        if (path != null)
                            page.paths.add(path);
                        else
                            throw new XmlPullParserException("Cannot parse PATH");

                    }
                    break;

                default:
                    // Unknown children are skipped together with all their contents.
                    Book.skip(parser);
            }

        }


        return page;
    }

    public String getText(){return pageText;}
    public BookPageType getPageType(){return pageType;}
    /**
     * These getters return the page's own lists, so changes made by callers show up on the page.
     */
    public List<Path> getPaths(){return paths;}
    public List<Operation> getActions(){return actions;}
    public String getKeyword() {
        return keyword;
    }
}
