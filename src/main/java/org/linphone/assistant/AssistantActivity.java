package org.linphone.assistant;

import android.app.Activity;

import org.linphone.LinphoneManager;
import org.linphone.core.LinphoneAddress;

public class AssistantActivity extends Activity {

    /**
     * Gives the SIP core the account sip:username@domain, shown as displayName, over the
     * transport; ha1 is the digest hash that may stand for the password.
     */
    public static void genericLogIn(String username, String userid, String password, String ha1, String domain, LinphoneAddress.TransportType transport, String displayName) {
        LinphoneAddress identity = new LinphoneAddress(username, domain, displayName);
        identity.setTransport(transport);
        LinphoneManager.getLcIfManagerNotDestroyedOrNull().setAccount(identity, userid, password, ha1);
    }
}
