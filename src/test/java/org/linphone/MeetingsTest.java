/*
 * Runs the meetings features as a user would, through the AppTest helpers: the add and edit form,
 * the list with its archive toggle, the local event table, and the alarms and notifications for
 * each meeting. The app always starts from its launcher. Rows, alarms and notifications are read
 * back through Robolectric shadows, and calendar writes are checked as the content resolver's
 * recorded inserts and updates.
 */
package org.linphone;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.linphone.assistant.AssistantActivity;
import org.linphone.core.LinphoneAddress;
import org.linphone.sqlLite.databse.DatabaseQueryClass;
import org.linphone.sqlLite.model.Event;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeetingsTest extends AppTest {

    /**
     * Returns the names of the rows now laid out, as "author - meeting". A hidden list yields an
     * empty list, so an empty screen reads as [].
     */
    private List<String> rows() {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerViewPrayerList);
        List<String> names = new ArrayList<>();
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.textViewName)).getText().toString());
        }
        return names;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Adds minutes to the current time but keeps its seconds, which is why start times are
     * compared by whole minutes below.
     */
    private static Calendar minutesFromNow(int minutes) {
        Calendar when = Calendar.getInstance();
        when.add(Calendar.MINUTE, minutes);
        return when;
    }

    @Test
    public void addedMeetingIsListedAndSavedToTheCalendarAndTheTable() {
        registered();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        // Calendar id 5 is the one whose id the saved calendar event must carry.
        writableCalendar(5);
        start();
        click(R.id.add);
        type(R.id.editTextName, "evening prayer");
        Calendar start = minutesFromNow(120);
        pick(R.id.textViewStartDate, start);
        ((Switch) activity.findViewById(R.id.switchReminder)).setChecked(true);
        type(R.id.editTextPrayerPoints, "Peace");
        click(R.id.buttonSave);

        assertTrue(shown() instanceof PrayerListFragment);
        // The name was typed in lower case and is shown capitalized, after the author's name from
        // the prefs.
        assertEquals("[Ann Lee - Evening prayer]", rows().toString());
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
        assertEquals(CalendarContract.Events.CONTENT_URI, inserts.get(0).getUri());
        ContentValues calendar = inserts.get(0).getContentValues();
        assertEquals("Evening prayer", calendar.getAsString(CalendarContract.Events.TITLE));
        assertEquals(5, (long) calendar.getAsLong(CalendarContract.Events.CALENDAR_ID));
        // The pickers choose only the date, hour and minute, so the times are compared to the
        // minute.
        assertEquals(start.getTimeInMillis() / MINUTE, calendar.getAsLong(CalendarContract.Events.DTSTART) / MINUTE);
        assertEquals(10, (calendar.getAsLong(CalendarContract.Events.DTEND) - calendar.getAsLong(CalendarContract.Events.DTSTART)) / MINUTE);
        // The calendar insert comes first, then three reminder inserts. The third reminder is 30
        // minutes before the start.
        for (int i = 1; i <= 3; i++) {
            assertEquals(CalendarContract.Reminders.CONTENT_URI, inserts.get(i).getUri());
        }
        assertEquals(30, (int) inserts.get(3).getContentValues().getAsInteger(CalendarContract.Reminders.MINUTES));
        Event saved = new DatabaseQueryClass(app).getAllEvent(0).get(0);
        assertEquals("100001", saved.getRoom_id());
        assertEquals("Ann Lee", saved.getAuthor_name());
        assertEquals("Peace", saved.getPrayerPoints());
        // The archive time is 100 minutes after the start, which is 10 minutes to the end plus 90
        // more.
        assertEquals(100, (saved.getEndDateArchive() - saved.getStartDate()) / MINUTE);
    }

    /**
     * Save checks the name first, then the start time. It stays on the form without saving when
     * the calendar takes no event.
     */
    @Test
    public void formChecksTheNameThenTheStartAndSaysSoWhenTheCalendarTakesNoEvent() {
        registered();
        start();
        click(R.id.add);
        click(R.id.buttonSave);
        assertEquals("Please Enter Name", ShadowToast.getTextOfLatestToast());
        type(R.id.editTextName, "vigil");
        click(R.id.buttonSave);
        assertEquals("Please Select start date & time", ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof AddEventFragment);
        pick(R.id.textViewStartDate, minutesFromNow(120));
        // This provider accepts no insert: it returns no URI, which the form reports as "Unable to
        // add event".
        ShadowContentResolver.registerProviderInternal(CalendarContract.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                return null;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        click(R.id.buttonSave);
        assertEquals("Unable to add event", ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof AddEventFragment);
        // A failed calendar insert also leaves the local table empty.
        assertTrue(new DatabaseQueryClass(app).getAllEvent(0).isEmpty());
    }

    @Test
    public void pickersSetTheEndAndTheArchiveTime() {
        registered();
        start();
        click(R.id.add);
        // Tomorrow at 14:55. The default end is then 15:05, and the archive time is 16:35, 90
        // minutes after the end.
        Calendar start = minutesFromNow(24 * 60);
        start.set(Calendar.HOUR_OF_DAY, 14);
        start.set(Calendar.MINUTE, 55);
        pick(R.id.textViewStartDate, start);
        AddEventFragment form = (AddEventFragment) shown();
        SimpleDateFormat time = new SimpleDateFormat("HH:mm");
        assertEquals(form.sdf.format(start.getTime()), text(R.id.textViewStartDate));
        assertTrue(text(R.id.textViewEndDate).endsWith(" 15:05"));
        assertEquals("16:35", time.format(form.cEndDateArchive.getTime()));

        start.set(Calendar.HOUR_OF_DAY, 15);
        start.set(Calendar.MINUTE, 30);
        // Choosing the end by hand moves the archive time with it: end 15:30 gives 17:00.
        pick(R.id.textViewEndDate, start);
        assertTrue(text(R.id.textViewEndDate).endsWith(" 15:30"));
        assertEquals("17:00", time.format(form.cEndDateArchive.getTime()));
    }

    @Test
    public void listShowsUpcomingNewestFirstAndTheArchiveToggleShowsPastOnes() {
        registered();
        start();
        // With no rows, the list and the archive view each show their own empty text and header.
        assertEquals("Prayer Meetings Not Found", text(R.id.emptyText));
        click(R.id.archive);
        assertEquals("Archive Meetings", text(R.id.address));
        assertEquals("Archive Meetings Not Found", text(R.id.emptyText));
        click(R.id.archive);

        // Past started 300 minutes ago, so its archive time was 200 minutes ago. Soon and Later
        // are still ahead.
        saveMeeting("Past", System.currentTimeMillis() - 300 * MINUTE);
        saveMeeting("Soon", System.currentTimeMillis() + 60 * MINUTE);
        saveMeeting("Later", System.currentTimeMillis() + 120 * MINUTE);
        ((PrayerListFragment) shown()).refresh();
        idle();
        // Upcoming meetings are listed with the latest start first.
        assertEquals("[Ann Lee - Later, Ann Lee - Soon]", rows().toString());
        click(R.id.archive);
        assertEquals("[Ann Lee - Past]", rows().toString());
        click(R.id.archive);
        assertEquals("Prayer Meetings", text(R.id.address));
        assertEquals(2, rows().size());
    }

    @Test
    public void listAsksForStorageAndFillsWhenGranted() {
        registered();
        saveMeeting("Soon", System.currentTimeMillis() + 60 * MINUTE);
        // With the manifest's requested permissions emptied, the list gets no storage access. It
        // starts empty and launches the permission request.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        String[] declared = info.requestedPermissions;
        info.requestedPermissions = new String[0];
        start();
        assertEquals("Prayer Meetings Not Found", text(R.id.emptyText));
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.getAction());

        // The declarations are restored before the grant arrives, so the reload after the grant
        // can read the table.
        info.requestedPermissions = declared;
        shown().onRequestPermissionsResult(3, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals("[Ann Lee - Soon]", rows().toString());
    }

    @Test
    public void editOpensTheFilledFormOnlyForTheUsersRoomAndSaveUpdatesBothRows() {
        registered();
        // saveMeeting gives the row calendar event id 7, the id that the calendar update and the
        // lookup below use.
        Event mine = saveMeeting("Dawn prayer", System.currentTimeMillis() + 60 * MINUTE);
        start();
        tapRowMenu(0);
        assertTrue(shown() instanceof AddEventFragment);
        assertEquals("Dawn prayer", text(R.id.editTextName));
        type(R.id.editTextName, "dawn vigil");
        click(R.id.buttonSave);

        assertTrue(shown() instanceof PrayerListFragment);
        assertEquals("[Ann Lee - Dawn vigil]", rows().toString());
        ShadowContentResolver.UpdateStatement update = shadowOf(app.getContentResolver()).getUpdateStatements().get(0);
        // The edit updates the existing calendar event by its id instead of inserting a new one.
        assertEquals("content://com.android.calendar/events/7", update.getUri().toString());
        assertEquals("Dawn vigil", update.getContentValues().getAsString("title"));
        Event saved = new DatabaseQueryClass(app).getAllEventBasedOnEvent("7").get(0);
        // The local row is updated in place and keeps its own key.
        assertEquals(mine.getId(), saved.getId());
        assertEquals("Dawn vigil", saved.getName());

        // Once the user's room differs from the meeting's, Edit opens nothing and the list stays.
        prefs().edit().putString("room_id", "200002").apply();
        tapRowMenu(0);
        assertTrue(shown() instanceof PrayerListFragment);
    }

    /** The posted notification whose Join Call carries the room. */
    private Notification notificationOf(String room) {
        // A notification is matched by the roomid extra of its first action, Join Call.
        for (Notification posted : notifications()) {
            if (room.equals(shadowOf(posted.actions[0].actionIntent).getSavedIntent().getStringExtra("roomid"))) return posted;
        }
        throw new AssertionError("no notification for room " + room);
    }

    @Test
    public void eachMeetingsAlarmPostsOneNotificationWhoseSnoozeAndJoinWork() throws Exception {
        registered();
        long start = System.currentTimeMillis() + 60 * MINUTE;
        saveMeeting("Dawn prayer", start);
        long guest = start + 140 * MINUTE;
        // A second meeting in another room, with calendar id 8, starting 140 minutes after the
        // first.
        new DatabaseQueryClass(app).insertEvent(new Event(-1, 8, "Guest room", "", guest, guest + 10 * MINUTE,
                guest + 100 * MINUTE, false, true, true, false, "555555", "Bob Ray"));
        start();
        // Gives the core an account at sip.example.org, so a bare room id is called at that
        // domain.
        AssistantActivity.genericLogIn("10100", "10100", "secret", null, "sip.example.org",
                LinphoneAddress.TransportType.LinphoneTransportUdp, "Ann Lee");
        // One alarm for each meeting, due at its start time.
        assertEquals(2, alarms().getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(start, alarm.getTriggerAtMs());
        ShadowAlarmManager.ScheduledAlarm guestAlarm = alarms().getNextScheduledAlarm();
        assertEquals(guest, guestAlarm.getTriggerAtMs());

        // another process of the device is running too
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null),
                new ActivityManager.RunningAppProcessInfo("com.example.other", 2, null)));
        // Firing both alarms' pending intents posts one notification for each meeting.
        alarm.operation.send();
        guestAlarm.operation.send();
        idle();
        assertEquals(2, notifications().size());
        Notification notification = notificationOf("100001");
        assertEquals("Event Notification", shadowOf(notification).getContentTitle());
        assertEquals("Join Call", notification.actions[0].title);
        assertEquals("Snooze", notification.actions[1].title);
        notificationOf("555555");

        // Snooze starts the main activity. newIntent hands that intent to the running activity, as
        // a tap on the notification does.
        notification.actions[1].actionIntent.send();
        controller.newIntent(shadowOf(app).getNextStartedActivity());
        idle();
        // Snoozing removes only this meeting's notification and re-arms its alarm 5 minutes after
        // the start.
        assertEquals(1, notifications().size());
        alarm = alarms().getNextScheduledAlarm();
        assertEquals(start + 5 * MINUTE, alarm.getTriggerAtMs());

        alarm.operation.send();
        idle();
        // The re-fired alarm posts the notification again. Its Join Call places the call and
        // removes it, leaving the guest room's.
        notificationOf("100001").actions[0].actionIntent.send();
        controller.newIntent(shadowOf(app).getNextStartedActivity());
        idle();
        assertEquals(1, notifications().size());
        assertEquals("sip:100001@sip.example.org", lastCall().asStringUriOnly());
    }

    @Test
    public void aRecycledRowTakesTheJoinStateOfItsNewMeeting() {
        registered();
        start();
        long now = System.currentTimeMillis();
        PrayerListAdapter adapter = new PrayerListAdapter(activity, Arrays.asList(
                new Event(1, 1, "Soon", "", now + 60 * MINUTE, now + 70 * MINUTE, now + 160 * MINUTE, false, false, false, true, "100001", "Ann Lee"),
                new Event(2, 2, "Over", "", now - 300 * MINUTE, now - 200 * MINUTE, now - 110 * MINUTE, false, false, false, true, "555555", "Bob Ray")));
        // One view holder is bound to both meetings in turn, as a scrolled list reuses rows.
        PrayerListAdapter.ViewHolder row = adapter.onCreateViewHolder((ViewGroup) activity.findViewById(R.id.recyclerViewPrayerList), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        // While bound to the meeting whose archive time has passed, a tap places no call.
        row.buttonJoinCall.performClick();
        assertTrue(core().getCalls().isEmpty());
        // Rebinding to the upcoming meeting brings back the join background and the working tap.
        adapter.onBindViewHolder(row, 0);
        assertEquals(R.drawable.button_joincall, shadowOf(row.buttonJoinCall.getBackground()).getCreatedFromResId());
        row.buttonJoinCall.performClick();
        assertEquals("100001", lastCall().getUserName());
    }

    @Test
    public void notificationActionOpensTheAppOnTheListAndReachesProcessAction() {
        // Not registered, so a plain start would show registration step 1. The notification action
        // forces the meetings list instead.
        start();
        Intent join = new Intent(app, LinphoneActivity.class).setAction("1").putExtra("roomid", "100077");
        open(join);
        assertTrue(shown() instanceof PrayerListFragment);
        // The call to room 100077 shows that the intent reached processAction once the list had
        // its view.
        assertEquals("100077", lastCall().getUserName());
    }

    @Test
    public void snoozeCountsFromTheAlarmThenFromTheSavedTimeAndStopsAtTheEnd() {
        registered();
        start();
        // With firstSnooze set, the first snooze counts 5 minutes from the alarm's calTime.
        prefs().edit().putBoolean("firstSnooze", true).apply();
        long time = System.currentTimeMillis() + 60 * MINUTE;
        Intent snooze = new Intent("2").putExtra("roomid", "100001")
                .putExtra("calTime", time).putExtra("calEndTime", time + 12 * MINUTE);
        PrayerListFragment list = (PrayerListFragment) shown();
        list.processAction(snooze);
        assertEquals(time + 5 * MINUTE, alarms().peekNextScheduledAlarm().getTriggerAtMs());
        // then another room's notification is snoozed
        list.processAction(snooze.putExtra("roomid", "555555"));
        // Later snoozes count from the saved time, whatever the room: time plus 10.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(time + 10 * MINUTE, alarm.getTriggerAtMs());
        assertEquals("555555", shadowOf(alarm.operation).getSavedIntent().getStringExtra("roomid"));
        list.processAction(snooze);
        // Only one alarm is left, so the +10 alarm replaced the +5 one. The third snooze, which
        // would fall 15 minutes after the start, past the end at 12, adds no alarm.
        assertEquals(time + 10 * MINUTE, alarms().getNextScheduledAlarm().getTriggerAtMs());
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void createdEventIsAddedToTheShownListEvenAnEmptyOne() {
        registered();
        start();
        PrayerListFragment list = (PrayerListFragment) shown();
        list.onEventCreated(new Event(9, 9, "Noon", "", 0, 0, 0, false, false, false, true, "100001", "Bob Ray"));
        idle();
        // An event created while the list is empty still shows up. Later ones are appended after
        // it, not sorted.
        assertEquals("[Bob Ray - Noon]", rows().toString());
        list.onEventCreated(new Event(10, 10, "Dusk", "", 0, 0, 0, false, false, false, true, "100001", "Ann Lee"));
        idle();
        assertEquals("[Bob Ray - Noon, Ann Lee - Dusk]", rows().toString());
    }

    @Test
    public void tableRulesForActiveArchivedByEventAndUpdate() {
        DatabaseQueryClass table = new DatabaseQueryClass(app);
        // Starts at minute 1000, so the archive time is minute 1100.
        Event event = saveMeeting("Dawn prayer", 1000 * MINUTE);
        long archive = event.getEndDateArchive();
        // At exactly the archive time a meeting counts as both active and archived. One
        // millisecond later it is archived only, and one millisecond earlier it is active only.
        assertEquals(1, table.getAllEvent(archive).size());
        assertEquals(1, table.getAllEventArchive(archive).size());
        assertTrue(table.getAllEvent(archive + 1).isEmpty());
        assertTrue(table.getAllEventArchive(archive - 1).isEmpty());

        table.insertEvent(new Event(-1, 8, "Other", "", 0, 0, 0, false, false, false, true, "100001", "Ann Lee"));
        // Lookup is by calendar event id, so each id finds only its own row.
        assertEquals("Dawn prayer", table.getAllEventBasedOnEvent("7").get(0).getName());
        assertEquals(1, table.getAllEventBasedOnEvent("8").size());

        event.setName("Dawn vigil");
        event.setReminders(false);
        event.setEndDateArchive(5);
        event.setRoom_id("200002");
        // One row changed. The update writes the name and reminder flag but leaves the archive
        // time and room id as stored.
        assertEquals(1, table.updateEventInfo(event));
        Event updated = table.getAllEventBasedOnEvent("7").get(0);
        assertEquals("Dawn vigil", updated.getName());
        assertEquals(false, updated.isReminders());
        assertEquals(archive, updated.getEndDateArchive());
        assertEquals("100001", updated.getRoom_id());
    }
}
