// Stand-in for UMP's FormError so the app runs here; not the real library.
// No form fails here, so no FormError is ever made.
package com.google.android.ump;

public final class FormError {
    private FormError() {
    }
}
