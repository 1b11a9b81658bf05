// Stand-in for Play Core 1.x's OnCompleteListener so the app runs here; not the real library.
package com.google.android.play.core.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
