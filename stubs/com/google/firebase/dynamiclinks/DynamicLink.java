/*
 * Stand-in for Firebase Dynamic Links' link and its builder (com.google.firebase.dynamiclinks),
 * which no registry here serves. The long link carries the link, the domain and the app's package;
 * the short link is on the long link's domain, with a code derived from the whole long link, so
 * that the same long link always gives the same short link. Results are play-services Tasks.
 */
package com.google.firebase.dynamiclinks;

import android.app.ActivityThread;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DynamicLink {

    private final Uri uri;

    private DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static final class AndroidParameters {

        private final String packageName;

        private AndroidParameters(String packageName) {
            this.packageName = packageName;
        }

        /** Parameters for the app that builds them: the link opens in its package. */
        public static final class Builder {

            public AndroidParameters build() {
                return new AndroidParameters(ActivityThread.currentPackageName());
            }
        }
    }

    public static final class Builder {

        private Uri link;
        private Uri longLink;
        private String domain;
        private AndroidParameters androidParameters;

        Builder() {
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDynamicLinkDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            this.androidParameters = androidParameters;
            return this;
        }

        public Builder setLongLink(Uri longLink) {
            this.longLink = longLink;
            return this;
        }

        /** https://domain/?link=...&apn=package */
        public DynamicLink buildDynamicLink() {
            Uri.Builder uri = new Uri.Builder().scheme("https").authority(domain).path("/")
                    .appendQueryParameter("link", link.toString());
            if (androidParameters != null) {
                uri.appendQueryParameter("apn", androidParameters.packageName);
            }
            return new DynamicLink(uri.build());
        }

        /** Shortens the long link, or the one that the link and the domain make; fails with neither. */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            final Uri target = longLink != null ? longLink
                    : link != null && domain != null ? buildDynamicLink().getUri() : null;
            if (target == null) {
                return Tasks.forException(new IllegalArgumentException("No link to shorten"));
            }
            final Uri shortLink = new Uri.Builder().scheme("https").authority(target.getAuthority())
                    .path(code(target.toString())).build();
            return Tasks.<ShortDynamicLink>forResult(new ShortDynamicLink() {
                @Override
                public Uri getShortLink() {
                    return shortLink;
                }
            });
        }

        /** Ten base-36 characters of the link's SHA-256. */
        private static String code(String link) {
            try {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(link.getBytes(StandardCharsets.UTF_8));
                String code = new BigInteger(1, digest).toString(36);
                return code.substring(0, 10);
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
