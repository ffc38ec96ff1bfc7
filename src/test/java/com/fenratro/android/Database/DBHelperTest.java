/*
 * Runs the database helper under Robolectric against the recording, call and speech tables,
 * building a fresh helper from the application context before each test. Each table test inserts
 * rows, reads them back through the helper's queries, renames one, and deletes rows, checking
 * counts and list order along the way. The last test writes a version 1 database that has only the
 * recording table, so the helper's first access has to add the other tables and keep the existing
 * row.
 */
package com.fenratro.android.Database;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    Context context;
    DBHelper db;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        db = new DBHelper(context);
    }

    /** The given column of the cursor's first row, or null when it has none; closes the cursor. */
    static String first(Cursor cursor, String column) {
        // moveToFirst returns false on an empty cursor, so that case yields null instead of
        // failing in getString. Values are read as text, so integer columns are compared as
        // strings such as "1800".
        String value = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(column)) : null;
        cursor.close();
        return value;
    }

    @Test
    public void recordingsTable() {
        db.insertRecording(10, "a.wav", 1700, 0);
        db.insertRecording(20, "b.wav", 1800, 0);
        assertEquals("a.wav", first(db.getData(10), DBHelper.RECORDING_COLUMN_NAME));
        assertEquals("1800", first(db.getSingle("b.wav"), DBHelper.RECORDING_COLUMN_ACTUALDATE));
        // The row with key 10 is renamed from a.wav to c.wav. The next check finds it by the new
        // name and reads its key back as "10" from the creation date column.
        db.updateContact(10, "c.wav");
        assertEquals("10", first(db.getData("c.wav"), DBHelper.RECORDING_COLUMN_CREATION_DATE));
        assertEquals(2, db.numberOfRows());
        // The expected order puts b.wav, key 20, before c.wav, key 10, and getLastInsertID is
        // expected to return the key 20 row.
        assertEquals("[b.wav, c.wav]", db.getRecording().toString());
        assertEquals("b.wav", first(db.getLastInsertID(), DBHelper.RECORDING_COLUMN_NAME));
        // Deleting by key and deleting by name each report one affected row, which leaves the
        // table empty.
        assertEquals(1, (int) db.deleteContact(20));
        assertEquals(1, (int) db.deleteContact("c.wav"));
        assertEquals(0, db.numberOfRows());
    }

    @Test
    public void callsTable() {
        db.insertCall("first", "2024-01-02");
        db.insertCall("second", "2024-01-01");
        assertEquals("2024-01-02", first(db.getSingleCall("first"), DBHelper.Call_COLUMN_ACTUALDATE));
        // The first update selects the row by its date and sets its name; the second selects by
        // name. Both expected lists follow insertion order, not date order.
        db.updateCallContact("2024-01-02", "renamed");
        db.updateCallFileName("second", "other");
        assertEquals("[renamed, other]", db.getCallRecordingName().toString());
        assertEquals("[2024-01-02, 2024-01-01]", db.getCallRecordingDate().toString());
        assertEquals("other", first(db.getLastCallInsertID(), DBHelper.Call_COLUMN_NAME));
        assertEquals(1, (int) db.deleteCall("renamed"));
        Cursor calls = db.getCallList();
        assertEquals(1, calls.getCount());
        calls.close();
    }

    @Test
    public void speechTable() {
        db.insertSpeech("note", "100", "hello");
        db.insertSpeech("memo", "200", "world");
        assertEquals("100", first(db.getSingleSpeech("note"), DBHelper.SPEECH_COLUMN_ACTUALDATE));
        assertEquals("memo", first(db.getSpeechTextData("200"), DBHelper.SPEECH_COLUMN_NAME));
        db.updateSpeechText("note", "changed");
        db.updateSpeechFileName("note", "renamed");
        assertEquals("changed", first(db.getSpeechTextDataFromName("renamed"), DBHelper.SPEECH_COLUMN_SPEECHTEXT));
        assertEquals(1, (int) db.deleteSpeech("renamed"));
        // A second delete of the same name finds no row and returns 0.
        assertEquals(0, (int) db.deleteSpeech("renamed"));
        // Only memo is left, so it is the first row of the list.
        assertEquals("memo", first(db.getSpeechList(), DBHelper.SPEECH_COLUMN_NAME));
    }

    @Test
    public void upgradeAddsMissingTablesAndKeepsRows() {
        // Mode 0 is the private mode. Using the helper's own database name makes the helper open
        // this file.
        SQLiteDatabase old = context.openOrCreateDatabase(DBHelper.DATABASE_NAME, 0, null);
        old.execSQL("create table callRecording (date integer primary key, recordingName text,"
                + " actualDate text, count text)");
        old.execSQL("insert into callRecording (date, recordingName) values (5, 'kept.wav')");
        // The test relies on version 1 being older than the helper's version, so its first access
        // runs the upgrade. kept.wav proves the recording rows survive, and the inserts below
        // prove the call and speech tables now exist.
        old.setVersion(1);
        old.close();

        // The helper from setUp has not touched the database yet, so this first query opens the
        // file written above.
        assertEquals("[kept.wav]", db.getRecording().toString());
        db.insertCall("call", "1");
        db.insertSpeech("speech", "1", "text");
        assertEquals("call", first(db.getLastCallInsertID(), DBHelper.Call_COLUMN_NAME));
        assertEquals("text", first(db.getSpeechTextDataFromName("speech"), DBHelper.SPEECH_COLUMN_SPEECHTEXT));
    }
}
