package org.linphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The app's start: creates the SIP manager, then opens the main screen.
 */
public class LinphoneLauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinphoneManager.createAndStart();
        startActivity(new Intent(this, LinphoneActivity.class));
        finish();
    }
}
