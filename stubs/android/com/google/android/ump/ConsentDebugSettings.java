// Stand-in for UMP's ConsentDebugSettings so the app runs here; not the real library.
// Only the type is needed (the app passes null).
package com.google.android.ump;

public final class ConsentDebugSettings {
    private ConsentDebugSettings() {
    }
}
