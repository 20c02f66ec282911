/*
 * Stand-in for Firebase Dynamic Links (com.google.firebase.dynamiclinks), which no registry here
 * serves: a small working replacement that builds long links and derives short links on this
 * device, with no server.
 */
package com.google.firebase.dynamiclinks;

public class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }
}
