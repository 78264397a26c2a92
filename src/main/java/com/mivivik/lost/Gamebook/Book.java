/*
 * Loads a gamebook from XML into pages and collectible items and keeps each loaded book in a
 * static registry keyed by name. init sets defaults and runs parse, which walks the document with
 * a pull parser and hands each Collectible and Page element to BookItem.parse or BookPage.parse.
 * The book is registered only if parsing finishes without throwing. Pages are kept ordered by id
 * and items in file order. checkConditions tests a list of conditions against a book, and
 * modifyEntity applies an Operation to an item's quantity and reports whether a bound was hit.
 */
package com.mivivik.lost.Gamebook;

import android.util.Xml;

import com.mivivik.lost.Gamebook.Types.BookType;
import com.mivivik.lost.Gamebook.Types.OperationResultType;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Book {
    /**
     * Shared by all callers; init replaces any book already stored under the same name.
     */
    private static Map<String, Book> bookcase = new HashMap<>();
    private String name;
    private String author;
    private int startPageId;
    private String releaseDate;
    private BookType type;
    private String version;
    /**
     * A TreeMap, so iteration runs in ascending page id.
     */
    private Map<Integer, BookPage> bookPages;
    /**
     * Insertion ordered, which is file order, except that modifyEntity moves an item to the end
     * each time it changes it.
     */
    private LinkedHashMap<Integer, BookItem> bookItems;
    /**
     * Set true only after parse returns. A book that fails to parse is never stored, so getBook
     * never hands out one with this false.
     */
    private boolean init;


    /**
     * Defaults are set before parsing so any metadata element absent from the XML keeps them; for
     * example, a file without StartPageId starts at page 1. Exceptions from parse propagate and
     * leave bookcase unchanged.
     */
    public static Book init(String bookName, InputStream xmlBook) throws IOException, XmlPullParserException {
        Book book = new Book();
        book.init = false;
        book.startPageId = 1;
        book.name = "NotSet";
        book.author = "NotSet";
        book.releaseDate = "NotSet";
        book.type = BookType.Simple;
        book.version = "0.0";
        book.bookItems = new LinkedHashMap<>();
        book.bookPages = new TreeMap<>();
        Book.parse(book, xmlBook);

        book.init = true;
        bookcase.put(bookName, book);

        return book;

    }



    /**
     * Returns null for a name never passed to a successful init.
     */
    public static Book getBook(String bookName){
        return bookcase.get(bookName);
    }
    public boolean isLoaded(){
        return init;
    }
    public int getStartPageId() {
        return startPageId;
    }

    public BookPage getPage(int id){
        return bookPages.get(id);
    }
    /**
     * Scans in insertion order; the first item whose name matches exactly wins, and null means
     * none matched.
     */
    public BookItem getItemByName(String name){
        for (BookItem item : bookItems.values()) {
            if (item.name().equals(name))
                return item;
        }

        return null;
    }
    public BookItem getBookItem(int id){
        return bookItems.get(id);
    }

    /**
     * nextTag moves to the root element, so the outer loop reads the root's direct children and
     * stops at the root's closing tag.
     */
    private static void parse(Book book, InputStream xmlBook) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(xmlBook, null);
        parser.nextTag();

        BookItem item;
        BookPage page;

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();

            switch(name){

                // BOOK METADATA
                case "StartPageId":
                    // Each metadata case reads the element's text and then calls nextTag to reach
                    // its closing tag, so the outer loop's next() moves past it. An empty element
                    // yields END_TAG at once and the default stays. Integer.decode also accepts
                    // hex such as 0x10 and treats a leading zero as octal, so 010 gives 8.
                    if (parser.next() == XmlPullParser.TEXT) {
                        book.startPageId = Integer.decode(parser.getText());
                        parser.nextTag();
                    }
                    break;
                case "BookName":
                    if (parser.next() == XmlPullParser.TEXT) {
                        book.name = parser.getText();
                        parser.nextTag();
                    }
                    break;
                case "BookAuthor":
                    if (parser.next() == XmlPullParser.TEXT) {
                        book.author = parser.getText();
                        parser.nextTag();
                    }
                    break;
                case "BookType":
                    if (parser.next() == XmlPullParser.TEXT) {
                        // valueOf throws IllegalArgumentException unless the text is exactly an
                        // enum constant name.
                        book.type = BookType.valueOf(parser.getText());
                        parser.nextTag();
                    }
                    break;
                case "BookVersion":
                    if (parser.next() == XmlPullParser.TEXT) {
                        book.version = parser.getText();
                        parser.nextTag();
                    }
                    break;
                // BOOK CONTENT
                case "BookItems":
                    // reads entire BookItems
                    while (parser.next() != XmlPullParser.END_TAG) {
                        // Only Collectible start tags are parsed, and BookItem.parse consumes up
                        // to that element's closing tag. An item with a repeated id replaces the
                        // earlier one but keeps the earlier one's position in the map.
                        if (parser.getEventType() != XmlPullParser.START_TAG || !parser.getName().equals("Collectible")) {
                            continue;
                        }
                        item = BookItem.parse(parser);


                        if (item != null)
                            book.bookItems.put(item.id(), item);
                        else
                            throw new XmlPullParserException("Cannot parse book ITEM");

                    }
                    break;
                case "BookPages":
                    while (parser.next() != XmlPullParser.END_TAG) {
                        // Pages are keyed by the SerializeId read from each Page; a repeated id
                        // replaces the earlier page.
                        if (parser.getEventType() != XmlPullParser.START_TAG || !parser.getName().equals("Page")) {
                            continue;
                        }
                        page = BookPage.parse(parser);

                        if (page != null)
                            book.bookPages.put(page.id(), page);
                        else
                            throw new XmlPullParserException("Cannot parse PAGE");

                    }
                    break;
                default:
                    // Any other top-level element is consumed whole, children included.
                    Book.skip(parser);
            }

        }
        xmlBook.close();
    }

    /**
     * Must be called on a START_TAG. It counts nesting until the matching END_TAG and leaves the
     * parser there. For <A><B/></A> starting at A: B opens to depth 2, B closes to 1, A closes to
     * 0.
     */
    public static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    // HELPERS

    public static boolean checkConditions(Book book, List<Condition> conditions){

        // An empty list passes. The loop stops at the first failing condition, so later conditions
        // are not evaluated.
        boolean pass = true;
        for(Condition cond : conditions){

            pass &= cond.checkCondition(book);
            if (!pass) break;
        }
        return pass;
    }

    /**
     * Returns Undefined, changing nothing, when the operation's object id is not an item of this
     * book; otherwise it returns the clamp result from BookCollectible.
     */
    public static OperationResultType modifyEntity(Book book, Operation operation){

        BookCollectible item = book.getBookItem(operation.getObjectId());

        if (item == null) return OperationResultType.Undefined;

        OperationResultType result = OperationResultType.NothingSpecial;
        int val = operation.getValue();
        switch (operation.getOperationType()){

            case Add:
                result = item.addQuantity(val);
                break;
            case Sub:
                result = item.subQuantity(val);
                break;
            case Mul:
                result = item.mulQuantity(val);
                break;
            case Set:
                result = item.setQuantity(val);
                break;
        }
        // Runs on every path once the item exists, including an operation type the switch does not
        // list, which leaves the result NothingSpecial.
        book.reInsert(item);
        return result;
    }

    /**
     * Removing before putting moves the entry to the end of the insertion order, whereas a plain
     * put on an existing key would keep its place. The cast holds because the item came out of
     * bookItems.
     */
    private void reInsert(BookCollectible item){
        bookItems.remove(item.id());
        bookItems.put(item.id(), (BookItem)item);
    }

    /**
     * Both getters return the book's own maps, so changes made by callers change the book.
     */
    public Map<Integer, BookItem> getBookItems() {
        return bookItems;
    }

    public Map<Integer, BookPage> getBookPages() {
        return bookPages;
    }
}
