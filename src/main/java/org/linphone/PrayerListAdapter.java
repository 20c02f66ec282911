/*
 * Lists prayer events in a RecyclerView and drives three features from each row. Binding a row
 * schedules a wake-up alarm that broadcasts to MyReceiver at the event's start, and enables the
 * Join Call button until 90 minutes after its end. The row's popup menu either sends the event's
 * fields to LinphoneActivity's edit screen or shares it. Sharing first writes an .ics file, then
 * builds a Firebase dynamic link, shortens it and opens a share chooser. The Calendar fields set
 * by write are read by share and getIcsFile, so write has to run before either of them.
 */
package org.linphone;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.linphone.sqlLite.model.Event;

/**
 * One instance serves all rows, so the Calendar fields and the two flags below hold the values
 * from whichever row or menu last wrote them, not per-row state.
 */
public class PrayerListAdapter extends RecyclerView.Adapter<PrayerListAdapter.ViewHolder> {

    private static final String TAG = "PrayerListAdapter ";
    private Context context;
    private List<Event> eventList;
    /**
     * firingCal, cEndDateTime and cEndDateCurrent are rewritten on every bind and popup.
     * cStartDate, cEndDate and cEndDateArchive are set only by write, and stay null until write
     * has run once.
     */
    private Calendar firingCal ,cStartDate,cEndDate,cEndDateArchive,cEndDateTime,cEndDateCurrent;
    BroadcastReceiver myBroadcastReceiver;

    SharedPreferences sharedPrefs;
    final String APP_SHARED_PREFS = "groupCallData";

    /**
     * isJoinCall is decided per row in onBindViewHolder. isEdit is decided when a popup opens and
     * is read later by that popup's click listener.
     */
    boolean isEdit=true,isJoinCall=true;

    PendingIntent myPendingIntent;
    AlarmManager alarmManager;

    SimpleDateFormat sdf,sdfNew,sdfFinal;

    public PrayerListAdapter(Context context, List<Event> eventList) {
        this.context = context;
        this.eventList = eventList;

        // The "room_id" string in this file is read both to decide whether editing is allowed and
        // to fill the shared text and link. The "firstSnooze" flag is set here.
        sharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS,Activity.MODE_PRIVATE);

        // sdf gives the edit screen's date strings, sdfNew the .ics file names, and sdfFinal the
        // iCalendar DTSTAMP/DTSTART/DTEND values. The first two use the device's default time
        // zone; sdfFinal writes UTC, as its 'Z' says.
        sdf = new SimpleDateFormat("dd MMM yyyy HH:mm");
        sdfNew = new SimpleDateFormat("yyyyMMdd_HHmm");
        sdfFinal = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
        sdfFinal.setTimeZone(TimeZone.getTimeZone("UTC"));

    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list held by reference, so rows follow whatever that
        // list contains when the RecyclerView next asks.
        return eventList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_prayer_list,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // position and event are final because the click listeners created below capture them and
        // run after this method returns.
        final Event event = eventList.get(position);

        // Both formats use the device's default time zone, so the shown date and time are local.
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM yyyy");
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");

        Date d = new Date();
        d.setTime(event.getStartDate());
        holder.name.setText(event.getAuthor_name() + " - " + event.getName());
        holder.roomId.setText("Prayer Room ID: "+event.getRoom_id());
        holder.date.setText("Date: "+ sdf1.format(d) + " at "+ sdf2.format(d));

        Date d1 = new Date();
        d1.setTime(event.getEndDate());

        // firingCal holds the event start, which is the moment the alarm fires.
        firingCal= Calendar.getInstance();
        firingCal.setTime(d);

        // joining stays possible until 90 minutes after the scheduled end
        cEndDateTime = Calendar.getInstance();
        cEndDateTime.setTime(d1);
        cEndDateTime.setTimeZone(TimeZone.getDefault());
        cEndDateTime.add(Calendar.MINUTE,90);

        // Despite its name, cEndDateCurrent is simply the current moment from
        // Calendar.getInstance().
        cEndDateCurrent = Calendar.getInstance();
        cEndDateCurrent.setTimeZone(TimeZone.getDefault());

