package org.linphone;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCore;

/**
 * Owns the SIP core for the whole app. The launcher creates it before any screen resumes, so that
 * the screens find the core when they add their listeners.
 */
public class LinphoneManager {
    private static LinphoneManager instance;
    private final LinphoneCore mLc = new LinphoneCore();

    public static synchronized LinphoneManager createAndStart() {
        if (instance == null) {
            instance = new LinphoneManager();
        }
        return instance;
    }

    public static synchronized LinphoneManager getInstance() {
        return instance;
    }

    public static synchronized LinphoneCore getLcIfManagerNotDestroyedOrNull() {
        return instance == null ? null : instance.mLc;
    }

    /**
     * Calls to, a SIP address or a bare name such as a room id, which gets the account's domain.
     */
    public void newOutgoingCall(String to, String displayName) {
        String user = to.startsWith("sip:") ? to.substring(4) : to;
        String domain = null;
        LinphoneAddress account = mLc.getIdentity();
        int at = user.indexOf('@');
        if (at >= 0) {
            domain = user.substring(at + 1);
            user = user.substring(0, at);
        } else if (account != null) {
            domain = account.getDomain();
        }
        mLc.invite(new LinphoneAddress(user, domain, displayName));
    }
}
