/*
 * Stand-in for the SIP SDK's address (org.linphone.core), which no registry here serves: a SIP
 * address of a user at a domain, with a display name.
 */
package org.linphone.core;

public class LinphoneAddress {

    public enum TransportType {
        LinphoneTransportUdp
    }

    private final String userName;
    private final String domain;
    private final String displayName;

    public LinphoneAddress(String userName, String domain, String displayName) {
        this.userName = userName;
        this.domain = domain;
        this.displayName = displayName;
    }

    public String getUserName() {
        return userName;
    }

    public String getDomain() {
        return domain;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The stand-in opens no socket, so it keeps no transport. */
    public void setTransport(TransportType transport) {
    }

    /** sip:user@domain, or sip:user without a domain. */
    public String asStringUriOnly() {
        return "sip:" + userName + (domain == null ? "" : "@" + domain);
    }
}
