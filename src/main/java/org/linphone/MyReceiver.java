package org.linphone;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import org.linphone.utils.Constant;
import org.linphone.utils.NotificationID;

/**
 * Turns an incoming alarm broadcast into a notification with "Join Call" and "Snooze" actions, each
 * reopening LinphoneActivity with the broadcast's room and time extras.
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = context.getPackageName();
        // one notification is posted, while this app's own process is running
        if (Helper.isAppRunning(context, packageName)) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                int notificationId = NotificationID.getID();
                String channelId = "01";
                String channelName = "Channel Name";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                // The two action intents differ only by action. PendingIntent matching compares
                // actions, so join and snooze stay separate even though both use this
                // notification's id as request code.
                Intent joinCallIntent = getNotificationIntent(context,intent,notificationId);
                joinCallIntent.setAction(Constant.JOIN_CALL_ACTION);
                Intent snoozeIntent = getNotificationIntent(context,intent,notificationId);
                snoozeIntent.setAction(Constant.SNOOZE_ACTION);


        // This intent has no action, so it is distinct from both action intents. The request
        // code is the notification's id, so an earlier notification keeps its own room and times.
        PendingIntent pendingIntent  = PendingIntent.getActivity(context, notificationId/* Request code */, getNotificationIntent(context, intent, notificationId),
                PendingIntent.FLAG_UPDATE_CURRENT);
                // Notification channels exist only from API 26. Re-creating channel "01" on later
                // calls keeps the importance it was first created with.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
                    notificationManager.createNotificationChannel(mChannel);
                }
                notificationManager.notify(notificationId, new NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher)) // mipmap icon
                        .setContentTitle("Event Notification") // title for notification
                        .setOngoing(false)
                        .setContentText("Your Event Near to Start.you need to join call") // message for notification
                        .addAction(0, "Join Call", PendingIntent.getActivity(context, notificationId, joinCallIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                        .addAction(0, "Snooze", PendingIntent.getActivity(context, notificationId, snoozeIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(false)
                        .build());
        }
    }

   /**
    * Copies roomid, calTime and calEndTime from the alarm intent. A missing time extra becomes 2.
    */
   private Intent getNotificationIntent(Context context, Intent intent, int notificationId){
       Intent intentM = new Intent(context,LinphoneActivity.class); // activitiy you start
       intentM.putExtra("action",true);
       intentM.putExtra("roomid",intent.getStringExtra("roomid"));
       intentM.putExtra("calTime",intent.getLongExtra("calTime",2));
       intentM.putExtra("calEndTime",intent.getLongExtra("calEndTime",2));
       intentM.putExtra("notificationId",notificationId);
       return intentM;
   }

}
