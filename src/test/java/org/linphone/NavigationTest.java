/*
 * Robolectric tests that drive the main activity through the AppTest helpers and check which
 * fragment each tap, back press or call shows, which tab is selected, and what the SIP core and
 * toasts record. Each test sets up its state first, through registered(), saved preferences or a
 * saved meeting, and only then calls start(), because the screen chosen at launch depends on that
 * state. idle() runs pending main-thread work so that fragment transactions and posted results
 * land before an assertion reads them.
 */
package org.linphone;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NavigationTest extends AppTest {

    @Test
    public void launcherOpensStep1UntilRegisteredThenTheMeetingsList() {
        // Before registration, the launcher lands on the first registration step with the about
        // tab selected, and the SIP core already exists.
        start();
        assertTrue(shown() instanceof PrayerRoom1Fragment);
        assertTrue(activity.findViewById(R.id.about).isSelected());
        assertNotNull(LinphoneManager.getLcIfManagerNotDestroyedOrNull());

        // Once registered, a second start() opens the meetings list instead, with the calendar tab
        // selected.
        registered();
        start();
        assertTrue(shown() instanceof PrayerListFragment);
        assertTrue(activity.findViewById(R.id.calendar).isSelected());
    }

    @Test
    public void tabBarSwitchesBetweenMeetingsAndRegistration() {
        start();
        click(R.id.calendar);
        assertTrue(shown() instanceof PrayerListFragment);
        assertTrue(activity.findViewById(R.id.calendar).isSelected());
        assertFalse(activity.findViewById(R.id.about).isSelected());
        click(R.id.about);
        assertTrue(shown() instanceof PrayerRoom1Fragment);
        assertTrue(activity.findViewById(R.id.about).isSelected());
    }

    @Test
    public void addFormOpensWithoutTabBarAndClosesBackToTheList() {
        registered();
        start();
        click(R.id.add);
        assertTrue(shown() instanceof AddEventFragment);
        // The add form hides the tab bar. The back press needs idle() after it so that the back
        // stack pops before the list and the bar are checked.
        assertFalse(activity.findViewById(R.id.tabBar).isShown());
        activity.onBackPressed();
        idle();
        assertTrue(shown() instanceof PrayerListFragment);
        assertTrue(activity.findViewById(R.id.tabBar).isShown());
    }

    @Test
    public void calendarPermissionResultReachesTheFormAndResumesTheSave() {
        registered();
        start();
        click(R.id.add);
        type(R.id.editTextName, "vigil");
        Calendar start = Calendar.getInstance();
        start.add(Calendar.HOUR_OF_DAY, 2);
        pick(R.id.textViewStartDate, start);
        // the user has not granted the calendar yet
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        String[] declared = info.requestedPermissions;
        // Emptying the package's requested permissions leaves the grant missing, so saving asks
        // for both calendar permissions and the form stays open. The declared list is kept so it
        // can be restored later.
        info.requestedPermissions = new String[0];
        click(R.id.buttonSave);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR), Arrays.asList(asked));
        assertTrue(shown() instanceof AddEventFragment);

        // The declared permissions are restored before granting so that the grant takes effect.
        // The result is then delivered with request code 1, and the form resumes the save on its
        // own and returns to the list.
        info.requestedPermissions = declared;
        shadowOf(app).grantPermissions(asked);
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        assertTrue(shown() instanceof PrayerListFragment);
        // The row title joins the registered user's name with the meeting name, whose first letter
        // is upper-cased, so "vigil" becomes "Vigil".
        assertEquals("Ann Lee - Vigil", text(R.id.textViewName));
    }

    @Test
    public void step3ShowsTheSavedRoomIdAndPin() {
        // Step 3 reads the room id and PIN from the shared preferences under these keys when it is
        // displayed.
        prefs().edit().putString("room_id", "100042").putString("pin", "0815").apply();
        start().displayRoom3();
        idle();
        assertEquals("Prayer Room ID: 100042", text(R.id.textViewRoomId));
        assertEquals("PIN: 0815", text(R.id.textViewPin));
    }

    @Test
    public void dialerCallsTheAddressAndRefusesAnEmptyOne() {
        start().goToDialerFragment();
        idle();
        // The call count is taken first to show that the empty-address click places no call and
        // only shows a toast.
        int calls = core().getCalls().size();
        click(R.id.buttonCall);
        assertEquals("Please enter an address", ShadowToast.getTextOfLatestToast());
        assertEquals(calls, core().getCalls().size());

        type(R.id.dialerAddress, "sip:friend@example.org");
        click(R.id.buttonCall);
        assertEquals("sip:friend@example.org", lastCall().asStringUriOnly());
    }

    @Test
    public void myPrayerRoomActivity1ShowsTheStep1Form() {
        Activity room1 = Robolectric.buildActivity(MyPrayerRoomActivity1.class).setup().get();
        assertNotNull(room1.findViewById(R.id.editTextFirstName));
        assertNotNull(room1.findViewById(R.id.buttonNextFirst));
    }

    @Test
    public void isAppRunningMatchesOnlyTheWholeProcessName() {
        assertTrue(Helper.isAppRunning(app, app.getPackageName()));
        // A process name with a suffix after a colon must not count as the app's own process.
        assertFalse(Helper.isAppRunning(app, app.getPackageName() + ":remote"));
    }
}
