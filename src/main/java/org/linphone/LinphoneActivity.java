package org.linphone;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import org.linphone.utils.Constant;

/**
 * The main screen: a fragment container over a tab bar with Calendar (the meetings list) and About
 * (room registration). The first screen is registration step 1 until the user is registered.
 */
public class LinphoneActivity extends Activity {
    private static LinphoneActivity instance;
    final String APP_SHARED_PREFS = "groupCallData";
    private View tabBar, calendar, about;
    /** A notification's Join Call or Snooze, waiting for the meetings list. */
    private Intent notificationAction;

    public static boolean isInstanciated() {
        return instance != null;
    }

    public static LinphoneActivity instance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.main);
        tabBar = findViewById(R.id.tabBar);
        calendar = findViewById(R.id.calendar);
        about = findViewById(R.id.about);
        calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCurrentFragment(new PrayerListFragment(), false);
            }
        });
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCurrentFragment(new PrayerRoom1Fragment(), false);
            }
        });
        if (savedInstanceState == null) {
            if (getSharedPreferences(APP_SHARED_PREFS, MODE_PRIVATE).getBoolean("isRegistered", false)) {
                changeCurrentFragment(new PrayerListFragment(), false);
            } else {
                changeCurrentFragment(new PrayerRoom1Fragment(), false);
            }
            // only once: a recreated activity keeps the intent whose action was handled
            handleNotificationAction(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleNotificationAction(intent);
        deliverNotificationAction();
    }

    /** Shows the meetings list for a notification's action, which waits until the list has its view. */
    private void handleNotificationAction(Intent intent) {
        if (Constant.JOIN_CALL_ACTION.equals(intent.getAction()) || Constant.SNOOZE_ACTION.equals(intent.getAction())) {
            notificationAction = intent;
            if (!(getCurrentFragment() instanceof PrayerListFragment)) {
                changeCurrentFragment(new PrayerListFragment(), false);
            }
            getFragmentManager().executePendingTransactions();
        }
    }

    private void deliverNotificationAction() {
        Fragment fragment = getCurrentFragment();
        if (notificationAction != null && fragment instanceof PrayerListFragment && fragment.getView() != null) {
            ((PrayerListFragment) fragment).processAction(notificationAction);
            notificationAction = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        deliverNotificationAction();
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    private Fragment getCurrentFragment() {
        return getFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private void changeCurrentFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentContainer, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    public void selectMenu(FragmentsAvailable menuToSelect) {
        calendar.setSelected(menuToSelect == FragmentsAvailable.CALENDER);
        about.setSelected(menuToSelect == FragmentsAvailable.ABOUT);
    }

    public void hideTabBar(boolean hide) {
        tabBar.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public void displayRoom2(Bundle bundle) {
        Fragment fragment = new PrayerRoom2Fragment();
        fragment.setArguments(bundle);
        changeCurrentFragment(fragment, false);
    }

    public void displayRoom3() {
        changeCurrentFragment(new PrayerRoom3Fragment(), false);
    }

    public void goToDialerFragment() {
        changeCurrentFragment(new DialerFragment(), false);
    }

    /** The add or edit form, on the back stack: closing it brings the meetings list back. */
    public void displayAddEvent(Bundle bundle) {
        Fragment fragment = new AddEventFragment();
        fragment.setArguments(bundle);
        changeCurrentFragment(fragment, true);
        hideTabBar(true);
    }

    /** Back closes the add or edit form first; the form itself closes this way after a save. */
    @Override
    public void onBackPressed() {
        if (!getFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }

    /** The add form asks for the calendar permissions through the activity. */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
