/*
 * Form for creating or editing an event that has a name, prayer points, start and end times, and
 * repeat, reminder and alarm switches. Picking a time is a two-step chain: a click sets startEnd,
 * a date picker calls onDateSet, which opens a time picker whose onTimeSet fills the shared
 * Calendars cStartDate, cEndDate and cEndDateArchive. In edit mode those Calendars come from the
 * fragment arguments instead. On save, a new event is written to the device calendar provider and
 * then to the local database, while an edited event is updated in the provider first and then
 * locally. The fragment also registers a core listener while resumed, which shows a full-screen
 * progress dialog during a log upload.
 */
package org.linphone;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreListenerBase;
import org.linphone.mediastream.Log;
import org.linphone.sqlLite.databse.DatabaseQueryClass;
import org.linphone.sqlLite.model.Event;

/**
 * Implements both picker callbacks itself, so each date and time dialog reports straight back into
 * this fragment's shared fields.
 */
public class AddEventFragment extends Fragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    @InjectView(R.id.buttonSave)
    Button buttonSave;
    @InjectView(R.id.editTextName)
    EditText editTextName;
    @InjectView(R.id.textViewStartDate)
    TextView textViewStartDate;
    @InjectView(R.id.textViewEndDate)
    TextView textViewEndDate;
    @InjectView(R.id.switchRepeat)
    Switch switchRepeat;
    @InjectView(R.id.switchReminder)
    Switch switchReminder;
    @InjectView(R.id.switchAlarm)
    Switch switchAlarm;
    @InjectView(R.id.editTextPrayerPoints)
    EditText editTextPrayerPoints;
    DatabaseQueryClass databaseQueryClass;

    /**
     * Calendar provider event id of the event being edited, read from the "event_id" argument and
     * parsed as a long when the event is updated.
     */
    String event_cal_id;
    @InjectView(R.id.layoutRepeat)
    LinearLayout layoutRepeat;
    @InjectView(R.id.layoutReminders)
    LinearLayout layoutReminders;
    @InjectView(R.id.lineReminder)
    View lineReminder;
    @InjectView(R.id.layoutAlarm)
    LinearLayout layoutAlarm;
    @InjectView(R.id.lineAlarm)
    View lineAlarm;

    /**
     * One pattern (day, short month name, year, 24-hour time) serves both to show times in the two
     * date views and to parse them back in edit mode, so argument texts must follow it.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm");
    String date;
    DatePickerDialog datePickerDialog;
    TimePickerDialog timePickerDialog;
    /**
     * Today's date and time, taken once in onCreateView, which is where both date pickers open.
     */
    int year, month, day, hour, minute;
    Calendar c;
    /**
     * Values chosen in the pickers. Months are kept 1-based here (picker month + 1), and onTimeSet
     * subtracts 1 again before calling Calendar.set.
     */
    int StartDateDay, StartDateMonth, StartDateYear, StartDateHour, StartDateMinute, EndDateDay, EndDateMonth, EndDateYear, EndDateHour, EndDateMinute;
    /**
     * 0 while the start is being picked and 1 while the end is. It is set on click and read by
     * both onDateSet and onTimeSet to choose their branch.
     */
    int startEnd;
    Calendar cStartDate;
    Calendar cEndDate;
    /**
     * Stored in the Event next to start and end. It is the start plus 1 h 40 min after a start
     * pick, or the end plus 1 h 30 min after an end pick.
     */
    Calendar cEndDateArchive;
    /**
     * Chooses on save between inserting a new event and updating the existing one.
     */
    boolean isEdit = false;
    boolean isStartEdit = false, isEndEdit = false;
    /**
     * Local database row id of the edited event, as a string. It is parsed with Integer.parseInt
     * when the event is updated.
     */
    String id;
    final String APP_SHARED_PREFS = "groupCallData"; // Name of the preferences file
    SharedPreferences sharedPrefs;
    LinphoneCoreListenerBase mListener;

    /**
     * Keeps repeated in-progress notices from stacking more than one dialog.
     */
    private boolean uploadInProgress;
    private ProgressDialog progress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_new_event, container, false);
        // These preferences supply room_id, first_name and second_name for the event description
        // and the stored Event.
        sharedPrefs = getActivity().getSharedPreferences(APP_SHARED_PREFS,
                Activity.MODE_PRIVATE);
        // Must come before the edit branch below, which writes into the injected views.
        ButterKnife.inject(this, view);
        c = Calendar.getInstance();
        Bundle bundle = this.getArguments();
        // With no arguments, isEdit keeps its default of false. Arguments that are given must
        // contain "status", because its value is compared without a null check.
        if (bundle != null) {
            if (bundle.getString("status").equalsIgnoreCase("edit")) {
                editTextName.setText(bundle.getString("name"));
                editTextPrayerPoints.setText(bundle.getString("prayerPoints"));
                textViewStartDate.setText(bundle.getString("startDate"));
                textViewEndDate.setText(bundle.getString("endDate"));
                id = bundle.getString("id");
                event_cal_id = bundle.getString("event_id");
                switchRepeat.setChecked(bundle.getBoolean("repeat"));
                switchReminder.setChecked(bundle.getBoolean("reminder"));
                switchAlarm.setChecked(bundle.getBoolean("alarm"));
                Date d1 = null;
                // The texts just set are parsed back, so the edit arguments must hold times in the
                // sdf pattern. The parsed instants seed the Calendars, which lets a save work
                // without picking times again.
                try {
                    d1 = sdf.parse(textViewStartDate.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                cStartDate = Calendar.getInstance();
                cStartDate.setTime(d1);

                Date d2 = null;
                try {
                    d2 = sdf.parse(textViewEndDate.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                cEndDate = Calendar.getInstance();
                cEndDate.setTime(d2);

                Date d3 = null;
                try {
                    // The archive time is only carried in the arguments and is never shown in a
                    // view.
                    d3 = sdf.parse(bundle.getString("endDateArchive"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                cEndDateArchive = Calendar.getInstance();
                cEndDateArchive.setTime(d3);

                isEdit = true;
            } else {
                isEdit = false;
            }
        }

        // Taken from the current time even in edit mode, so the pickers never open at the edited
        // event's date.
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);

        // Looks up the same three ids that were injected above and assigns them again.
        textViewStartDate = view.findViewById(R.id.textViewStartDate);
        textViewEndDate = view.findViewById(R.id.textViewEndDate);
        buttonSave = view.findViewById(R.id.buttonSave);

        // Only upload-state changes are acted on. "In progress" shows the dialog; "delivered" and
        // "not delivered" both clear the flag and dismiss the dialog. The listener is added in
        // onResume and removed in onPause.
        mListener = new LinphoneCoreListenerBase() {
            @Override
            public void uploadProgressIndication(LinphoneCore lc, int offset, int total) {
            }

            @Override
            public void uploadStateChanged(LinphoneCore lc, LinphoneCore.LogCollectionUploadState state, String info) {
                if (state == LinphoneCore.LogCollectionUploadState.LogCollectionUploadStateInProgress) {
                    displayUploadLogsInProgress();
                } else if (state == LinphoneCore.LogCollectionUploadState.LogCollectionUploadStateDelivered
                        || state == LinphoneCore.LogCollectionUploadState.LogCollectionUploadStateNotDelivered) {
                    uploadInProgress = false;
                    if (progress != null) progress.dismiss();
                    if (state == LinphoneCore.LogCollectionUploadState.LogCollectionUploadStateDelivered) {
                    }
                }
            }
        };
        return view;
    }

    private void displayUploadLogsInProgress() {
        if (!uploadInProgress) {
            uploadInProgress = true;
            // The dialog is built with empty title and message; the custom layout and window
            // settings below replace its look.
            progress = ProgressDialog.show(LinphoneActivity.instance(), null, null);
            Drawable d = new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.colorE));
            // An alpha of 200 out of 255 makes the full-screen colorE background partly
            // see-through.
            d.setAlpha(200);
            progress.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            progress.getWindow().setBackgroundDrawable(d);
            progress.setContentView(R.layout.progress_dialog);
            progress.show();
        }
    }

    @Override
    public void onPause() {

        // The core can be null once the manager is destroyed, and then there is no listener to
        // remove.
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            lc.removeListener(mListener);
        }
        super.onPause();
    }


    @Override
    public void onResume() {
        final LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            // Paired with the removal in onPause, so the listener only receives upload events
            // while the fragment is resumed.
            lc.addListener(mListener);

        }
        super.onResume();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDateSet(DatePicker view, int selectedyear, int selectedmonth, int selectedday) {
        date = selectedday + "/" + (selectedmonth + 1) + "/" + selectedyear;
        if (startEnd == 0) {
            StartDateDay = selectedday;
            // Kept 1-based, for example picker month 2 is stored as 3, and onTimeSet turns it back
            // into 2.
            StartDateMonth = selectedmonth + 1;
            StartDateYear = selectedyear;
            // Only the hour and minute of cStart are read, and setting the date fields leaves the
            // time of day alone, so the start time picker opens at the current hour and minute.
            Calendar cStart = Calendar.getInstance();
            cStart.set(Calendar.YEAR, selectedyear);
            cStart.set(Calendar.MONTH, selectedmonth + 1);
            cStart.set(Calendar.DAY_OF_MONTH, selectedday);

            timePickerDialog = new TimePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, AddEventFragment.this, cStart.get(Calendar.HOUR_OF_DAY), cStart.get(Calendar.MINUTE), true);
            timePickerDialog.show();
        } else {
            EndDateDay = selectedday;
            EndDateMonth = selectedmonth + 1;
            EndDateYear = selectedyear;
            Calendar cEnd = Calendar.getInstance();
            cEnd.set(Calendar.YEAR, selectedyear);
            cEnd.set(Calendar.MONTH, selectedmonth + 1);
            cEnd.set(Calendar.DAY_OF_MONTH, selectedday);
            // The end picker opens 10 minutes after the picked start time. Calendar carries the
            // overflow, so a start of 14:55 gives minute 65, which becomes 15:05. If no start time
            // was picked in this view, both fields are 0 and the picker opens at 00:10.
            cEnd.set(Calendar.HOUR_OF_DAY, StartDateHour);
            cEnd.set(Calendar.MINUTE, StartDateMinute + 10);

            // The time dialog calls onTimeSet, which branches on the same startEnd value as this
            // method.
            timePickerDialog = new TimePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, AddEventFragment.this, cEnd.get(Calendar.HOUR_OF_DAY), cEnd.get(Calendar.MINUTE), true);
            timePickerDialog.show();
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (startEnd == 0) {
            StartDateHour = hourOfDay;
            StartDateMinute = minute;

            cStartDate = Calendar.getInstance();
            // The five-argument set leaves the seconds and milliseconds of getInstance untouched,
            // so the stored millis carry the current seconds.
            cStartDate.set(StartDateYear, StartDateMonth - 1, StartDateDay, StartDateHour, StartDateMinute);

            cEndDate = Calendar.getInstance();
            // The end defaults to start + 10 min with carry, so 23:55 becomes 00:05 on the next
            // day.
            cEndDate.set(StartDateYear, StartDateMonth - 1, StartDateDay, StartDateHour, StartDateMinute + 10);

            cEndDateArchive = Calendar.getInstance();
            // Hour + 1 and minute + 40, so a start of 14:30 gives hour 15 and minute 70, which
            // becomes 16:10.
            cEndDateArchive.set(StartDateYear, StartDateMonth - 1, StartDateDay, StartDateHour + 1, StartDateMinute + 40);


            // A start pick rewrites the end text with the default, so any earlier end pick is lost
            // and the end has to be picked after the start.
            textViewStartDate.setText(sdf.format(cStartDate.getTime()));
            textViewEndDate.setText(sdf.format(cEndDate.getTime()));
            isStartEdit = true;
        } else {
            isEndEdit = true;
            EndDateHour = hourOfDay;
            EndDateMinute = minute;

            cEndDate = Calendar.getInstance();
            cEndDate.set(EndDateYear, EndDateMonth - 1, EndDateDay, EndDateHour, EndDateMinute);

            cEndDateArchive = Calendar.getInstance();
            // Hour + 1 and minute + 30, so an end of 15:00 gives 16:30. The start is left
            // unchanged.
            cEndDateArchive.set(EndDateYear, EndDateMonth - 1, EndDateDay, EndDateHour + 1, EndDateMinute + 30);

            textViewEndDate.setText(sdf.format(cEndDate.getTime()));
        }
    }

    private static final int PERMISSION_REQUEST_CODE_CALANDER = 1;

    /**
     * True only when both READ_CALENDAR and WRITE_CALENDAR are granted to this package.
     */
    public boolean checkCalnderPermission() {
        int result = getActivity().getPackageManager().checkPermission(Manifest.permission.READ_CALENDAR, getActivity().getPackageName());
        int result1 = getActivity().getPackageManager().checkPermission(Manifest.permission.WRITE_CALENDAR, getActivity().getPackageName());

        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }

    public void addReminder(String title) {
        // Without both permissions nothing is saved now. The permission result callback calls this
        // method again if the first permission is granted.
        if (checkCalnderPermission()) {
            try {
                ContentResolver cr = getActivity().getContentResolver();
                ContentValues values = new ContentValues();
                // cStartDate and cEndDate must already be set, either by the pickers or by the
                // edit arguments. The placeholder checks in onViewClicked require both times to
                // have been picked.
                values.put(CalendarContract.Events.DTSTART, cStartDate.getTimeInMillis());
                values.put(CalendarContract.Events.DTEND, cEndDate.getTimeInMillis());
                values.put(CalendarContract.Events.TITLE, title);
                // Without a saved room_id, an empty string is inserted into the description.
                values.put(CalendarContract.Events.DESCRIPTION, "Join us on GroupCall prayer room " + sharedPrefs.getString("room_id", "") + ", at " + sdf.format(cStartDate.getTimeInMillis()));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    values.put(CalendarContract.Events.CALENDAR_ID, 3);
                } else {
                    values.put(CalendarContract.Events.CALENDAR_ID, 1);
                }
                // Calendar ids differ per device: a calendar that the user may write to, the
                // primary one first, takes the event. The fixed ids stay for a device that lists none.
                Cursor calendars = cr.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID},
                        CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " >= ?",
                        new String[]{String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)},
                        CalendarContract.Calendars.IS_PRIMARY + " DESC");
                // A null cursor or an empty result keeps the SDK-based fallback id set above. Only
                // the first row is used.
                if (calendars != null) {
                    if (calendars.moveToFirst()) values.put(CalendarContract.Events.CALENDAR_ID, calendars.getLong(0));
                    calendars.close();
                }

                values.put(CalendarContract.Events.CUSTOM_APP_PACKAGE, getActivity().getApplicationContext().getPackageName());
                values.put(CalendarContract.Events.CUSTOM_APP_URI, "myAppointment://1");
                // The switch only sets the event's alarm flag. Reminder rows depend on the
                // reminder switch further down.
                if (switchAlarm.isChecked()) {
                    values.put(CalendarContract.Events.HAS_ALARM, 1);
                } else {
                    values.put(CalendarContract.Events.HAS_ALARM, 0);
                }
                values.put(CalendarContract.Events.EVENT_TIMEZONE, Calendar.getInstance().getTimeZone().getID());
                System.out.println(Calendar.getInstance().getTimeZone().getID());
                // A null result makes getLastPathSegment throw in the next statement, and the
                // catch below then reports the failure.
                Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);

                // Get the event ID that is the last element in the Uri
                long eventId = Long.parseLong(uri.getLastPathSegment());
                // Full name from the stored first and second names, joined by one space. Missing
                // names become empty strings.
                String name = sharedPrefs.getString("first_name", "") + " " + sharedPrefs.getString("second_name", "");
                // Upper-cases only the first character, so "morning prayer" becomes "Morning
                // prayer". onViewClicked has already rejected names that are empty after trimming.
                String upperString = editTextName.getText().toString().substring(0, 1).toUpperCase() + editTextName.getText().toString().substring(1);
                // -1 stands in for the local row id until insertEvent returns the real one. The
                // calendar event id is narrowed to int.
                Event event = new Event(-1, (int) eventId, upperString, editTextPrayerPoints.getText().toString(), cStartDate.getTimeInMillis(), cEndDate.getTimeInMillis(), cEndDateArchive.getTimeInMillis(), switchRepeat.isChecked(), switchReminder.isChecked(), switchAlarm.isChecked(), true, sharedPrefs.getString("room_id", ""), name);
                databaseQueryClass = new DatabaseQueryClass(getActivity());
                long id = databaseQueryClass.insertEvent(event);
                // Adds three alert reminders, at 5, 15 and 30 minutes before the start. This runs
                // before the insert result is checked, so it also happens when the calendar row is
                // deleted just below.
                if (switchReminder.isChecked()) {
                    setReminder(cr, eventId, 5);
                    setReminder(cr, eventId, 15);
                    setReminder(cr, eventId, 30);
                }
                // The form closes only when the local insert returned a positive row id. Else the
                // calendar row goes too, and insertEvent's own failure toast stays the last word.
                if (id > 0) {
                    event.setId(id);
                    getActivity().onBackPressed();
                } else {
                    cr.delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), null, null);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The form stays open, and the user is told the event was not added.
                Toast.makeText(getActivity(), "Unable to add event", Toast.LENGTH_SHORT).show();
                return;
            }

            // Runs after onBackPressed, and the catch covers getActivity returning null once the
            // fragment has been detached.
            try {
                Toast.makeText(getActivity().getApplicationContext(), "Event added successfully", Toast.LENGTH_SHORT).show();
            } catch (NullPointerException e) {
            }
        } else {
            requestCalnderPermission();
        }
    }

    /**
     * timeBefore is in minutes before the event start. Each call adds one alert reminder row for
     * eventID.
     */
    public void setReminder(ContentResolver cr, long eventID, int timeBefore) {
        try {
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Reminders.MINUTES, timeBefore);
            values.put(CalendarContract.Reminders.EVENT_ID, eventID);
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            // Without WRITE_CALENDAR the reminder is skipped silently.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                cr.insert(CalendarContract.Reminders.CONTENT_URI, values);

                // Reads back the event's reminders and prints the minutes of the first one. It is
                // output only and changes nothing.
                Cursor c = CalendarContract.Reminders.query(cr, eventID,
                        new String[]{CalendarContract.Reminders.MINUTES});
                if (c.moveToFirst()) {
                    System.out.println("calendar"
                            + c.getInt(c.getColumnIndex(CalendarContract.Reminders.MINUTES)));
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Requests READ_CALENDAR and WRITE_CALENDAR
    private void requestCalnderPermission() {
        // The result comes back with request code 1, which onRequestPermissionsResult matches.
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, PERMISSION_REQUEST_CODE_CALANDER);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the injected views so the fragment does not keep a layout that has been destroyed.
        ButterKnife.reset(this);
    }

    @OnClick({R.id.buttonSave, R.id.textViewStartDate, R.id.textViewEndDate})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.buttonSave:
                // The checks run in order (name, then start text, then end text) and the first
                // failure shows its toast and stops. A date text still equal to its placeholder
                // string means no time was picked.
                if (editTextName.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getActivity(), "Please Enter Name", Toast.LENGTH_SHORT).show();
                } else if (textViewStartDate.getText().toString().equalsIgnoreCase(getString(R.string.select_start_date_time))) {
                    Toast.makeText(getActivity(), "Please Select start date & time", Toast.LENGTH_SHORT).show();
                } else if (textViewEndDate.getText().toString().equalsIgnoreCase(getString(R.string.end_start_date_time))) {
                    Toast.makeText(getActivity(), "Please Select End date & time", Toast.LENGTH_SHORT).show();
                } else {
                    // A new event goes through addReminder, which may first ask for permission. An
                    // edit updates the calendar provider first and then the local row.
                    if (!isEdit) {
                        String upperString = editTextName.getText().toString().substring(0, 1).toUpperCase() + editTextName.getText().toString().substring(1);
                        addReminder(upperString);
                    } else {
                        String upperString = editTextName.getText().toString().substring(0, 1).toUpperCase() + editTextName.getText().toString().substring(1);
                        // event_cal_id and id come only from the edit arguments, so both must be
                        // numeric.
                        int row = updateEvent(upperString, Long.parseLong(event_cal_id));
                        // The local row is only updated, and the form only closed, when the
                        // provider reports at least one updated row.
                        if (row > 0) {
                            String name = sharedPrefs.getString("first_name", "") + " " + sharedPrefs.getString("second_name", "");
                            Event event = new Event(Integer.parseInt(id), Integer.parseInt(event_cal_id), upperString, editTextPrayerPoints.getText().toString(), cStartDate.getTimeInMillis(), cEndDate.getTimeInMillis(), cEndDateArchive.getTimeInMillis(), switchRepeat.isChecked(), switchReminder.isChecked(), switchAlarm.isChecked(), true, sharedPrefs.getString("room_id", ""), name);
                            databaseQueryClass = new DatabaseQueryClass(getActivity());
                            databaseQueryClass.updateEventInfo(event);
                            getActivity().onBackPressed();
                        }
                    }

                }
                break;
            case R.id.textViewStartDate:
                // Set before the dialog opens, so both picker callbacks know they are filling the
                // start.
                startEnd = 0;
                datePickerDialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, AddEventFragment.this, year, month, day);
                // The minimum is one second before now, which disables past days.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                datePickerDialog.show();
                break;
            case R.id.textViewEndDate:
                startEnd = 1;
                datePickerDialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, AddEventFragment.this, year, month, day);
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                datePickerDialog.show();
                break;
        }
    }

    /**
     * Changes only the title, start and end of the provider event; description, alarm flag, time
     * zone and reminders stay as inserted. Returns the number of provider rows updated, which is 0
     * when no event has that id.
     */
    public int updateEvent(String name, long eventId) {
        // Same address as CalendarContract.Events.CONTENT_URI.
        String eventUriString = "content://com.android.calendar/events";
        ContentValues event = new ContentValues();
        event.put("title", name);
        event.put("dtstart", cStartDate.getTimeInMillis());
        event.put("dtend", cEndDate.getTimeInMillis());

        Uri eventsUri = Uri.parse(eventUriString);

        Uri eventUri = ContentUris.withAppendedId(eventsUri, eventId);

        int iNumRowsUpdated = getActivity().getContentResolver().update(eventUri, event, null,
                null);

        Log.e("Updated " + iNumRowsUpdated + " calendar entry.");
        Toast.makeText(getActivity(), "Event Updated successfully", Toast.LENGTH_SHORT).show();
        return iNumRowsUpdated;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE_CALANDER:
                // Result of the calendar read/write permission request
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String upperString = editTextName.getText().toString().substring(0, 1).toUpperCase() + editTextName.getText().toString().substring(1);
                    addReminder(upperString);
                }
                break;

        }
    }
}
