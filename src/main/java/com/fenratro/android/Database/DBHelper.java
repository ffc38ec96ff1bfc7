/*
 * Stores three kinds of recording in one SQLite database: plain recordings keyed by an integer
 * creation date, speech recordings with their transcribed text, and call recordings. Each method
 * opens the database through the helper's getWritableDatabase or getReadableDatabase, runs one
 * statement and either returns a Cursor, a row count, a list or true. Cursor-returning methods
 * leave closing to the caller, while the list builders read their cursor fully and close it
 * themselves. Schema version 3 is built by onCreate on a fresh install; onUpgrade only adds the
 * call and speech tables to an older database.
 */
package com.fenratro.android.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * Name of the file SQLiteOpenHelper opens or creates in the app's database directory.
     */
    public static final String DATABASE_NAME = "CallRecordingDatabase.db";
    public static final String RECORDING_TABLE_NAME = "callRecording";
    public static final String RECORDING_COLUMN_NAME = "recordingName";
    /**
     * Declared as the integer primary key of the recording table, so the creation date doubles as
     * the row identifier and must be unique.
     */
    public static final String RECORDING_COLUMN_CREATION_DATE = "date";
    public static final String RECORDING_COLUMN_COUNT = "count";

    public static final String CALL_TABLE_NAME = "callsRecording";
    public static final String Call_COLUMN_NAME = "callName";

    public static final String SPEECH_TABLE_NAME = "speechRecording";
    public static final String SPEECH_COLUMN_NAME = "speechName";
    public static final String SPEECH_COLUMN_SPEECHTEXT = "speechText";
    public static final String SPEECH_COLUMN_ACTUALDATE = "actualDate";

    /**
     * Speech, recording and call constants all name an "actualDate" column; each table has its own
     * column of that name.
     */
    public static final String RECORDING_COLUMN_ACTUALDATE = "actualDate";
    public static final String Call_COLUMN_ACTUALDATE = "actualDate";

    public DBHelper(Context context) {
        // Version 3; raising this number makes existing installs run onUpgrade with their stored
        // version as oldVersion.
        super(context, DATABASE_NAME, null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // actualDate and count are declared text, so the ints that insertRecording passes are
        // stored with text affinity and read back as strings.
        db.execSQL(
                "create table " + RECORDING_TABLE_NAME +
                        " (" + RECORDING_COLUMN_CREATION_DATE + " integer primary key, " + RECORDING_COLUMN_NAME + " text, " + RECORDING_COLUMN_ACTUALDATE
                        + " text, " + RECORDING_COLUMN_COUNT + " text" +
                        ")"
        );

        // AUTOINCREMENT keeps speech ids from ever being reused after deletes.
        db.execSQL(
                "create table " + SPEECH_TABLE_NAME +
                        " (id integer primary key AUTOINCREMENT, " + SPEECH_COLUMN_NAME + " text, " + SPEECH_COLUMN_ACTUALDATE + " text, " + SPEECH_COLUMN_SPEECHTEXT + " text)"
        );

        db.execSQL(
                "create table " + CALL_TABLE_NAME +
                        " (id integer primary key AUTOINCREMENT, " + Call_COLUMN_NAME + " text, " + Call_COLUMN_ACTUALDATE + " text)"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The "if not exists" clauses let this run on databases that already hold either table;
        // the recording table is left untouched, so its rows survive the upgrade.
        if (oldVersion < newVersion) {
            db.execSQL(
                    "create table if not exists " + CALL_TABLE_NAME +
                            " (id integer primary key AUTOINCREMENT, " + Call_COLUMN_NAME + " text, " + Call_COLUMN_ACTUALDATE + " text)"
            );
            db.execSQL(
                    "create table if not exists " + SPEECH_TABLE_NAME +
                            " (id integer primary key AUTOINCREMENT, " + SPEECH_COLUMN_NAME + " text, " + SPEECH_COLUMN_ACTUALDATE + " text, " + SPEECH_COLUMN_SPEECHTEXT + " text)"
            );
        }
    }

    /**
     * creationDate becomes the primary key; a second insert with the same value is rejected by
     * SQLite, insert reports -1, and this method still returns true.
     */
    public boolean insertRecording(int creationDate, String RecordingName, int actualDate, int count) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(RECORDING_COLUMN_NAME, RecordingName);
        contentValues.put(RECORDING_COLUMN_CREATION_DATE, creationDate);
        contentValues.put(RECORDING_COLUMN_ACTUALDATE, actualDate);
        contentValues.put(RECORDING_COLUMN_COUNT, count);

        db.insert(RECORDING_TABLE_NAME, null, contentValues);
        return true;
    }

    public boolean insertSpeech(String speechFileName, String actualDate, String speech_text) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(SPEECH_COLUMN_NAME, speechFileName);
        contentValues.put(SPEECH_COLUMN_ACTUALDATE, actualDate);
        contentValues.put(SPEECH_COLUMN_SPEECHTEXT, speech_text);

        db.insert(SPEECH_TABLE_NAME, null, contentValues);
        return true;
    }

    public boolean insertCall(String callName, String actualDate) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(Call_COLUMN_NAME, callName);
        contentValues.put(Call_COLUMN_ACTUALDATE, actualDate);
        db.insert(CALL_TABLE_NAME, null, contentValues);
        return true;
    }

    /**
     * Matches the primary key, so the cursor holds at most one row; the caller must close it.
     */
    public Cursor getData(int creationDate) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " + RECORDING_TABLE_NAME + " where " +
                RECORDING_COLUMN_CREATION_DATE + "=" + creationDate, null);
        return res;
    }

    /**
     * Runs the same query as getData(String); the + "" turns a null name into the literal string
     * "null" instead of passing null as a bind argument.
     */
    public Cursor getSingle(String recordingName) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * " + " FROM " + RECORDING_TABLE_NAME +
                " WHERE " + RECORDING_COLUMN_NAME + "=?", new String[]{recordingName + ""});
        return res;
    }

    public Cursor getSingleCall(String callName) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * " + " FROM " + CALL_TABLE_NAME +
                " WHERE " + Call_COLUMN_NAME + "=?", new String[]{callName + ""});
        return res;
    }

    public Cursor getSingleSpeech(String speechName) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * " + " FROM " + SPEECH_TABLE_NAME +
                " WHERE " + SPEECH_COLUMN_NAME + " =?", new String[]{speechName + ""});
        return res;
    }


    public Cursor getData(String recordingName) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " + RECORDING_TABLE_NAME + " where " +
                RECORDING_COLUMN_NAME + "=?", new String[]{recordingName + ""});
        return res;
    }

    /**
     * Compares the speech actualDate as text, so the argument must match the stored string
     * exactly.
     */
    public Cursor getSpeechTextData(String actualDate) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " + SPEECH_TABLE_NAME + " where " +
                SPEECH_COLUMN_ACTUALDATE + "= ?", new String[]{actualDate + ""});
        return res;
    }

    public Cursor getSpeechTextDataFromName(String speechRecordingName) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " + SPEECH_TABLE_NAME + " where " +
                SPEECH_COLUMN_NAME + " = ?", new String[]{speechRecordingName + ""});
        return res;
    }

    /**
     * Returns every speech row in no guaranteed order; the caller owns and closes the cursor.
     */
    public Cursor getSpeechList() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " + SPEECH_TABLE_NAME, null);
        return res;
    }

    public Cursor getCallList() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " + CALL_TABLE_NAME, null);
        return res;
    }

    /**
     * Writes the same id back into the key column, so in effect only the name changes; for example
     * updateContact(5, "a") renames the row whose creation date is 5.
     */
    public boolean updateContact(Integer id, String RecordingName) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(RECORDING_COLUMN_CREATION_DATE, id);
        contentValues.put(RECORDING_COLUMN_NAME, RecordingName);
        db.update(RECORDING_TABLE_NAME, contentValues, RECORDING_COLUMN_CREATION_DATE + " = ? ",
                new String[]{Integer.toString(id)});
        return true;
    }

    /**
     * Matches on actualDate, not id, so every call row sharing that date string gets the new name.
     */
    public boolean updateCallContact(String date, String callName) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(Call_COLUMN_NAME, callName);
        db.update(CALL_TABLE_NAME, contentValues, Call_COLUMN_ACTUALDATE + " = ? ",
                new String[]{date});
        return true;
    }

    /**
     * Renames every call row whose name equals previous_call_name; nothing changes if none match.
     */
    public boolean updateCallFileName(String previous_call_name, String new_call_name) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(Call_COLUMN_NAME, new_call_name);

        db.update(CALL_TABLE_NAME, contentValues, Call_COLUMN_NAME + " = ? ",
                new String[]{previous_call_name});
        return true;
    }

    /**
     * Replaces the text of each speech row with that name, leaving name and date as they were.
     */
    public boolean updateSpeechText(String speech_name, String speech_text) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(SPEECH_COLUMN_SPEECHTEXT, speech_text);

        db.update(SPEECH_TABLE_NAME, contentValues, SPEECH_COLUMN_NAME + " = ? ",
                new String[]{speech_name});
        return true;
    }

    public boolean updateSpeechFileName(String previous_speech_name, String new_speech_name) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(SPEECH_COLUMN_NAME, new_speech_name);

        db.update(SPEECH_TABLE_NAME, contentValues, SPEECH_COLUMN_NAME + " = ? ",
                new String[]{previous_speech_name});
        return true;
    }

    /**
     * Returns the number of rows removed, 0 when no speech has that name.
     */
    public Integer deleteSpeech(String speech_name) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(SPEECH_TABLE_NAME,
                SPEECH_COLUMN_NAME + " = ? ",
                new String[]{speech_name});
    }

    /**
     * Deletes by primary key, so at most one row goes; the String overload below deletes by name
     * and can remove several.
     */
    public Integer deleteContact(Integer id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(RECORDING_TABLE_NAME,
                RECORDING_COLUMN_CREATION_DATE + " = ? ",
                new String[]{Integer.toString(id)});
    }

    public Integer deleteContact(String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(RECORDING_TABLE_NAME,
                RECORDING_COLUMN_NAME + " = ? ",
                new String[]{name});
    }

    public Integer deleteCall(String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(CALL_TABLE_NAME,
                Call_COLUMN_NAME + " = ? ",
                new String[]{name});
    }

    /**
     * Counts only the recording table; speech and call rows are not included.
     */
    public int numberOfRows() {
        SQLiteDatabase db = this.getReadableDatabase();
        int numRows = (int) DatabaseUtils.queryNumEntries(db, RECORDING_TABLE_NAME);
        return numRows;
    }

    /**
     * Lists recording names, newest creation date first: dates 10, 30 and 20 give the names for
     * 30, 20, then 10.
     */
    public ArrayList<String> getRecording() {
        ArrayList<String> recordingName = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "select * from " + RECORDING_TABLE_NAME + " ORDER BY " + RECORDING_COLUMN_CREATION_DATE + " DESC";
        Cursor res = db.rawQuery(selectQuery, null);
        // On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list is returned.
        res.moveToFirst();

        while (res.isAfterLast() == false) {
            recordingName.add(res.getString(res.getColumnIndex(RECORDING_COLUMN_NAME)));
            res.moveToNext();
        }
        // The cursor is closed here because only the copied strings leave the method.
        res.close();
        return recordingName;
    }

    public ArrayList<String> getCallRecordingName() {
        ArrayList<String> call_Name = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        // actualDate is a text column, so ordering is by string comparison: in DESC order "9"
        // comes before "10".
        String selectQuery = "select * from " + CALL_TABLE_NAME + " ORDER BY " + Call_COLUMN_ACTUALDATE + " DESC";
        Cursor res = db.rawQuery(selectQuery, null);
        res.moveToFirst();

        while (res.isAfterLast() == false) {
            call_Name.add(res.getString(res.getColumnIndex(Call_COLUMN_NAME)));
            res.moveToNext();
        }
        res.close();
        return call_Name;
    }

    /**
     * Uses the same ORDER BY as getCallRecordingName, so for distinct dates the two lists match
     * position by position.
     */
    public ArrayList<String> getCallRecordingDate() {
        ArrayList<String> call_Date = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "select * from " + CALL_TABLE_NAME + " ORDER BY " + Call_COLUMN_ACTUALDATE + " DESC";
        Cursor res = db.rawQuery(selectQuery, null);
        res.moveToFirst();

        while (res.isAfterLast() == false) {
            call_Date.add(res.getString(res.getColumnIndex(Call_COLUMN_ACTUALDATE)));
            res.moveToNext();
        }
        res.close();
        return call_Date;
    }

    /**
     * Returns the row with the highest creation date, which is the last one inserted only when
     * callers pass increasing dates; the cursor is empty on an empty table.
     */
    public Cursor getLastInsertID() {
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "select * from " + RECORDING_TABLE_NAME + " ORDER BY " + RECORDING_COLUMN_CREATION_DATE + " DESC LIMIT 1";
        Cursor res = db.rawQuery(selectQuery, null);

        return res;
    }

    /**
     * Yields at most one row and an empty cursor when the call table has no rows; the caller
     * closes it.
     */
    public Cursor getLastCallInsertID() {
        SQLiteDatabase db = this.getReadableDatabase();

        // The call table's own id grows with each insert, so the highest one is the last row.
        String selectQuery = "select * from " + CALL_TABLE_NAME + " ORDER BY id DESC LIMIT 1";
        Cursor res = db.rawQuery(selectQuery, null);

        return res;
    }

}
