/*
 * Shows four consent switches and a Next button; when all four are checked, Next copies the fname,
 * sname, email and mobile arguments into the "groupCallData" preferences and posts them to the
 * room-creation endpoint. On a "200" status the returned room fields are saved, a SIP login runs,
 * both registration flags are set and room step 3 is shown. Any other status, a non-2xx answer or
 * a network failure still runs the same login and opens the dialer instead. Separately, a core
 * listener registered in onResume and removed in onPause opens a full-screen progress dialog while
 * a log upload is in progress and closes it when the upload ends. The listener and
 * displayUploadLogsInProgress share the uploadInProgress and progress fields.
 */
package org.linphone;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import org.linphone.api.ApiRequestJson;
import org.linphone.api.ApiResponseJson;
import org.linphone.api.ApiService;
import org.linphone.api.RetroClient;
import org.linphone.api.RoomInfoModel;
import org.linphone.assistant.AssistantActivity;
import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreListenerBase;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class PrayerRoom2Fragment extends Fragment {

    /**
     * Read only when Next is tapped, so toggling a switch has no effect by itself.
     */
    Switch switch1,switch2,switch3,switch4;
    Button Next;
    /**
     * Name of the preferences file that every value on this screen is written to, as strings plus
     * two boolean flags.
     */
    final String APP_SHARED_PREFS = "groupCallData";
    SharedPreferences sharedPrefs;
    /**
     * Built in onCreateView, added in onResume and removed in onPause, so it only gets core events
     * while the fragment is resumed.
     */
    LinphoneCoreListenerBase mListener;
    /**
     * Stops a second dialog from opening when several InProgress states arrive; cleared once the
     * upload is delivered or not delivered.
     */
    private boolean uploadInProgress;
    /**
     * Stays null until the first InProgress state, which is why the listener checks for null
     * before dismissing.
     */
    private ProgressDialog progress;



    public PrayerRoom2Fragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view itself.
        View view = inflater.inflate(R.layout.activity_my_prayer_room2, container, false);

        switch1 = view.findViewById(R.id.switch1);
        switch2 = view.findViewById(R.id.switch2);
        switch3 = view.findViewById(R.id.switch3);
        switch4 = view.findViewById(R.id.switch4);
        Next = view.findViewById(R.id.buttonNextFirst);
        // MODE_PRIVATE limits this preferences file to this app.
        sharedPrefs = getActivity().getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);


        mListener = new LinphoneCoreListenerBase() {
            @Override
            public void uploadProgressIndication(LinphoneCore lc, int offset, int total) {
            }

            @Override
            public void uploadStateChanged(
                    LinphoneCore lc,
                    LinphoneCore.LogCollectionUploadState state,
                    String info) {
                // InProgress opens the dialog at most once; Delivered and NotDelivered both clear
                // the flag and close the dialog; any other state is ignored.
                if (state == LinphoneCore.LogCollectionUploadState.LogCollectionUploadStateInProgress) {
                    displayUploadLogsInProgress();
                } else if ((state == LinphoneCore.LogCollectionUploadState.LogCollectionUploadStateDelivered)
                        || (state == LinphoneCore.LogCollectionUploadState.LogCollectionUploadStateNotDelivered)) {
                    uploadInProgress = false;
                    if (progress!=null) progress.dismiss();

                    if (state == LinphoneCore.LogCollectionUploadState.LogCollectionUploadStateDelivered) {
                    }
                }
            }
        };


        Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the four switch states under the tag "switches" each time Next is tapped.
                Log.e("switches","1 : "+switch1.isChecked()+" 2 : "+switch2.isChecked()+" 3 : "+switch3.isChecked()+" 4 : "+switch4.isChecked());

                // All four switches must be on; if any one is off, the user gets the "accept all
                // the terms" toast and no request is sent.
                if(switch1.isChecked()&&switch2.isChecked()&&switch3.isChecked()&&switch4.isChecked()) {

                    // The caller must supply the fname, sname, email and mobile string arguments;
                    // the request and the stored profile are built from them.
                    Bundle myarg = getArguments();
                    ApiService api = RetroClient.getApiService();
                    Call<ApiResponseJson> call = api.getApiJSON(new ApiRequestJson(myarg.getString("fname"), myarg.getString("sname"), myarg.getString("email"), myarg.getString("mobile")));

                    // Written before the request is sent, so the profile is stored even if the
                    // call fails. The + "" turns a missing argument into the text "null", for
                    // example a missing email is stored as "null".
                    sharedPrefs.edit().putString("first_name", myarg.getString("fname") + "").apply();
                    sharedPrefs.edit().putString("second_name", myarg.getString("sname") + "").apply();
                    sharedPrefs.edit().putString("email", myarg.getString("email") + "").apply();
                    sharedPrefs.edit().putString("phone", myarg.getString("mobile") + "").apply();


                    // enqueue returns at once; Retrofit on Android calls one of the two methods
                    // below later, on the main thread.
                    call.enqueue(new Callback<ApiResponseJson>() {
                        @Override
                        public void onResponse(Call<ApiResponseJson> call, Response<ApiResponseJson> response) {

                            // A non-2xx answer has no body; it takes the network failure's path.
                            if (response.body() == null) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            // The success test uses the status string in the body, not the HTTP
                            // code; only the exact text "200" counts.
                            if (response.body().getStatus().equals("200")) {

                                // getting data from api
                                RoomInfoModel roomInfoModel = response.body().getRoom_info();

                                // Each room field is stored as text; a null getter result is
                                // stored as "null", as with the profile fields.
                                sharedPrefs.edit().putString("id", roomInfoModel.getId() + "").apply();
                                sharedPrefs.edit().putString("instance_id", roomInfoModel.getInstance_id() + "").apply();
                                sharedPrefs.edit().putString("room_id", roomInfoModel.getRoom_id() + "").apply();
                                sharedPrefs.edit().putString("pin", roomInfoModel.getPin() + "").apply();
                                sharedPrefs.edit().putString("created_at", roomInfoModel.getCreated_at() + "").apply();
                                sharedPrefs.edit().putString("updated_at", roomInfoModel.getUpdated_at() + "").apply();

                                // The display name joins first and second name with a space, so
                                // "Ann" and "Lee" give "Ann Lee".
                                AssistantActivity.genericLogIn("10100", "10100", "YOUR_SIP_PASSWORD", null, "203.0.113.10:5160", LinphoneAddress.TransportType.LinphoneTransportUdp, myarg.getString("fname") + " " + myarg.getString("sname"));
                                // Only this success path sets isRegistered; the other paths set
                                // only isSipRegistered.
                                sharedPrefs.edit().putBoolean("isRegistered", true).apply();
                                sharedPrefs.edit().putBoolean("isSipRegistered", true).apply();

                                // Moves on through the activity's static instance, not through
                                // this fragment, so the step change happens in the activity.
                                LinphoneActivity.instance().displayRoom3();


                            } else {
                                // For a non-"200" status the error text is shown, the same SIP
                                // login still runs, and the user goes to the dialer instead of
                                // room step 3. The activity shows the toast, since the user may
                                // have left this step by now.
                                Log.e("errorStatus", "errorStatus : " + response.body().getStatus());
                                Toast.makeText(LinphoneActivity.instance(), "" + response.body().getError(), Toast.LENGTH_SHORT).show();
                                AssistantActivity.genericLogIn("10100", "10100", "YOUR_SIP_PASSWORD", null, "203.0.113.10:5160", LinphoneAddress.TransportType.LinphoneTransportUdp, myarg.getString("fname") + " " + myarg.getString("sname"));
                                sharedPrefs.edit().putBoolean("isSipRegistered", true).apply();
                                LinphoneActivity.instance().goToDialerFragment();

                            }


                        }

                        @Override
                        public void onFailure(Call<ApiResponseJson> call, Throwable t) {

                            // Reached on a network error or, through the earlier call, on a
                            // non-2xx answer. It runs the same login and goes to the dialer as a
                            // non-"200" status does, but shows no toast.
                            AssistantActivity.genericLogIn("10100", "10100", "YOUR_SIP_PASSWORD", null, "203.0.113.10:5160", LinphoneAddress.TransportType.LinphoneTransportUdp, myarg.getString("fname") + " " + myarg.getString("sname"));
                            sharedPrefs.edit().putBoolean("isSipRegistered", true).apply();
                            LinphoneActivity.instance().goToDialerFragment();

                        }
                    });

                } else
                    Toast.makeText(getActivity(), "Please accept all the terms", Toast.LENGTH_SHORT).show();

            }
        });



        // Returned to the fragment manager, which attaches it to the container.
        return view;
    }
    /**
     * Runs only while no upload is flagged. It opens the dialog on the activity, fills the screen,
     * tints the background with colorE and puts the progress_dialog layout in place of the default
     * content.
     */
    private void displayUploadLogsInProgress() {
        if (!uploadInProgress) {
            uploadInProgress = true;
            progress = ProgressDialog.show(LinphoneActivity.instance(), null, null);
            Drawable d = new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.colorE));
            // Alpha 200 of 255 makes the tint about 78% opaque, so the screen behind it stays
            // faintly visible.
            d.setAlpha(200);
            progress.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            progress.getWindow().setBackgroundDrawable(d);
            progress.setContentView(R.layout.progress_dialog);
            progress.show();
        }
    }


    @Override
    public void onPause() {
        // When no core is returned, the listener is not removed and nothing else happens here.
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
            // Pairs with the removal in onPause, so the listener is registered at most once for
            // each resume.
            lc.addListener(mListener);
        }

        if (LinphoneActivity.isInstanciated()) {
            // Highlights the ABOUT menu entry, but only when the activity instance exists.
            LinphoneActivity.instance().selectMenu(FragmentsAvailable.ABOUT);
        }
        super.onResume();


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
