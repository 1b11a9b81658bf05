// Stand-in for Google Mobile Ads' MediaContent so the app runs here; not the real library.
package com.google.android.gms.ads;

public interface MediaContent {
}
