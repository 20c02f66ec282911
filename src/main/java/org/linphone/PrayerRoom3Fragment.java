/*
 * Reads the room id and PIN that registration step 2 left in the shared preferences and shows them
 * in two labels. The preferences are read each time the view is built.
 */
package org.linphone;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Third step of prayer room registration: shows the id and PIN of the room that step 2 saved.
 */
public class PrayerRoom3Fragment extends Fragment {
    /**
     * Must match the preferences name that LinphoneActivity and the other steps use, or this
     * screen finds none of the saved values.
     */
    final String APP_SHARED_PREFS = "groupCallData";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_my_prayer_room3, container, false);
        // A key that was never saved reads as an empty string, so the labels then show only their
        // prefixes.
        SharedPreferences sharedPrefs = getActivity().getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        ((TextView) view.findViewById(R.id.textViewRoomId)).setText("Prayer Room ID: " + sharedPrefs.getString("room_id", ""));
        ((TextView) view.findViewById(R.id.textViewPin)).setText("PIN: " + sharedPrefs.getString("pin", ""));
        return view;
    }
}
