package org.linphone.utils;

import java.util.concurrent.atomic.AtomicInteger;

public class NotificationID {
    private static final AtomicInteger lastId = new AtomicInteger();

    /** A new id on each call. */
    public static int getID() {
        return lastId.incrementAndGet();
    }
}
