/*
 * Reads and writes rows of the SQLite "event" table for Event objects. Each method gets the shared
 * DatabaseHelper, opens a database, runs one statement and closes the database in finally, so no
 * connection is kept between calls. The readers turn each row into an Event, changing the 0/1 flag
 * columns back into booleans, and return an empty list both when nothing matches and when the
 * query fails. The writers return a row id or a count and show the SQLite error message in a toast
 * on failure. Because of the toasts, every method must run on a thread that can show one.
 */
package org.linphone.sqlLite.databse;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.widget.Toast;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.linphone.sqlLite.model.Event;

public class DatabaseQueryClass {
    /**
     * Used both to get the helper and as the toast context.
     */
    private Context context;

    public DatabaseQueryClass(Context context) {
        this.context = context;
        // Adds an Android log adapter to Logger's global settings each time an instance is
        // created.
        Logger.addLogAdapter(new AndroidLogAdapter());
    }

    /**
     * Returns the new row id, or -1 when the insert fails and the exception is caught.
     */
    public long insertEvent(Event event) {
        long id = -1;
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("calender_event_id", event.getCalender_event_id());
        contentValues.put("name", event.getName());
        contentValues.put("prayerPoints", event.getPrayerPoints());
        contentValues.put("startDate", event.getStartDate());
        contentValues.put("endDate", event.getEndDate());
        contentValues.put("endDateArchive", event.getEndDateArchive());
        // Flags are stored as 1 or 0; the readers treat any value above 0 as true.
        contentValues.put("repeat", event.isRepeat() ? 1 : 0);
        contentValues.put("reminders", event.isReminders() ? 1 : 0);
        contentValues.put("alerm", event.isAlerm() ? 1 : 0);
        contentValues.put("is_owner", event.isOwner() ? 1 : 0);
        contentValues.put("author_name",event.getAuthor_name());
        contentValues.put("room_id",event.getRoom_id());
        try {
            // insertOrThrow throws instead of returning -1, so the error message can be shown in
            // the toast while id stays -1.
            id = sqLiteDatabase.insertOrThrow("event", null, contentValues);
        } catch (SQLiteException e) {
            Logger.d("Exception: " + e.getMessage());
            Toast.makeText(context,"Operation failed: "+e.getMessage(), Toast.LENGTH_LONG ).show();
        } finally {
            // Closed in finally so the database is released whether or not the insert succeeded.
            sqLiteDatabase.close();
        }

        return id;
    }

    /**
     * Returns events whose endDateArchive is at or after date, newest _id first. Both this method
     * and getAllEventArchive use an inclusive test, so with date 1000 a row whose endDateArchive
     * is 1000 appears in both lists.
     */
    public List<Event> getAllEvent(long date) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // date is a long, so the concatenated text is only digits and an optional minus sign.
            String SELECT_QUERY = "SELECT * FROM event WHERE endDateArchive >=" +date+ " ORDER BY _id DESC";
            cursor = sqLiteDatabase.rawQuery(SELECT_QUERY, null);

            // moveToFirst is false for an empty result, which leads to the empty list.
            if (cursor != null && cursor.moveToFirst()) {
                List<Event> list = new ArrayList<>();
                do {
                    // Columns are found by name, so the column order in the table does not matter.
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    int event_id = cursor.getInt(cursor.getColumnIndex("calender_event_id"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String prayerPoints = cursor.getString(cursor.getColumnIndex("prayerPoints"));
                    long startDate = cursor.getLong(cursor.getColumnIndex("startDate"));
                    long endDate = cursor.getLong(cursor.getColumnIndex("endDate"));
                    long endDateArchive = cursor.getLong(cursor.getColumnIndex("endDateArchive"));
                    int isRepeat = cursor.getInt(cursor.getColumnIndex("repeat"));
                    int isReminders = cursor.getInt(cursor.getColumnIndex("reminders"));
                    int isAlerm = cursor.getInt(cursor.getColumnIndex("alerm"));
                    int isOwner = cursor.getInt(cursor.getColumnIndex("is_owner"));
                    String roomId = cursor.getString(cursor.getColumnIndex("room_id"));
                    String author_name = cursor.getString(cursor.getColumnIndex("author_name"));
                    // The int flags become booleans here, with any value above 0 read as true.
                    list.add(new Event(id, event_id, name, prayerPoints, startDate, endDate,endDateArchive, isRepeat > 0, isReminders > 0, isAlerm > 0,isOwner>0,roomId,author_name));
                } while (cursor.moveToNext());
                return list;
            } else {
                // Collections.emptyList is immutable, so callers must copy the list before adding
                // to it.
                return Collections.emptyList();
            }
        }catch (Exception e){
            // Any exception, a missing column included, ends up here; callers get an empty list,
            // just as when no rows match.
            Logger.d("Exception: "+e.getMessage());
            Toast.makeText(context,"Operation failed", Toast.LENGTH_SHORT).show();
            return Collections.emptyList();
        }finally {
            // The cursor is closed before the database it reads from.
            if (cursor != null) cursor.close();
            sqLiteDatabase.close();
        }
    }