        // Only starts at or after the current moment get an alarm; past events schedule nothing.
        // The event's id is the request code, so each event keeps one alarm of its own, and a
        // later bind of the same event only moves it.
        if (firingCal.after(cEndDateCurrent) || firingCal.equals(cEndDateCurrent) ) {

            // This is set to true on each bind of any event whose start is still ahead, whatever
            // its earlier value was.
            sharedPrefs.edit().putBoolean("firstSnooze",true).apply();

            Intent intentM = new Intent(context, MyReceiver.class);
            intentM.putExtra("roomid",event.getRoom_id());
            intentM.putExtra("calTime",firingCal.getTimeInMillis());
            intentM.putExtra("calEndTime",cEndDateTime.getTimeInMillis());
            // The extras match what MyReceiver.getNotificationIntent reads back: "roomid",
            // "calTime" and "calEndTime". The long id is narrowed to int to serve as the request
            // code, so event 7 uses request code 7.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) event.getId(), intentM, PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // On Android 4.4 and later, set() is inexact, so the broadcast may arrive somewhat
            // after the start time.
            alarmManager.set(AlarmManager.RTC_WAKEUP, firingCal.getTimeInMillis(), pendingIntent);

        }

        // isJoinCall is a single field shared by all rows. It is recomputed here for this row just
        // before the listener below reads it. A recycled row gets this row's background and
        // listener, never an earlier row's.
        if(cEndDateCurrent.before(cEndDateTime)){

            // Example: an end of 10:00 moves to 11:30 after the 90 minutes. At 11:29 the button is
            // enabled. At 11:30 before() is false, because the comparison is strict, so the button
            // is disabled.
            isJoinCall = true;
            holder.buttonJoinCall.setBackgroundResource(R.drawable.button_joincall);
        }else {
            isJoinCall = false;
            holder.buttonJoinCall.setBackgroundResource(R.drawable.button_joincall_disable);
        }

