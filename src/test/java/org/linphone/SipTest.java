/*
 * Robolectric tests of the SIP side: joining a meeting's call from its list row, the window after
 * which joining does nothing, and the log upload overlay each screen shows while the core reports
 * an upload in progress.
 */
package org.linphone;

import android.app.Dialog;

import org.junit.Test;
import org.linphone.assistant.AssistantActivity;
import org.linphone.core.LinphoneAddress;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class SipTest extends AppTest {

    @Test
    public void joinCallOnAMeetingRowCallsTheRoomAtTheAccountsDomain() {
        registered();
        saveMeeting("Dawn prayer", System.currentTimeMillis() + 60 * MINUTE);
        start();
        // After logging in with a domain, joining calls the room number at that domain, with the
        // room number as the display name.
        AssistantActivity.genericLogIn("10100", "10100", "secret", null, "sip.example.org",
                LinphoneAddress.TransportType.LinphoneTransportUdp, "Ann Lee");
        click(R.id.buttonJoinCall);
        assertEquals("sip:100001@sip.example.org", lastCall().asStringUriOnly());
        assertEquals("100001", lastCall().getDisplayName());
    }

    @Test
    public void joinCallDoesNothingPast90MinutesAfterTheEnd() {
        registered();
        // A start 200 minutes ago puts the meeting well past the allowed 90 minutes after its end,
        // and it is listed under the archive tab.
        saveMeeting("Old prayer", System.currentTimeMillis() - 200 * MINUTE);
        start();
        click(R.id.archive);
        int calls = core().getCalls().size();
        click(R.id.buttonJoinCall);
        assertEquals(calls, core().getCalls().size());
    }

    @Test
    public void eachScreenShowsTheUploadOverlayUntilDelivered() {
        registered();
        start();
        click(R.id.about);
        assertOverlayWhileUploading();
        activity.displayRoom2(new android.os.Bundle());
        idle();
        assertOverlayWhileUploading();
        click(R.id.calendar);
        assertOverlayWhileUploading();
        click(R.id.add);
        assertOverlayWhileUploading();
    }

    private void assertOverlayWhileUploading() {
        Dialog before = ShadowDialog.getLatestDialog();
        // uploadLogCollection reports the in-progress state at once and posts the delivered state.
        // The overlay must therefore be a new dialog that is already showing, and it may close
        // only after idle() runs the posted report.
        core().uploadLogCollection();
        Dialog overlay = ShadowDialog.getLatestDialog();
        assertNotNull(overlay);
        assertTrue(overlay != before && overlay.isShowing());
        idle();
        assertFalse(overlay.isShowing());
    }
}
