/*
 * Exercises the caption store directly through Screens.store, on the database built from the
 * shipped script. The calls covered are single reads, inserts, view counts, random reads,
 * favourites and the saved flag. Separate tests cover the order getTestData returns and how
 * repeated favourites are kept.
 */
package msg.lovecaptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Test
    public void everyCallWorksOnTheShippedDatabase() {
        TestAdapter store = Screens.store();
        // Column 1 of the single-row cursor is the caption text.
        assertEquals("Sharing fries with you is true love.", store.getSingleData(2, "cute").getString(1));
        // The cute table ships three captions, so the last id is 3 until the insert below.
        assertEquals(3, store.getLastId("cute"));
        store.insert(4, "It's you.", "cute");
        assertEquals(4, store.getLastId("cute"));
        assertEquals("It's you.", store.getSingleData(4, "cute").getString(1));
        // The test expects increaseView to return the fixed string "ABC"; column 2 then reads 1
        // for the new caption.
        assertEquals("ABC", store.increaseView(4, "cute"));
        assertEquals(1, store.getSingleData(4, "cute").getInt(2));
        // A random read returns exactly one row.
        assertEquals(1, store.getRandomData("cute").getCount());

        store.insertsave("2", "cute", "Sharing fries with you is true love.");
        assertTrue(store.msgsaved(2, "cute"));
        assertFalse(store.msgsaved(2, "love"));
        // Only sid 2 is saved for cute, so the saved ids are the single value 2.
        assertEquals(Collections.singleton(2), store.getSavedIDs("cute"));
        Cursor saved = store.getsavedData();
        assertEquals("cute", saved.getString(saved.getColumnIndex("tablename")));
        assertEquals(2, saved.getInt(saved.getColumnIndex("tablesid")));
        store.removesave(2, "cute");
        assertFalse(store.msgsaved(2, "cute"));

        store.updatesave(2);
        // The flag is read through a fresh DbHelper on the same file, so it shows what updatesave
        // committed.
        Cursor msgs = new DbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("select saved from msgs where sid=?", new String[]{"2"});
        msgs.moveToFirst();
        assertEquals("Y", msgs.getString(0));
    }

    @Test
    public void getTestDataGivesTheLeastViewedNewestFirst() {
        TestAdapter store = Screens.store();
        store.increaseView(2, "love");
        store.increaseView(4, "love");
        store.increaseView(4, "love");
        Cursor rows = store.getTestData("love");
        // After views on captions 2 and 4, only 3 and 1 come back, and 3 comes first.
        assertEquals(2, rows.getCount());
        assertEquals(3, rows.getInt(0));
        rows.moveToNext();
        assertEquals(1, rows.getInt(0));
    }

    @Test
    public void favouritesAreKeptOnceAndSurviveASecondCreate() {
        TestAdapter store = Screens.store();
        store.insertsave("3", "love", "My heart picked you before my mind caught up.");
        store.insertsave("3", "love", "My heart picked you before my mind caught up.");
        // The second identical save adds no row.
        assertEquals(1, store.getsavedData().getCount());

        // A second store opening, with its own createDatabase, still finds the favourite.
        assertTrue(Screens.store().msgsaved(3, "love"));
    }
}