    /**
     * Returns every row whose calender_event_id matches e_id, newest _id first, or an empty list
     * if none match or the query fails.
     */
    public List<Event> getAllEventBasedOnEvent(String e_id) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            String SELECT_QUERY = "SELECT * FROM event WHERE calender_event_id = ? ORDER BY _id DESC";
            // e_id is passed as a bound argument, not concatenated into the SQL; String.valueOf
            // turns null into the text "null".
            cursor = sqLiteDatabase.rawQuery(SELECT_QUERY, new String[]{String.valueOf(e_id)});

            if (cursor != null && cursor.moveToFirst()) {
                List<Event> list = new ArrayList<>();
                do {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    int event_id = cursor.getInt(cursor.getColumnIndex("calender_event_id"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String prayerPoints = cursor.getString(cursor.getColumnIndex("prayerPoints"));
                    long startDate = cursor.getLong(cursor.getColumnIndex("startDate"));
                    long endDate = cursor.getLong(cursor.getColumnIndex("endDate"));
                    long endDateArchive = cursor.getLong(cursor.getColumnIndex("endDateArchive"));
                    int isRepeat = cursor.getInt(cursor.getColumnIndex("repeat"));
                    int isReminders = cursor.getInt(cursor.getColumnIndex("reminders"));
                    int isAlerm = cursor.getInt(cursor.getColumnIndex("alerm"));
                    int isOwner = cursor.getInt(cursor.getColumnIndex("is_owner"));
                    String roomId = cursor.getString(cursor.getColumnIndex("room_id"));
                    String author_name = cursor.getString(cursor.getColumnIndex("author_name"));
                    list.add(new Event(id, event_id, name, prayerPoints, startDate, endDate,endDateArchive, isRepeat > 0, isReminders > 0, isAlerm > 0,isOwner>0,roomId,author_name));
                } while (cursor.moveToNext());
                return list;
            } else {
                return Collections.emptyList();
            }
        }catch (Exception e){
            Logger.d("Exception: "+e.getMessage());
            Toast.makeText(context,"Operation failed", Toast.LENGTH_SHORT).show();
            return Collections.emptyList();
        }finally {
            if (cursor != null) cursor.close();
            sqLiteDatabase.close();
        }
    }

    /**
     * Returns archived events, meaning those whose endDateArchive is at or before date, newest _id
     * first.
     */
    public List<Event> getAllEventArchive(long date) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            String SELECT_QUERY = "SELECT * FROM event WHERE endDateArchive <=" +date+ " ORDER BY _id DESC";
            cursor = sqLiteDatabase.rawQuery(SELECT_QUERY, null);

            if (cursor != null && cursor.moveToFirst()) {
                List<Event> list = new ArrayList<>();
                do {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    int event_id = cursor.getInt(cursor.getColumnIndex("calender_event_id"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String prayerPoints = cursor.getString(cursor.getColumnIndex("prayerPoints"));
                    long startDate = cursor.getLong(cursor.getColumnIndex("startDate"));
                    long endDate = cursor.getLong(cursor.getColumnIndex("endDate"));
                    long endDateArchive = cursor.getLong(cursor.getColumnIndex("endDateArchive"));
                    int isRepeat = cursor.getInt(cursor.getColumnIndex("repeat"));
                    int isReminders = cursor.getInt(cursor.getColumnIndex("reminders"));
                    int isAlerm = cursor.getInt(cursor.getColumnIndex("alerm"));
                    int isOwner = cursor.getInt(cursor.getColumnIndex("is_owner"));
                    String roomId = cursor.getString(cursor.getColumnIndex("room_id"));
                    String author_name = cursor.getString(cursor.getColumnIndex("author_name"));
                    // Same row-to-Event mapping as the other two readers.
                    list.add(new Event(id, event_id, name, prayerPoints, startDate, endDate,endDateArchive, isRepeat > 0, isReminders > 0,isAlerm > 0,isOwner > 0,roomId,author_name));
                } while (cursor.moveToNext());
                return list;
            } else {
                return Collections.emptyList();
            }
        }catch (Exception e){
            Logger.d("Exception: "+e.getMessage());
            Toast.makeText(context,"Operation failed", Toast.LENGTH_SHORT).show();
            return Collections.emptyList();
        }finally {
            if (cursor != null) cursor.close();
            sqLiteDatabase.close();
        }
    }


    /**
     * Returns the number of rows changed: 0 when no row has the event's _id, and 0 on a caught
     * exception because id starts at 0. endDateArchive, is_owner, author_name and room_id are not
     * written, so they keep their stored values.
     */
    public long updateEventInfo(Event event) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        long id = 0;
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", event.getName());
        contentValues.put("calender_event_id", event.getCalender_event_id());
        contentValues.put("prayerPoints", event.getPrayerPoints());
        contentValues.put("startDate", event.getStartDate());
        contentValues.put("endDate", event.getEndDate());
        // These put Boolean objects, not 1/0; Android stores a Boolean as 1 or 0, so the readers'
        // above-zero test still works.
        contentValues.put("repeat", event.isRepeat());
        contentValues.put("reminders", event.isReminders());
        contentValues.put("alerm", event.isAlerm());
        try {
            // Only the row whose _id equals the event's id is changed; the id is passed as a bound
            // string argument.
            id = sqLiteDatabase.update("event", contentValues, "_id = ? ", new String[]{String.valueOf(event.getId())});
        } catch (SQLiteException e) {
            Logger.d("Exception: "+e.getMessage());
            Toast.makeText(context,e.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            sqLiteDatabase.close();
        }
        return id;
    }

}
