/*
 * First step of a registration form: collects first name, second name, mobile number and email,
 * checks them in order, and shows a toast for the first failure. When every check passes, the
 * names are capitalised and sent with the other fields in a Bundle to
 * LinphoneActivity.displayRoom2. If the "isRegistered" preference is false, the first field takes
 * focus with the keyboard shown, and the IME actions lead from field to field. A LinphoneCore
 * listener added in onResume and removed in onPause shows a full-screen progress dialog while a
 * log upload runs.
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
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreListenerBase;

public class PrayerRoom1Fragment extends Fragment {
    EditText firstName, mobileNumber, email, secondName;
    Button Next;
    LinphoneCoreListenerBase mListener;
    private ProgressDialog progress;
    private boolean uploadInProgress;
    /**
     * Read in onCreateView for the "isRegistered" flag.
     */
    final String APP_SHARED_PREFS = "groupCallData";
    SharedPreferences sharedPrefs;
    String emailPattern = "^[_A-Za-z0-9-]+(\\\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\\\.[A-Za-z0-9]+)*(\\\\.[A-Za-z]{2,})$";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_my_prayer_room1, container, false);

        firstName = view.findViewById(R.id.editTextFirstName);
        secondName = view.findViewById(R.id.editTextSecName);
        email = view.findViewById(R.id.editTextEmailAddress);
        mobileNumber = view.findViewById(R.id.editTextMobileNumber);
        Next = view.findViewById(R.id.buttonNextFirst);
        firstName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        secondName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        sharedPrefs = getActivity().getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);

        // Keyboard setup applies only to unregistered users. The keyboard is forced visible only
        // if firstName accepts focus. The IME chain is Next through firstName, secondName and
        // mobileNumber, then Done on email.
        if (!sharedPrefs.getBoolean("isRegistered", false)) {
            firstName.requestFocus();
            if (firstName.requestFocus()) {
                getActivity().getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
            firstName.setFocusable(true);
            firstName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            secondName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            mobileNumber.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            email.setImeOptions(EditorInfo.IME_ACTION_DONE);

        }


        mListener = new LinphoneCoreListenerBase() {

            @Override
            public void uploadProgressIndication(LinphoneCore lc, int offset, int total) {

            }

            @Override
            public void uploadStateChanged(LinphoneCore lc, LinphoneCore.LogCollectionUploadState state, String info) {
                // InProgress opens the dialog once. Delivered or NotDelivered clears the flag and
                // dismisses any dialog. Other states are ignored.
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
        Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order, and the first failure shows its toast and stops.
                // For the mobile number, only a length below 10 is rejected: "98765" fails and
                // "9876543210" passes.
                if (firstName.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Please enter first name", Toast.LENGTH_SHORT).show();
                } else if (secondName.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Please enter second name", Toast.LENGTH_SHORT).show();
                } else if (mobileNumber.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Please enter mobile number", Toast.LENGTH_SHORT).show();
                } else if (mobileNumber.getText().length() < 10) {
                    Toast.makeText(getActivity(), "Please enter valid mobile number", Toast.LENGTH_SHORT).show();
                } else if (email.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Please enter email address", Toast.LENGTH_SHORT).show();
                } else if (!validateEmail(email.getText().toString())) {
                    Toast.makeText(getActivity(), "Please enter valid email address", Toast.LENGTH_SHORT).show();
                } else {
                    Bundle bundle = new Bundle();
                    // Only the first character is upper-cased and the rest is kept, so "john"
                    // becomes "John" and "mARY" becomes "MARY". substring(0, 1) cannot throw here,
                    // because empty names were rejected above.
                    String upperStringFirst = firstName.getText().toString().substring(0, 1).toUpperCase() + firstName.getText().toString().substring(1);
                    bundle.putString("fname", upperStringFirst);
                    String upperString = secondName.getText().toString().substring(0, 1).toUpperCase() + secondName.getText().toString().substring(1);   // capitalise the first letter
                    bundle.putString("sname", upperString);
                    // Mobile number and email are passed exactly as typed.
                    bundle.putString("mobile", mobileNumber.getText().toString());
                    bundle.putString("email", email.getText().toString());
                    LinphoneActivity.instance().displayRoom2(bundle);
                }
            }
        });

        return view;
    }
    public boolean  validateEmail(String email) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher=pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Shown once per upload on the activity instance, full screen over a background at alpha 200
     * of 255 with a custom layout.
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


    @Override
    public void onPause() {
        // The listener is removed while paused and added back in onResume, so callbacks arrive
        // only while the form is visible. A null core skips both steps.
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

        // Marks the ABOUT entry as selected in the activity menu.
        if (LinphoneActivity.isInstanciated()) {
            LinphoneActivity.instance().selectMenu(FragmentsAvailable.ABOUT);
        }
        super.onResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
