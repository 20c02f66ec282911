/*
 * Shows a list of meeting events read from the local database through DatabaseQueryClass, and
 * switches between the current list and an archive list with one toggle button. The shared
 * eventList is cleared and refilled in place, and a new PrayerListAdapter is attached whenever a
 * fill yields rows, so onEventCreated and every reload path edit the same list object.
 * processAction handles notification intents: joining starts an outgoing call to the room id, and
 * snoozing stores a shifted time in the "groupCallData" preferences and schedules a broadcast
 * alarm. A LinphoneCore listener is added in onResume and removed in onPause, and it shows a
 * progress dialog while a log upload runs.
 */
package org.linphone;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Fragment;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreListenerBase;
import org.linphone.sqlLite.databse.DatabaseQueryClass;
import org.linphone.sqlLite.databse.EventCreateListener;
import org.linphone.sqlLite.model.Event;
import org.linphone.utils.Constant;

/**
 * Implements EventCreateListener so that a newly created event can be pushed into the on-screen
 * list without a fresh database query.
 */
public class PrayerListFragment extends Fragment implements EventCreateListener {
    ImageView imageViewAddEvent, archive;
    LinphoneCoreListenerBase mListener;
    private ProgressDialog progress;
    /**
     * Guards displayUploadLogsInProgress so that repeated in-progress callbacks open one dialog;
     * it is reset when the upload ends as delivered or not delivered.
     */
    private boolean uploadInProgress;
    final String APP_SHARED_PREFS = "groupCallData";
    /**
     * Holds the snooze keys "firstSnooze" and "time". It is set in onCreateView, so processAction
     * relies on the view having been created first.
     */
    SharedPreferences sharedPrefs;
    private RecyclerView mRecyclerView;
    PrayerListAdapter mAdapter;
    /**
     * This list instance is never replaced. Each reload clears and refills it, and every adapter
     * is built over this same object, so the adapter and the fragment always see the same data.
     */
    private List<Event> eventList = new ArrayList<>();
    private DatabaseQueryClass databaseQueryClass;
    TextView emptyText, address;
    SimpleDateFormat sdf;
    /**
     * False means current meetings are shown and true means archive meetings; each tap on the
     * archive button flips it.
     */
    boolean archiveClick = false;


    /**
     * Matched in onRequestPermissionsResult to pick out the result of the storage request.
     */
    private static final int PERMISSION_REQUEST_CODE_STORAGE = 3;

    public PrayerListFragment() {
        // Formats as day, abbreviated month, four-digit year and 24-hour time.
        sdf = new SimpleDateFormat("dd MMM yyyy HH:mm");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_prayers_meetings, container, false);
        sharedPrefs = getActivity().getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        mRecyclerView = view.findViewById(R.id.recyclerViewPrayerList);
        emptyText = view.findViewById(R.id.emptyText);
        address = view.findViewById(R.id.address);
        databaseQueryClass = new DatabaseQueryClass(getActivity());
        imageViewAddEvent = view.findViewById(R.id.add);
        archive = view.findViewById(R.id.archive);

        imageViewAddEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon turns grey before the activity is asked to open the add-event screen
                // with status "add". Nothing opens if no activity instance exists.
                imageViewAddEvent.setImageResource(R.drawable.ic_add_grey);
                Bundle bundle = new Bundle();
                bundle.putString("status", "add");
                if (LinphoneActivity.isInstanciated()) {
                    LinphoneActivity.instance().displayAddEvent(bundle);
                }
            }
        });


        // The first load queries events for the current time only when both storage permissions
        // are held. Otherwise permission is requested, and the list stays empty until
        // onRequestPermissionsResult fills it.
        eventList.clear();
        if (checkStoragePermission()) {
            eventList.addAll(databaseQueryClass.getAllEvent(Calendar.getInstance().getTimeInMillis()));
        } else {
            requestStoragePermission();
        }


        if (eventList != null) {
            // With rows, the recycler is shown and a fresh adapter is attached. With none,
            // mAdapter stays null, and onEventCreated uses that to attach an adapter later.
            if (eventList.size() > 0) {
                mRecyclerView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                mAdapter = new PrayerListAdapter(this.getActivity(), eventList);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mRecyclerView.setVisibility(View.GONE);
                emptyText.setText("Prayer Meetings Not Found");
                emptyText.setVisibility(View.VISIBLE);
            }
        }
        {
            archive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar calendarCurrunt = Calendar.getInstance();
                    Log.e("PrayerList timeIn", "onClick: " + calendarCurrunt.getTimeInMillis());
                    // The first tap loads archive events, changes the heading and shows the icon
                    // for going back. The next tap reloads current events and restores the heading
                    // and icon.
                    if (!archiveClick) {
                        archiveClick = true;
                        address.setText("Archive Meetings");
                        archive.setImageResource(R.drawable.ic_active_grey);
                        eventList.clear();
                        // The archive query takes the same timestamp as the current query, and
                        // DatabaseQueryClass decides which events fall into each set.
                        eventList.addAll(databaseQueryClass.getAllEventArchive(calendarCurrunt.getTimeInMillis()));
                        if (eventList != null) {
                            if (eventList.size() > 0) {
                                mRecyclerView.setVisibility(View.VISIBLE);
                                emptyText.setVisibility(View.GONE);
                                mAdapter = new PrayerListAdapter(getActivity(), eventList);
                                mRecyclerView.setAdapter(mAdapter);
                            } else {
                                mRecyclerView.setVisibility(View.GONE);
                                emptyText.setText("Archive Meetings Not Found");
                                emptyText.setVisibility(View.VISIBLE);
                            }
                        }

                    } else {
                        archiveClick = false;
                        address.setText("Prayer Meetings");
                        archive.setImageResource(R.drawable.ic_active_black);
                        eventList.clear();
                        eventList.addAll(databaseQueryClass.getAllEvent(calendarCurrunt.getTimeInMillis()));
                        if (eventList != null) {
                            if (eventList.size() > 0) {
                                mRecyclerView.setVisibility(View.VISIBLE);
                                emptyText.setVisibility(View.GONE);
                                mAdapter = new PrayerListAdapter(getActivity(), eventList);
                                mRecyclerView.setAdapter(mAdapter);
                            } else {
                                mRecyclerView.setVisibility(View.GONE);
                                emptyText.setText("Prayer Meetings Not Found");
                                emptyText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            });

        }


        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mListener = new LinphoneCoreListenerBase() {

            @Override
            public void uploadProgressIndication(LinphoneCore lc, int offset, int total) {

            }

            @Override
            public void uploadStateChanged(LinphoneCore lc, LinphoneCore.LogCollectionUploadState state, String info) {
                // InProgress opens the dialog once. Delivered or NotDelivered clears the flag and
                // dismisses the dialog if one exists. Any other state is ignored.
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

    /**
     * Both notification actions call this, so tapping either removes the reminder. When the intent
     * lacks "notificationId", id 0 is cancelled.
     */
    public void clearNofiction(int id) {
        NotificationManager nMgr = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancel(id);
    }


    /**
     * Shown on the activity instance with no title or message, then stretched full screen over a
     * background at alpha 200 of 255 with a custom layout.
     */
    private void displayUploadLogsInProgress() {
        if (!uploadInProgress) {
            uploadInProgress = true;
            progress = ProgressDialog.show(LinphoneActivity.instance(), null, null);
            Drawable d = new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.colorE));
            d.setAlpha(200);
            progress.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            progress.getWindow().setBackgroundDrawable(d);
            progress.setContentView(R.layout.progress_dialog);
            progress.show();
        }
    }


    @TargetApi(Build.VERSION_CODES.M)
    private void requestStoragePermission() {
        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                PERMISSION_REQUEST_CODE_STORAGE);
    }

    /**
     * Returns true only when both read and write external storage are granted to this package; if
     * either is missing, it returns false.
     */
    public boolean checkStoragePermission() {
        int hasReadContactsPermission = getActivity().getPackageManager().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getActivity().getPackageName());
        int hasWriteContactsPermission = getActivity().getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getActivity().getPackageName());
        if (hasReadContactsPermission == PackageManager.PERMISSION_GRANTED && hasWriteContactsPermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        // Removing the listener here and adding it in onResume keeps upload callbacks to the time
        // the fragment is visible. If the core is null, both steps are skipped.
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            lc.removeListener(mListener);
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            lc.addListener(mListener);
        }

        // Marks the calendar entry as selected and shows the tab bar.
        if (LinphoneActivity.isInstanciated()) {
            LinphoneActivity.instance().selectMenu(FragmentsAvailable.CALENDER);
            LinphoneActivity.instance().hideTabBar(false);
        }


        super.onResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onEventCreated(Event event) {
        // The new event is appended to whichever list is on screen, with no re-sorting and no
        // check for the archive view. A list that was empty gets its adapter here.
        eventList.add(event);
        if (mAdapter == null) {
            mRecyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            mAdapter = new PrayerListAdapter(getActivity(), eventList);
            mRecyclerView.setAdapter(mAdapter);
        }
        // The append carries no position, so every row is redrawn.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Must run after onCreateView, because snoozing reads sharedPrefs and both actions use
     * getActivity().
     */
    public void processAction(Intent mIntent) {

        if (mIntent.getAction() != null) {
            // Actions are compared as strings. JOIN_CALL_ACTION starts the call and SNOOZE_ACTION
            // snoozes. Any other action, or a null action, does nothing.
            switch (mIntent.getAction()) {
                case Constant.JOIN_CALL_ACTION:
                    clearNofiction(mIntent.getIntExtra("notificationId", 0));
                    // Start group call
                    LinphoneManager.getInstance().newOutgoingCall(mIntent.getStringExtra("roomid"), mIntent.getStringExtra("roomid"));
                    break;
                case Constant.SNOOZE_ACTION:
                    clearNofiction(mIntent.getIntExtra("notificationId", 0));
                    // Snooze Five minute
                    long timeEnd = mIntent.getLongExtra("calEndTime", 2);
                    // Both extras are epoch milliseconds. The end time limits how far snoozing may
                    // push the reminder.
                    long time = mIntent.getLongExtra("calTime", 2);
                    Calendar cEndDateTime = Calendar.getInstance();
                    cEndDateTime.setTimeZone(TimeZone.getDefault());
                    cEndDateTime.setTimeInMillis(timeEnd);
                    Calendar cEndDateCurrent = Calendar.getInstance();
                    cEndDateCurrent.setTimeZone(TimeZone.getDefault());

                    Calendar cDateTime;

                    // When "firstSnooze" is true, the new time is calTime plus five minutes (10:00
                    // becomes 10:05), which is stored in "time", and the flag is cleared. Later
                    // snoozes start from the stored "time" instead (10:05 becomes 10:10). Because
                    // the flag defaults to false, this branch runs only if something has set it.
                    if (sharedPrefs.getBoolean("firstSnooze", false)) {
                        cDateTime = Calendar.getInstance();
                        cDateTime.setTimeInMillis(time);
                        cDateTime.add(Calendar.MINUTE, 5);
                        sharedPrefs.edit().putLong("time", cDateTime.getTimeInMillis()).apply();
                        sharedPrefs.edit().putBoolean("firstSnooze", false).apply();
                    } else {
                        cDateTime = Calendar.getInstance();
                        cDateTime.setTimeInMillis(sharedPrefs.getLong("time", 12));
                        cDateTime.add(Calendar.MINUTE, 5);
                        sharedPrefs.edit().putLong("time", cDateTime.getTimeInMillis()).apply();
                    }
                    // The alarm is set only while the new time is before the end time. For
                    // example, with an end at 10:08, a new time of 10:10 schedules nothing and
                    // snoozing stops. The broadcast carries the same roomid, calTime and
                    // calEndTime extras that processAction reads.
                    if (cDateTime.before(cEndDateTime)) {
                        Intent myIntent = new Intent(getActivity(), MyReceiver.class);
                        myIntent.putExtra("roomid", mIntent.getStringExtra("roomid"));
                        myIntent.putExtra("calTime", cDateTime.getTimeInMillis());
                        myIntent.putExtra("calEndTime", cEndDateTime.getTimeInMillis());
                        // With request code 0 and FLAG_UPDATE_CURRENT, a later snooze updates the
                        // extras of a matching pending intent and does not create a second one.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), 0, myIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                        // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm
                        // fires.
                        alarmManager.set(AlarmManager.RTC_WAKEUP, cDateTime.getTimeInMillis(), pendingIntent);
                        break;
                    }

                    break;
            }
        }
    }

    /**
     * Reloads the current, non-archive list whatever archiveClick holds; the heading text and
     * archive icon are left as they are.
     */
    public void refresh() {
        eventList.clear();
        eventList.addAll(databaseQueryClass.getAllEvent(Calendar.getInstance().getTimeInMillis()));
        if (eventList != null) {
            if (eventList.size() > 0) {
                mRecyclerView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                mAdapter = new PrayerListAdapter(getActivity(), eventList);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mRecyclerView.setVisibility(View.GONE);
                emptyText.setText("Prayer Meetings Not Found");
                emptyText.setVisibility(View.VISIBLE);
            }
        }


    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE_STORAGE:
                // Only the first result, for read storage, is checked. Events are appended without
                // a clear, because onCreateView emptied the list before making the request.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    eventList.addAll(databaseQueryClass.getAllEvent(Calendar.getInstance().getTimeInMillis()));
                    if (eventList != null) {
                        if (eventList.size() > 0) {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            emptyText.setVisibility(View.GONE);
                            mAdapter = new PrayerListAdapter(getActivity(), eventList);
                            mRecyclerView.setAdapter(mAdapter);
                        } else {
                            mRecyclerView.setVisibility(View.GONE);
                            emptyText.setText("Prayer Meetings Not Found");
                            emptyText.setVisibility(View.VISIBLE);
                        }
                    }
                }

                break;
        }
    }
}
