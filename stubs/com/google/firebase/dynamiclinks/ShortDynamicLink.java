/*
 * Stand-in for Firebase Dynamic Links' short link result (com.google.firebase.dynamiclinks), which
 * no registry here serves.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {

    Uri getShortLink();
}
