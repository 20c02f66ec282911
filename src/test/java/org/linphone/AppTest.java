package org.linphone;

import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.CalendarContract;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCore;
import org.linphone.sqlLite.databse.DatabaseHelper;
import org.linphone.sqlLite.databse.DatabaseQueryClass;
import org.linphone.sqlLite.model.Event;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the app started from its launcher, as a user starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final long MINUTE = 60 * 1000L;
    Application app;
    ActivityController<LinphoneActivity> controller;
    LinphoneActivity activity;

    @Before
    public void newDatabase() {
        // The helper is a process-wide singleton; each test has a new application and data folder.
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "databaseHelper", null);
        app = RuntimeEnvironment.getApplication();
    }

    LinphoneActivity start() {
        Robolectric.buildActivity(LinphoneLauncherActivity.class).setup();
        return open(shadowOf(app).getNextStartedActivity());
    }

    LinphoneActivity open(Intent intent) {
        controller = Robolectric.buildActivity(LinphoneActivity.class, intent).setup();
        return activity = controller.get();
    }

    SharedPreferences prefs() {
        return app.getSharedPreferences("groupCallData", Context.MODE_PRIVATE);
    }

    /** A registered user of room 100001, as step 2 leaves the prefs. */
    void registered() {
        prefs().edit().putBoolean("isRegistered", true).putString("room_id", "100001")
                .putString("first_name", "Ann").putString("second_name", "Lee").apply();
    }

    /** The device's calendars: one that the user may write to, with this id. */
    void writableCalendar(final long id) {
        shadowOf(app.getContentResolver()).setCursor(CalendarContract.Calendars.CONTENT_URI, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public long getLong(int column) {
                return id;
            }

            @Override
            public void close() {
            }
        });
    }

    Fragment shown() {
        return activity.getFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Picks a date and time in the add form's pickers, opened from the label as a user does. */
    void pick(int label, Calendar when) {
        click(label);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Opens the first meeting row's menu and taps its item at index (0 Edit, 1 Share). */
    void tapRowMenu(int index) {
        click(R.id.imageViewMenu);
        ListView items = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        items.performItemClick(null, index, index);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static LinphoneCore core() {
        return LinphoneManager.getLcIfManagerNotDestroyedOrNull();
    }

    static LinphoneAddress lastCall() {
        List<LinphoneAddress> calls = core().getCalls();
        return calls.get(calls.size() - 1);
    }

    /** A meeting of room 100001 saved in the local table, ending 10 minutes after its start. */
    Event saveMeeting(String name, long start) {
        Event event = new Event(-1, 7, name, "Peace", start, start + 10 * MINUTE, start + 100 * MINUTE,
                false, true, true, true, "100001", "Ann Lee");
        event.setId(new DatabaseQueryClass(app).insertEvent(event));
        return event;
    }
}
