/*
 * Opens the app's SQLite database and creates its event table on first use, with one autoincrement
 * key and a column for each event value. Times and true/false flags are stored as INTEGER columns.
 * A single instance serves the whole process through getInstance.
 */
package org.linphone.sqlLite.databse;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.linphone.sqlLite.utils.Config;

/**
 * The one helper of the app's database, which holds the event table.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLite run onUpgrade on the next open of an existing database.
     */
    private static final int DATABASE_VERSION = 1;
    private static DatabaseHelper databaseHelper;

    private DatabaseHelper(Context context) {
        super(context, Config.DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized, so two threads that call it at the same moment cannot build two helpers.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (databaseHelper == null) {
            // The application context outlives any activity, so the shared helper never keeps a
            // closed screen alive.
            databaseHelper = new DatabaseHelper(context.getApplicationContext());
        }
        return databaseHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Config.TABLE_EVENT + " ("
                + Config.COLUMN_EVENT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Config.COLUMN_EVENT_ID_CALENDER + " INTEGER, "
                + Config.COLUMN_EVENT_NAME + " TEXT, "
                + Config.COLUMN_EVENT_PRAYERS_POINTS + " TEXT, "
                + Config.COLUMN_EVENT_START_DATE + " INTEGER, "
                + Config.COLUMN_EVENT_END_DATE + " INTEGER, "
                + Config.COLUMN_EVENT_END_DATE_ARCHIVE + " INTEGER, "
                + Config.COLUMN_EVENT_IS_REPEATE + " INTEGER, "
                + Config.COLUMN_EVENT_IS_REMINDERS + " INTEGER, "
                + Config.COLUMN_EVENT_IS_ALERM + " INTEGER, "
                + Config.COLUMN_EVENT_IS_OWNER + " INTEGER, "
                + Config.COLUMN_EVENT_ROOM_ID + " TEXT, "
                + Config.COLUMN_EVENT_AUTHOR_NANE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade keeps no data: every stored event is dropped, then onCreate builds the table
        // anew and empty.
        db.execSQL("DROP TABLE IF EXISTS " + Config.TABLE_EVENT);
        onCreate(db);
    }
}
