/*
 * Robolectric tests of the gamebook rules, run on books built from inline XML and passed to
 * Book.init. GOLD supplies one item, and check builds a page of paths from condition fragments,
 * then evaluates each path's prerequisites with Book.checkConditions. Other tests call Book's
 * static rule methods and BookItem's quantity methods directly. A book that fails to parse, or
 * that has an unknown type, must not be registered under its name.
 */
package com.mivivik.lost.Gamebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.mivivik.lost.Gamebook.Types.OperationResultType;
import com.mivivik.lost.Gamebook.Types.OperationType;
import com.mivivik.lost.Utils.SharedData;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the game runs on: loading a book, conditions, quantities and operations.
 */
@RunWith(RobolectricTestRunner.class)
public class BookRulesTest {
    /**
     * Item 1 holds 5, between 0 and 10.
     */
    private static final String GOLD = "<BookItems><Collectible><SerializeId>1</SerializeId><name>Gold</name>"
            + "<Quantity>5</Quantity><MinQuantity>0</MinQuantity><MaxQuantity>10</MaxQuantity></Collectible></BookItems>";

    private static Book load(String name, String content) throws Exception {
        // Wraps the fragment in a Book root and parses it as UTF-8; name is the key that
        // Book.getBook finds later.
        String xml = "<Book>" + content + "</Book>";
        return Book.init(name, new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    private static String condition(String relation, int objectId, int value) {
        // Builds one Condition that compares item objectId's quantity with value using the named
        // relation.
        return "<Condition><Relation>" + relation + "</Relation><ObjectId>" + objectId + "</ObjectId><Value>" + value + "</Value></Condition>";
    }

    /**
     * Loads a page with one path per list of conditions and checks each path's prerequisites.
     */
    private static List<Boolean> check(String... prequisites) throws Exception {
        // Puts one Path per argument on page 1 of a GOLD book, so the results come back in
        // argument order; the element is spelled Prequisites, as the parser reads it.
        StringBuilder paths = new StringBuilder();
        for (String conditions : prequisites) {
            paths.append("<Path><Prequisites>").append(conditions).append("</Prequisites></Path>");
        }
        Book book = load("Rules", GOLD + "<BookPages><Page><SerializeId>1</SerializeId><Paths>" + paths + "</Paths></Page></BookPages>");

        List<Boolean> results = new ArrayList<>();
        for (Path path : book.getPage(1).getPaths()) {
            results.add(Book.checkConditions(book, path.getPrequisites()));
        }
        return results;
    }

    /**
     * With Gold at 5, Equal 5, NotEqual 4, Greater 4 and Less 6 hold and their neighbours fail.
     * Any relation on the missing item 9 fails, NotEqual included.
     */
    @Test
    public void eachRelationComparesTheQuantityAndAMissingItemFailsAll() throws Exception {
        assertEquals(Arrays.asList(true, false, true, false, true, false, true, false, false),
                check(condition("Equal", 1, 5), condition("Equal", 1, 4),
                        condition("NotEqual", 1, 4), condition("NotEqual", 1, 5),
                        condition("Greater", 1, 4), condition("Greater", 1, 5),
                        condition("Less", 1, 6), condition("Less", 1, 5),
                        condition("NotEqual", 9, 5)));
    }

    /**
     * The conditions on a path are all required: one false in either position fails the path, and
     * a path with no conditions passes.
     */
    @Test
    public void everyConditionMustHoldAndNoneIsAPass() throws Exception {
        assertEquals(Arrays.asList(true, false, false, true),
                check(condition("Equal", 1, 5) + condition("Greater", 1, 0),
                        condition("Less", 1, 0) + condition("Equal", 1, 5),
                        condition("Equal", 1, 5) + condition("Less", 1, 0),
                        ""));
    }

    /**
     * Gold at 5 plus 20 stops at the maximum 10 and reports MaxReached. Then 10 minus 15 stops at
     * 0 with MinReached, and setting 3 within the bounds reports NothingSpecial.
     */
    @Test
    public void quantitiesClampAtTheirBounds() throws Exception {
        BookItem gold = load("Rules", GOLD).getBookItem(1);

        assertEquals(OperationResultType.MaxReached, gold.addQuantity(20));
        assertEquals(10, gold.getQuantity());
        assertEquals(OperationResultType.MinReached, gold.subQuantity(15));
        assertEquals(0, gold.getQuantity());
        assertEquals(OperationResultType.NothingSpecial, gold.setQuantity(3));
        assertEquals(3, gold.getQuantity());
    }

    /**
     * Starting from 5: Add 2 gives 7, Sub 3 gives 4, Mul 2 gives 8 and Set 1 gives 1. An operation
     * on the missing item 9 returns Undefined.
     */
    @Test
    public void eachOperationKindChangesItsItem() throws Exception {
        Book book = load("Rules", GOLD);

        Book.modifyEntity(book, new Operation(OperationType.Add, 1, 2));
        assertEquals(7, book.getBookItem(1).getQuantity());
        Book.modifyEntity(book, new Operation(OperationType.Sub, 1, 3));
        assertEquals(4, book.getBookItem(1).getQuantity());
        Book.modifyEntity(book, new Operation(OperationType.Mul, 1, 2));
        assertEquals(8, book.getBookItem(1).getQuantity());
        Book.modifyEntity(book, new Operation(OperationType.Set, 1, 1));
        assertEquals(1, book.getBookItem(1).getQuantity());
        assertEquals(OperationResultType.Undefined, Book.modifyEntity(book, new Operation(OperationType.Set, 9, 1)));
    }

    /**
     * Truncated XML throws, and an unknown BookType throws IllegalArgumentException; in both cases
     * getBook finds nothing under the name.
     */
    @Test
    public void aBookThatFailsToLoadIsNotRegistered() {
        assertThrows(Exception.class, () -> load("Broken", GOLD + "<BookPages><Page>"));
        assertNull(Book.getBook("Broken"));

        assertThrows(IllegalArgumentException.class, () -> load("Unknown", "<BookType>Complex</BookType>"));
        assertNull(Book.getBook("Unknown"));
    }

    /**
     * SharedData.init must come first because loadGame reads stored data. With no save stored,
     * loadGame writes -1 over the box's 3 and leaves Gold at its loaded 5.
     */
    @Test
    public void loadGameWithoutASaveGivesMinusOne() throws Exception {
        SharedData.init(RuntimeEnvironment.getApplication());
        Book book = load("Rules", GOLD);
        SharedData.BoxInt pageId = new SharedData.BoxInt(3);

        SharedData.loadGame(book, pageId);
        assertEquals(-1, pageId.value);
        assertEquals(5, book.getBookItem(1).getQuantity());
    }
}
