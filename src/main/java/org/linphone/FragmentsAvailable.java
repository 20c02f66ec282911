package org.linphone;

/**
 * The entries of the main screen's tab bar.
 */
public enum FragmentsAvailable {
    CALENDER,
    ABOUT
}
