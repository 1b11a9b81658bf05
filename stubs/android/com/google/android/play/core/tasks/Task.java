// Stand-in for Play Core 1.x's Task so the app runs here; not the real library.
// Every task here is already complete when it is handed out; listeners run on the main thread,
// after addOnCompleteListener has returned.
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

public abstract class Task<T> {
    public abstract boolean isSuccessful();

    public abstract T getResult();

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }
}
