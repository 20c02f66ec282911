/*
 * Stand-in for the SIP SDK's logger (org.linphone.mediastream), which no registry here serves: it
 * joins its arguments into one line of the Android log.
 */
package org.linphone.mediastream;

public final class Log {

    private static final String TAG = "Linphone";

    public static void e(Object... objects) {
        StringBuilder message = new StringBuilder();
        for (Object object : objects) {
            message.append(object);
        }
        android.util.Log.e(TAG, message.toString());
    }
}
