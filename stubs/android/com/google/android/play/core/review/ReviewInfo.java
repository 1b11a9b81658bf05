// Stand-in for Play Core 1.x's ReviewInfo so the app runs here; not the real library.
package com.google.android.play.core.review;

public final class ReviewInfo {
    ReviewInfo() {
    }
}
