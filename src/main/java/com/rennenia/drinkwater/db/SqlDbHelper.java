/*
 * Keeps a local SQLite store of daily summaries and the drink events logged against them.
 * getInstance lazily creates one shared helper and opens the database once. The handle is kept in
 * db, and every insert, update, delete and query here goes through it, so getInstance has to run
 * before any data method. A drink event links to its day through id_daily_summary, which
 * addDrinkEvent takes from Settings. close releases the handle and clears the shared instance, so
 * the next getInstance opens the database again.
 */
package com.rennenia.drinkwater.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rennenia.drinkwater.common.Settings;
import com.rennenia.drinkwater.model.DailySummary;
import com.rennenia.drinkwater.model.DrinkEvent;

import java.util.ArrayList;

public class SqlDbHelper extends SQLiteOpenHelper {

    /**
     * Shared helper returned by getInstance; it is null before the first call and again after
     * close.
     */
    private static SqlDbHelper instance;
    public static final String DATABASE_NAME = "DrinkWater.db";

    public SqlDbHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    /**
     * The first call builds the helper and opens the database; later calls return the same object
     * and ignore the context passed in.
     */
    public static SqlDbHelper getInstance(Context applicationContext) {
        if(instance == null) {
            instance = new SqlDbHelper(applicationContext);
            // The db field stays null until open runs, and every data method dereferences it.
            instance.open();
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // date is stored as a number, and getDailySummary looks a day up by exact equality on it.
        db.execSQL("create table if not exists daily_summaries " +
                       "(id_daily_summary integer primary key," +
                       "date numeric," +
                       "goal integer," +
                       "temperature integer," +
                       "activity_level integer)");

        // Each event row points to its day through id_daily_summary.
        db.execSQL("create table if not exists drink_events " +
                       "(id_drink_event integer primary key," +
                       "type text," +
                       "capacity double," +
                       "capacity_unit integer," +
                       "time numeric," +
                       "id_daily_summary integer," +
                       "foreign key(id_daily_summary) references daily_summaries(id_daily_summary))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
    /**
     * Handle set by open and cleared by close; a helper built with the constructor alone leaves it
     * null.
     */
    private SQLiteDatabase db;

    private void open() {
        // getReadableDatabase normally returns the same writable database as getWritableDatabase,
        // which the inserts, updates and deletes here rely on.
        db = getReadableDatabase();
    }

    /**
     * The day id comes from Settings rather than from drinkEvent. The result is the new row id, or
     * -1 when the insert fails.
     */
    public long addDrinkEvent(Context context, DrinkEvent drinkEvent) {
        ContentValues values = new ContentValues();
        values.put("type", drinkEvent.type);
        values.put("capacity",drinkEvent.capacity);
        values.put("capacity_unit", drinkEvent.capacity_unit);
        values.put("id_daily_summary", Settings.getDailySummaryId(context));
        values.put("time", drinkEvent.time);

        return db.insert("drink_events",null, values);
    }

    /**
     * Returns the new id_daily_summary, or -1 when the insert fails.
     */
    public long addNewDay(DailySummary dailySummary) {
        ContentValues values = new ContentValues();
        values.put("goal", dailySummary.goal);
        values.put("date",dailySummary.date);
        values.put("temperature", dailySummary.temperature);
        values.put("activity_level",dailySummary.activity_level);

        return db.insert("daily_summaries",null,values);
    }

    public void deleteDrinkEvent(final long id_drink_event) {
        db.delete("drink_events", "id_drink_event = ? ", new String[]{Long.toString(id_drink_event)});
    }

    /**
     * Returns false when the day has no events, in which case nothing is deleted.
     */
    public boolean deleteLastDrinkEvent(final long id_daily_summary) {
        boolean success = false;
        // Newest first, so the first row is the latest event of that day.
        Cursor mCursor = db.rawQuery("select id_drink_event from drink_events where id_daily_summary = '" + id_daily_summary + "'order by time desc", null);
        // Only the most recent event is deleted
        if (mCursor.moveToFirst()) {
            long id = mCursor.getLong(mCursor.getColumnIndex("id_drink_event"));
            db.delete("drink_events", "id_drink_event = ? ", new String[]{Long.toString(id)});
            success = true;
        }
        mCursor.close();
        return success;
    }

    public void updateGoalDailySummary(final long id, final double goal) {
        ContentValues values = new ContentValues();
        values.put("goal",goal);
        // The id is put straight into the where clause; when no row has that id, nothing is
        // updated.
        db.update("daily_summaries", values, "id_daily_summary=" + id, null);
    }

    public void updateTemperature(final long id, final int value) {
        ContentValues values = new ContentValues();
        values.put("temperature",value);
        db.update("daily_summaries", values, "id_daily_summary=" + id, null);
    }

    public void updateActivityLevel(final long id,final int value) {
        ContentValues values = new ContentValues();
        values.put("activity_level",value);
        db.update("daily_summaries", values, "id_daily_summary=" + id, null);
    }

    /**
     * When no row matches, the summary keeps the default values of a new DailySummary.
     * id_daily_summary is not read here, so it stays unset.
     */
    public DailySummary getDailySummaryById(int dayId) {
        DailySummary summary = new DailySummary();

        Cursor mCursor = db.rawQuery("select date, goal, temperature, activity_level from daily_summaries where id_daily_summary = '" + dayId + "'", null);
        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    summary.date = mCursor.getLong(mCursor.getColumnIndex("date"));
                    summary.goal = mCursor.getInt(mCursor.getColumnIndex("goal"));
                    summary.temperature = mCursor.getInt(mCursor.getColumnIndex("temperature"));
                    summary.activity_level = mCursor.getInt(mCursor.getColumnIndex("activity_level"));
                } while (mCursor.moveToNext());
            }
            mCursor.close();
        }

        return summary;
    }

