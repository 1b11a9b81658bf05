// Stand-in for Tapadoo Alerter's Alert view so the app runs here; not the real library.
// A full-width panel at the top of the decor view (below the status bar) that holds the caller's
// layout. It stays until cleared, or goes after three seconds unless its duration is infinite; a
// dismissible alert also goes when tapped.
package com.tapadoo.alerter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.talvavio.lingo.R;

public class Alert extends FrameLayout {
    private static final long DURATION_MS = 3000L;

    private final LinearLayout background;
    private final View layoutContainer;
    private final Runnable hideAction = this::hide;
    private boolean dismissible = true;
    private boolean infiniteDuration;

    /** Whether showing the alert vibrates. This stand-in never vibrates, whatever the value. */
    public boolean vibrationEnabled = true;

    /** layoutId: the caller's layout, inflated into the alert. */
    public Alert(Context context, int layoutId) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        background = new LinearLayout(context);
        background.setId(R.id.llAlertBackground);
        background.setOrientation(LinearLayout.VERTICAL);
        background.setClickable(true);
        background.setOnClickListener(v -> {
            if (dismissible) {
                hide();
            }
        });
        addView(background, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layoutContainer = LayoutInflater.from(context).inflate(layoutId, background, false);
        background.addView(layoutContainer);
        // Below the status bar: the decor view spans it.
        setOnApplyWindowInsetsListener((v, insets) -> {
            background.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
            return insets;
        });
    }

    public void setAlertBackgroundColor(int color) {
        background.setBackgroundColor(color);
    }

    public void setDismissible(boolean dismissible) {
        this.dismissible = dismissible;
    }

    public void setEnableInfiniteDuration(boolean infiniteDuration) {
        this.infiniteDuration = infiniteDuration;
    }

    public void setBackgroundElevation(float elevation) {
        background.setElevation(elevation);
    }

    /** The caller's layout inside the alert. */
    public View getLayoutContainer() {
        return layoutContainer;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        requestApplyInsets();
        if (!infiniteDuration) {
            postDelayed(hideAction, DURATION_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(hideAction);
        super.onDetachedFromWindow();
    }

    private void hide() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }
}
