// Stand-in for the Material Banner library's Banner view (com.sergivonavi:materialbanner, not
// served by Maven Central) so the app runs here; not the real library.
// A full-width row: an optional icon, a message and a text button on the right. The caller slides
// it in and starts its show listener; dismiss() slides it up over its own height (collapsing its
// bottom margin with it), then hides it.
package com.sergivonavi.materialbanner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Banner extends LinearLayout implements BannerInterface {
    private static final long HIDE_DURATION_MS = 160L;

    private final ImageView iconView;
    private final TextView messageView;
    private final Button rightButton;
    private int originalBottomMargin;
    private OnDismissListener onDismissListener;
    private OnShowListener onShowListener;

    private final Animator.AnimatorListener showAnimatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            setVisibility(VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (onShowListener != null) {
                onShowListener.onShow();
            }
        }
    };

    public Banner(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(16);
        setPadding(padding, dp(8), dp(8), dp(8));
        TypedArray theme = context.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        setBackgroundColor(theme.getColor(0, 0xFFFFFFFF));
        theme.recycle();

        iconView = new ImageView(context);
        LayoutParams iconParams = new LayoutParams(dp(40), dp(40));
        iconParams.setMarginEnd(padding);
        addView(iconView, iconParams);

        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(messageView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        rightButton = new Button(context, null, android.R.attr.borderlessButtonStyle);
        addView(rightButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
        iconView.setVisibility(icon != null ? VISIBLE : GONE);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public ImageView getIconView() {
        return iconView;
    }

    public Button getRightButton() {
        return rightButton;
    }

    public void setRightButtonListener(BannerInterface.OnClickListener listener) {
        rightButton.setOnClickListener(listener == null ? null : v -> listener.onClick(this));
    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    public void setOnShowListener(OnShowListener listener) {
        onShowListener = listener;
    }

    /** The bottom margin the banner has when fully shown. */
    public int getOriginalBottomMargin() {
        return originalBottomMargin;
    }

    public void setOriginalBottomMargin(int margin) {
        originalBottomMargin = margin;
    }

    /** For the caller's show animation: makes the banner visible at its start, reports it shown at its end. */
    public Animator.AnimatorListener getShowAnimatorListener() {
        return showAnimatorListener;
    }

    @Override
    public void dismiss() {
        int offset = -getMeasuredHeight();
        Animator slide = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, 0f, offset);
        AnimatorSet set = new AnimatorSet();
        if (getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
            ValueAnimator margin = ValueAnimator.ofInt(params.bottomMargin, offset);
            margin.addUpdateListener(a -> {
                params.bottomMargin = (Integer) a.getAnimatedValue();
                setLayoutParams(params);
            });
            set.playTogether(slide, margin);
        } else {
            set.play(slide);
        }
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.setDuration(HIDE_DURATION_MS);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            }
        });
        set.start();
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
