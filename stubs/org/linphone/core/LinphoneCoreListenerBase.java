/*
 * Stand-in for the SIP SDK's listener base class (org.linphone.core), which no registry here
 * serves: the callbacks the app overrides, empty by default.
 */
package org.linphone.core;

public class LinphoneCoreListenerBase {

    public void uploadProgressIndication(LinphoneCore lc, int offset, int total) {
    }

    public void uploadStateChanged(LinphoneCore lc, LinphoneCore.LogCollectionUploadState state, String info) {
    }
}
