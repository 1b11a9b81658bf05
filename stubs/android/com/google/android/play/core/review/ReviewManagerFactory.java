// Stand-in for Play Core 1.x's in-app review ReviewManagerFactory so the app runs here; not the
// real library.
package com.google.android.play.core.review;

import android.content.Context;

public final class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