        holder.imageViewMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is built for the position captured at bind time.
                popMenuDisplay(v,position);
            }
        });

        if(isJoinCall) {
            holder.buttonJoinCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The room id is passed as both arguments, so the call is placed to the room
                    // itself.
                    LinphoneManager.getInstance().newOutgoingCall(event.getRoom_id(),event.getRoom_id());
                }
            });
        } else {
            // Clearing the listener stops a recycled holder from keeping an enabled row's call
            // action.
            holder.buttonJoinCall.setOnClickListener(null);
        }
    }

    public  void  popMenuDisplay(View v,final int position){

        // The theme wrapper applies the MyPopupMenu style to the popup without changing the
        // adapter's context.
        Context wrapper = new ContextThemeWrapper(context, R.style.MyPopupMenu);
        PopupMenu popupmenu = new PopupMenu(wrapper, v);

        popupmenu.getMenuInflater().inflate(R.menu.menu_chat_new, popupmenu.getMenu());


        Date d1 = new Date();
        d1.setTime(eventList.get(position).getEndDate());

        cEndDateTime = Calendar.getInstance();
        cEndDateTime.setTime(d1);
        cEndDateTime.setTimeZone(TimeZone.getDefault());
        cEndDateTime.add(Calendar.MINUTE,90);

        cEndDateCurrent = Calendar.getInstance();
        cEndDateCurrent.setTimeZone(TimeZone.getDefault());

        // Editing needs two conditions: the join window is still open, and the event's room
        // matches the stored "room_id", ignoring case. Otherwise item 0's title is tinted to show
        // it is unavailable.
        if(cEndDateCurrent.before(cEndDateTime) &&
                eventList.get(position).getRoom_id().equalsIgnoreCase(sharedPrefs.getString("room_id",""))){
            isEdit = true;
        }
        else{
            isEdit = false;

            // The item is only recoloured, not disabled. A click still reaches the listener, where
            // isEdit being false makes it do nothing.
            SpannableString spannable = new SpannableString(popupmenu.getMenu().getItem(0).getTitle().toString());
            spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorE)), 0, spannable.length(), 0);
            popupmenu.getMenu().getItem(0).setTitle(spannable);
        }

        popupmenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Any item other than action_edit falls through to share.
                if(item.getItemId()==R.id.action_edit) {

                    // This reads the shared field. It matches this menu as long as no other popup
                    // has been opened since, because a second popup would overwrite it.
                    if (isEdit) {

                        Bundle bundle = new Bundle();
                        bundle.putString("status", "edit");
                        bundle.putString("id", String.valueOf(eventList.get(position).getId()));
                        bundle.putString("event_id", String.valueOf(eventList.get(position).getCalender_event_id()));
                        bundle.putString("name", eventList.get(position).getName());
                        bundle.putString("prayerPoints", eventList.get(position).getPrayerPoints());

                        Date startDate = new Date();

                        startDate.setTime(eventList.get(position).getStartDate());
                        Date endDate = new Date();
                        endDate.setTime(eventList.get(position).getEndDate());
                        Date endDateArchive = new Date();
                        endDateArchive.setTime(eventList.get(position).getEndDateArchive());

                        // The three dates go through sdf, so they reach the edit screen with
                        // minute precision in local time. Seconds are dropped.
                        bundle.putString("startDate", sdf.format(startDate));
                        bundle.putString("endDate", sdf.format(endDate));
                        bundle.putString("endDateArchive", sdf.format(endDateArchive));


                        bundle.putBoolean("repeat", eventList.get(position).isRepeat());
                        bundle.putBoolean("reminder", eventList.get(position).isReminders());
                        bundle.putBoolean("alarm", eventList.get(position).isAlerm());


                        // If LinphoneActivity has no instance, the bundle is built and then
                        // discarded, and the click has no effect.
                        if (LinphoneActivity.isInstanciated()) {
                            LinphoneActivity.instance().displayAddEvent(bundle);
                        }
                    }
                }else{

                        // The room sent is the stored "room_id" from preferences, not the event's
                        // own room id.
                        share(context,String.valueOf(eventList.get(position).getCalender_event_id()),
                                eventList.get(position).getStartDate(),
                                eventList.get(position).getEndDate(),
                                eventList.get(position).getEndDateArchive(),
                                eventList.get(position).getName(),
                                eventList.get(position).getPrayerPoints(),
                                sharedPrefs.getString("room_id",""),
                                eventList.get(position).getAuthor_name());
                }

                // Returning true marks the click as handled for both branches.
                return true;
            }
        });
        popupmenu.show();

    }

    /**
     * Caches the row's views once per inflated layout, so binding does not repeat findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{

        ImageView imageViewMenu;
        Button buttonJoinCall;
        TextView name,roomId,date;

        ViewHolder(View itemView) {
            super(itemView);

            imageViewMenu = itemView.findViewById(R.id.imageViewMenu);
            buttonJoinCall = itemView.findViewById(R.id.buttonJoinCall);
            name   = itemView.findViewById(R.id.textViewName);
            roomId = itemView.findViewById(R.id.textViewRoomId);
            date   = itemView.findViewById(R.id.textViewDate);
        }

    }


    /**
     * The name uses cStartDate, not the startDate parameter, so it reflects the last write() call.
     * Before any write, cStartDate is null and this throws.
     */
    public File getIcsFile(String name,String startDate) {

        String fname =  "Prayer_Scheduled_"+sdfNew.format(cStartDate.getTime())+"_"+name+".ics";

         File icsFile = new File(Environment.getExternalStorageDirectory().toString() + "/saved_ics",fname);

        return icsFile;
    }

    /**
     * The three epoch-millisecond arguments are converted into the shared Calendars that share
     * reads next. The event is then written as an iCalendar file.
     */
    public void write(String eventId, long startDate,String name, long endDate, long endDateArchive) {
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");

        Date d = new Date();
        d.setTime(startDate);

        cStartDate = Calendar.getInstance();
        cStartDate.setTime(d);
        cStartDate.setTimeZone(TimeZone.getDefault());

        Date d2 = new Date();
        d2.setTime(endDate);

        cEndDate = Calendar.getInstance();
        cEndDate.setTime(d2);
        cEndDate.setTimeZone(TimeZone.getDefault());

        Date d3 = new Date();
        d3.setTime(endDateArchive);

        cEndDateArchive = Calendar.getInstance();
        cEndDateArchive.setTime(d3);
        cEndDateArchive.setTimeZone(TimeZone.getDefault());


        // DTSTAMP reuses the start time. DTSTART and DTEND go through sdfFinal in UTC, but the
        // DESCRIPTION's time and date use the local formats. The three VALARMs sound 5, 15 and 30
        // minutes before the start. Lines are joined with "\n" only.
        String icsText = "BEGIN:VCALENDAR\n" +
                "PRODID:-//SyncCalendar//archermind//EN\n"+
                "VERSION:2.0\n"+
                "BEGIN:VEVENT\n" +
                "UID:" + eventId + "\n" +
                "SUMMARY;CHARSET=UTF-8:" + name + "\n" +
                "DTSTAMP:"+sdfFinal.format(cStartDate.getTime())+"\n" +
                "STATUS:CONFIRMED\n" +
                "DESCRIPTION;CHARSET=UTF-8:Join us on GroupCall prayer room "+sharedPrefs.getString("room_id","")+", at "+sdfTime.format(d)+" on "+sdfDate.format(d)+"\n"+
                "X-ALLDAY:0\n" +
                "X-TIMEZONE:UTC\n"+
                "DTSTART:" + sdfFinal.format(cStartDate.getTime()) + "\n" +
                "DTEND:" + sdfFinal.format(cEndDate.getTime()) + "\n" +
                "BEGIN:VALARM\n" +
                "ACTION:AUDIO\n" +
                "TRIGGER:-PT5M\n" +
                "DESCRIPTION:Reminder\n"+
                "END:VALARM\n"+
                "BEGIN:VALARM\n" +
                "ACTION:AUDIO\n" +
                "TRIGGER:-PT15M\n" +
                "DESCRIPTION:Reminder\n"+
                "END:VALARM\n"+
                "BEGIN:VALARM\n" +
                "ACTION:AUDIO\n" +
                "TRIGGER:-PT30M\n" +
                "DESCRIPTION:Reminder\n"+
                "END:VALARM\n"+
                "END:VEVENT\n"+
                "END:VCALENDAR";

        try {

            // mkdirs creates any missing parent directories. Its result is not checked, so a
            // failure shows up later as an IOException from createNewFile.
            File myDir = new File(Environment.getExternalStorageDirectory().toString() + "/saved_ics");
            if (!myDir.exists()) {
                myDir.mkdirs();

            }

            // Same pattern as getIcsFile, with eventId in the name slot. Example: a 09:30 start
            // gives "Prayer_Scheduled_<yyyyMMdd>_0930_<eventId>.ics".
            String fname =  "Prayer_Scheduled_"+sdfNew.format(cStartDate.getTime())+"_"+eventId+".ics";

            File file = new File (myDir, fname);

            // An existing file with the same name is deleted, so sharing the same event at the
            // same start replaces its file instead of failing.
            if (file.exists ()) file.delete ();
            file.createNewFile();

            // FileWriter uses the platform's default charset for the text.
            FileWriter fw = new FileWriter(file);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(icsText);
            bw.flush();
            bw.close();
            System.out.println("Done");

        } catch (IOException e) {
            // An I/O failure is only printed. write returns normally, so share goes on to build
            // the link anyway.
            e.printStackTrace();
        }
    }

    /**
     * write must come first, because the link below reads the cStartDate, cEndDate and
     * cEndDateArchive that write sets.
     */
    private void share(final Context context, String eventId, long startDate, long endDate, long endDateArchive, String name, String points, String roomid, String author_name) {

        write(eventId, startDate,name, endDate, endDateArchive);

        // The long link carries the event in its query. String fields go through Uri.encode, and
        // the three times are epoch milliseconds.
        DynamicLink dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse("https://links.example/g576?title="+Uri.encode(name)+"&event_id="+Uri.encode(eventId)+"&room_id="+Uri.encode(roomid)+"&auther_name="+Uri.encode(author_name)+"&prayer_points="+Uri.encode(points)+
                        "&startdate="+cStartDate.getTimeInMillis()+"&endDate="+cEndDate.getTimeInMillis()+"&endDateAr="+cEndDateArchive.getTimeInMillis()))
                .setDynamicLinkDomain("links.example")
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build())
                .buildDynamicLink();

        // context is cast to Activity so the listener is tied to that activity's lifecycle. The
        // adapter therefore has to be built with an Activity context, or this cast throws.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLongLink(dynamicLink.getUri())
                .buildShortDynamicLink()
                .addOnCompleteListener(((Activity) context), new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                        // Only a successful shortening opens the chooser. Any failure, such as no
                        // network, shows the toast and shares nothing.
                        if (task.isSuccessful()) {

                            Uri shortLink = task.getResult().getShortLink();

                            Log.e("Adapter", "onComplete: "+shortLink);

                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shortLink.toString());
                            try {
                                // If no app can handle ACTION_SEND, the exception is logged and
                                // nothing is shown to the user.
                                context.startActivity(Intent.createChooser(sharingIntent, "share using..."));
                            } catch (ActivityNotFoundException e) {

                                Log.e("test", "share: "+e);
                            }
                        } else {
                            Log.e("test", "share: "+task.getException().getMessage());
                            Toast.makeText(context, "Unable to create link to share Prayer. Please check your internet connection.", Toast.LENGTH_SHORT).show();
                            task.getException().printStackTrace();
                        }
                    }
                });
    }
    /**
     * Registers a runtime receiver for the "com.alarm.example" action that only logs. It also
     * prepares a broadcast PendingIntent and the AlarmManager in fields, but sets no alarm itself.
     */
    private void registerMyAlarmBroadcast()
    {
        Log.i(TAG, "Going to register Intent.RegisterAlramBroadcast");
        myBroadcastReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                Log.i(TAG, "BroadcastReceiver::OnReceive()");
            }
        };

        Intent intentM = new Intent(context, LinphoneLauncherActivity.class);

        context.registerReceiver(myBroadcastReceiver, new IntentFilter ("com.alarm.example"));
        // The PendingIntent wraps an explicit intent for LinphoneLauncherActivity, with request
        // code 0 and no flags.
        myPendingIntent = PendingIntent.getBroadcast (context, 0, intentM, 0);
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
}
