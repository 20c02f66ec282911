/*
 * Robolectric tests of the three-step registration: the field checks on step 1, the four terms on
 * step 2, and what a room API reply does to the preferences, the SIP account and the screen shown.
 * Tests that reach the network start a local RoomApiServer on a free port and point RetroClient at
 * it through a system property. stopServer clears that property after each test, so the next test
 * starts from the default address. Because the reply is handled asynchronously, these tests poll
 * with awaitScreen instead of asserting right after the click.
 */
package org.linphone;

import android.os.Bundle;
import android.widget.Switch;

import org.junit.After;
import org.junit.Test;
import org.linphone.api.RetroClient;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import roomapi.RoomApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class RegistrationTest extends AppTest {
    /**
     * Stays null in tests that never call useServer, hence the null check on teardown.
     */
    private RoomApiServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
        System.clearProperty(RetroClient.BASE_URL_SETTING);
    }

    private void useServer() throws IOException {
        // Port 0 takes any free port, and the base URL is built from the port actually bound, so
        // no fixed port can collide.
        server = new RoomApiServer(0);
        System.setProperty(RetroClient.BASE_URL_SETTING, "http://127.0.0.1:" + server.getPort() + "/");
    }

    private void fillStep1(String first, String second, String mobile, String email) {
        type(R.id.editTextFirstName, first);
        type(R.id.editTextSecName, second);
        type(R.id.editTextMobileNumber, mobile);
        type(R.id.editTextEmailAddress, email);
        // Step 1 and step 2 share this button id, so the same click advances whichever step is
        // shown.
        click(R.id.buttonNextFirst);
    }

    private void acceptTerms() {
        for (int id : new int[]{R.id.switch1, R.id.switch2, R.id.switch3, R.id.switch4}) {
            ((Switch) activity.findViewById(id)).setChecked(true);
        }
    }

    private void acceptTermsAndRegister() {
        acceptTerms();
        click(R.id.buttonNextFirst);
    }

    /** Waits for the room API's answer, which comes back on the main thread. */
    private void awaitScreen(Class<?> screen) throws InterruptedException {
        // Up to 200 rounds of 50 ms gives the reply about ten seconds. Each round sleeps so the
        // background request can finish, then idle() runs whatever it posted.
        for (int i = 0; i < 200 && !screen.isInstance(shown()); i++) {
            Thread.sleep(50);
            idle();
        }
        // The failure message is the shown fragment's toString, so a timeout names the screen that
        // was actually reached.
        assertTrue(shown().toString(), screen.isInstance(shown()));
    }

    @Test
    public void step1ChecksEachFieldInOrderThenHandsCapitalisedNamesToStep2() {
        start();
        // Each row expects the toast for the first failing field and must leave step 1 shown. The
        // rows fail later and later, ending with a nine-digit mobile number and an email whose
        // last part has one letter.
        String[][] cases = {
                {"", "", "", "", "Please enter first name"},
                {"john", "", "", "", "Please enter second name"},
                {"john", "smith", "", "", "Please enter mobile number"},
                {"john", "smith", "123456789", "", "Please enter valid mobile number"},
                {"john", "smith", "1234567890", "", "Please enter email address"},
                {"john", "smith", "1234567890", "john@example.c", "Please enter valid email address"},
        };
        for (String[] c : cases) {
            fillStep1(c[0], c[1], c[2], c[3]);
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
            assertTrue(shown() instanceof PrayerRoom1Fragment);
        }
        fillStep1("john", "smith", "1234567890", "john.smith@example.com");
        // The arguments handed to step 2 carry both names with their first letter upper-cased,
        // while the mobile number and email pass through unchanged.
        Bundle handedOn = shown().getArguments();
        assertEquals("John", handedOn.getString("fname"));
        assertEquals("Smith", handedOn.getString("sname"));
        assertEquals("1234567890", handedOn.getString("mobile"));
        assertEquals("john.smith@example.com", handedOn.getString("email"));
    }

    @Test
    public void step2NeedsAllFourTerms() {
        start();
        fillStep1("ann", "lee", "1234567890", "ann@example.com");
        ((Switch) activity.findViewById(R.id.switch1)).setChecked(true);
        ((Switch) activity.findViewById(R.id.switch2)).setChecked(true);
        ((Switch) activity.findViewById(R.id.switch3)).setChecked(true);
        // Three of the four switches are not enough: the toast appears and step 2 stays.
        click(R.id.buttonNextFirst);
        assertEquals("Please accept all the terms", ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof PrayerRoom2Fragment);
    }

    @Test
    public void registrationCreatesARoomShowsItsIdAndPinAndLogsTheAccountIn() throws Exception {
        useServer();
        start();
        fillStep1("ann", "lee", "1234567890", "ann@example.com");
        acceptTermsAndRegister();
        awaitScreen(PrayerRoom3Fragment.class);
        String room = prefs().getString("room_id", null);
        // Only the shape is checked, digits for the room id and four digits for the PIN, because
        // the server assigns both.
        assertTrue(room.matches("\\d+"));
        assertTrue(prefs().getString("pin", "").matches("\\d{4}"));
        assertEquals("Prayer Room ID: " + room, text(R.id.textViewRoomId));
        assertEquals("PIN: " + prefs().getString("pin", ""), text(R.id.textViewPin));
        assertTrue(prefs().getBoolean("isRegistered", false));
        assertEquals("Ann", prefs().getString("first_name", null));
        // A successful registration also logs the SIP account in, and its display name joins both
        // capitalised names.
        assertEquals("sip:10100@203.0.113.10:5160", core().getIdentity().asStringUriOnly());
        assertEquals("Ann Lee", core().getIdentity().getDisplayName());
        assertEquals("YOUR_SIP_PASSWORD", core().getPassword());

        // Registering again through the about tab must give a different room id, so each
        // registration gets a fresh room.
        click(R.id.about);
        fillStep1("bob", "ray", "0987654321", "bob@example.com");
        acceptTermsAndRegister();
        awaitScreen(PrayerRoom3Fragment.class);
        assertNotEquals(room, prefs().getString("room_id", null));
    }

    @Test
    public void anErrorStatusShowsTheErrorAndOpensTheDialerAfterTheUserLeftStep2() throws Exception {
        useServer();
        // Step 2 is opened directly with no email argument, so the server answers with an error
        // status.
        Bundle withoutEmail = new Bundle();
        withoutEmail.putString("fname", "Ann");
        withoutEmail.putString("sname", "Lee");
        withoutEmail.putString("mobile", "1234567890");
        start().displayRoom2(withoutEmail);
        idle();
        acceptTerms();
        // The button is pressed and the user moves to the calendar tab before the reply arrives.
        // The error still shows its toast and opens the dialer, with the SIP login done but the
        // registration flag unset.
        activity.findViewById(R.id.buttonNextFirst).performClick();
        click(R.id.calendar);
        awaitScreen(DialerFragment.class);
        assertEquals("The email field is required", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBoolean("isRegistered", false));
        assertTrue(prefs().getBoolean("isSipRegistered", false));
    }

    @Test
    public void aFailingOrUnreachableServerLogsInAndOpensTheDialer() throws Exception {
        useServer();
        // an address the server answers with 404
        System.setProperty(RetroClient.BASE_URL_SETTING, "http://127.0.0.1:" + server.getPort() + "/missing/");
        start();
        fillStep1("cat", "day", "1234567890", "cat@example.com");
        acceptTermsAndRegister();
        awaitScreen(DialerFragment.class);
        // A failed request still logs the SIP account in under the typed name but leaves the
        // registration flag unset.
        assertFalse(prefs().getBoolean("isRegistered", false));
        assertTrue(prefs().getBoolean("isSipRegistered", false));
        assertEquals("Cat Day", core().getIdentity().getDisplayName());

        // Stopping the server makes the second attempt fail to connect at all, yet it must take
        // the same path to the dialer with the new name logged in.
        server.stop();
        click(R.id.about);
        fillStep1("dan", "fox", "1234567890", "dan@example.com");
        acceptTermsAndRegister();
        awaitScreen(DialerFragment.class);
        assertEquals("Dan Fox", core().getIdentity().getDisplayName());
    }
}
