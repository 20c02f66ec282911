/*
 * Stand-in for the SIP SDK's core (org.linphone.core), which no registry here serves: a plain
 * replacement of the native SIP stack with only the members the app calls. It keeps its listeners,
 * the account it is given and the calls placed on it, so that a run can read them back, and reports
 * log upload states to its listeners. It opens no socket and contacts no server.
 */
package org.linphone.core;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LinphoneCore {

    public enum LogCollectionUploadState {
        LogCollectionUploadStateInProgress,
        LogCollectionUploadStateDelivered,
        LogCollectionUploadStateNotDelivered
    }

    private final List<LinphoneCoreListenerBase> listeners = new CopyOnWriteArrayList<>();
    private final List<LinphoneAddress> calls = new ArrayList<>();
    private LinphoneAddress identity;
    private String password;

    public void addListener(LinphoneCoreListenerBase listener) {
        listeners.add(listener);
    }

    public void removeListener(LinphoneCoreListenerBase listener) {
        listeners.remove(listener);
    }

    /**
     * The account to call from: its identity (user, domain, display name) and the
     * credentials of its digest authentication. The stand-in meets no server, so it keeps only the
     * identity and the password.
     */
    public void setAccount(LinphoneAddress identity, String userId, String password, String ha1) {
        this.identity = identity;
        this.password = password;
    }

    public LinphoneAddress getIdentity() {
        return identity;
    }

    public String getPassword() {
        return password;
    }

    /** Places a call to the address; the stand-in only records it. */
    public void invite(LinphoneAddress to) {
        calls.add(to);
    }

    /** The calls placed, oldest first. */
    public List<LinphoneAddress> getCalls() {
        return calls;
    }

    /**
     * Uploads the collected logs: the listeners hear that the upload is in progress at once, and
     * that it was delivered once the main thread runs again.
     */
    public void uploadLogCollection() {
        notifyUploadState(LogCollectionUploadState.LogCollectionUploadStateInProgress);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                notifyUploadState(LogCollectionUploadState.LogCollectionUploadStateDelivered);
            }
        });
    }

    private void notifyUploadState(LogCollectionUploadState state) {
        for (LinphoneCoreListenerBase listener : listeners) {
            listener.uploadStateChanged(this, state, null);
        }
    }
}
