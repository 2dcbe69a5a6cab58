// Stand-in for com.google.firebase:firebase-dynamic-links (PendingDynamicLinkData), which is not
// served on Maven Central; the Firebase Dynamic Links service itself was shut down in 2025.
// Only the member the app calls: the deep link the dynamic link carried.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class PendingDynamicLinkData {
    private final Uri link;

    public PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    public Uri getLink() {
        return link;
    }
}