    /**
     * Matches date exactly. If several days share one date, each pass overwrites the fields, so
     * the last row read wins. With no match, id_daily_summary keeps its default value.
     */
    public DailySummary getDailySummary(long time) {
        DailySummary summary = new DailySummary();

        Cursor mCursor = db.rawQuery("select date, goal, temperature, activity_level, id_daily_summary from daily_summaries where date = '" + time + "'", null);
        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    summary.date = mCursor.getLong(mCursor.getColumnIndex("date"));
                    summary.goal = mCursor.getInt(mCursor.getColumnIndex("goal"));
                    summary.temperature = mCursor.getInt(mCursor.getColumnIndex("temperature"));
                    summary.activity_level = mCursor.getInt(mCursor.getColumnIndex("activity_level"));
                    summary.id_daily_summary = mCursor.getInt(mCursor.getColumnIndex("id_daily_summary"));
                } while (mCursor.moveToNext());
            }
            mCursor.close();
        }

        return summary;
    }

    /**
     * Oldest first. Returns an empty list when the day has no events.
     */
    public ArrayList<DrinkEvent> getAllDrinkEvents(long id_daily_summary) {
        ArrayList<DrinkEvent> result = new ArrayList<DrinkEvent>();

        // Only time, capacity, unit and type are read, so the returned events carry no row id or
        // day id.
        Cursor mCursor = db.rawQuery("select time, capacity, capacity_unit, type from drink_events where id_daily_summary = '" + id_daily_summary + "' order by time asc", null);
        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    DrinkEvent drinkEvent = new DrinkEvent();
                    drinkEvent.time = mCursor.getLong(mCursor.getColumnIndex("time"));
                    drinkEvent.capacity = mCursor.getDouble(mCursor.getColumnIndex("capacity"));
                    drinkEvent.capacity_unit = mCursor.getInt(mCursor.getColumnIndex("capacity_unit"));
                    drinkEvent.type = mCursor.getString(mCursor.getColumnIndex("type"));
                    result.add(drinkEvent);
                } while (mCursor.moveToNext());
            }
            mCursor.close();
        }

        return result;
    }

    @Override
    public void close() {
        if(db != null) {
            db.close();
        }

        instance = null;
        db = null;
    }
}
