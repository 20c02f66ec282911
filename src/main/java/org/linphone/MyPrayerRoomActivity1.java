/*
 * Activity that only shows the activity_my_prayer_room1 layout when created.
 */
package org.linphone;

import android.app.Activity;
import android.os.Bundle;

public class MyPrayerRoomActivity1 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_prayer_room1);
    }
}
