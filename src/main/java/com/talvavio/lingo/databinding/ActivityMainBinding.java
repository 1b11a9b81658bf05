/*
 * Holds typed references to the views of the activity_main layout. Both inflate overloads end in
 * bind, which can also take an existing root. bind looks up four required child views in a fixed
 * order and builds the instance only if all are found; otherwise it throws with the name of the
 * first missing ID.
 */
package com.talvavio.lingo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.talvavio.lingo.R;
import com.talvavio.lingo.ui.BottomControlView;

/** View binding for R.layout.activity_main, written by hand. */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BottomControlView bottomControlView;

  @NonNull
  public final FrameLayout bottomControlWrap;

  @NonNull
  public final BottomNavigationView bottomNavView;

  @NonNull
  public final CoordinatorLayout lyBody;

  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull BottomControlView bottomControlView,
      @NonNull FrameLayout bottomControlWrap, @NonNull BottomNavigationView bottomNavView,
      @NonNull CoordinatorLayout lyBody) {
    this.rootView = rootView;
    this.bottomControlView = bottomControlView;
    this.bottomControlWrap = bottomControlWrap;
    this.bottomNavView = bottomNavView;
    this.lyBody = lyBody;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false even when attaching makes the return value the layout's own root rather than
    // parent, and parent is still passed so the root gets its layout params. When attachToParent
    // is true, parent must not be null, because addView is called on it.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it on the missing view: if bottomNavView is
    // absent, id equals R.id.bottomNavView when the block exits.
    missingId: {
      id = R.id.bottomControlView;
      BottomControlView bottomControlView = ViewBindings.findChildViewById(rootView, id);
      if (bottomControlView == null) {
        break missingId;
      }

      id = R.id.bottomControlWrap;
      FrameLayout bottomControlWrap = ViewBindings.findChildViewById(rootView, id);
      if (bottomControlWrap == null) {
        break missingId;
      }

      id = R.id.bottomNavView;
      BottomNavigationView bottomNavView = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavView == null) {
        break missingId;
      }

      id = R.id.lyBody;
      CoordinatorLayout lyBody = ViewBindings.findChildViewById(rootView, id);
      if (lyBody == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityMainBinding((LinearLayout) rootView, bottomControlView, bottomControlWrap,
          bottomNavView, lyBody);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
