/*
 * Binds the fragment_player layout under a CoordinatorLayout root: custom PlayerControlView and
 * ScriptView widgets, a LinearLayout, a ContentLoadingProgressBar, a plain View and a toolbar.
 * inflate inflates the layout detached, optionally attaches it, and passes the root to bind. bind
 * requires all six views, checking them in field order, and throws a NullPointerException naming
 * the first missing ID.
 */
package com.talvavio.lingo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.appbar.MaterialToolbar;
import com.talvavio.lingo.R;
import com.talvavio.lingo.ui.PlayerControlView;
import com.talvavio.lingo.ui.ScriptView;

/** View binding for R.layout.fragment_player, written by hand. */
public final class FragmentPlayerBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final PlayerControlView controlView;

  @NonNull
  public final LinearLayout controlWrap;

  /**
   * The androidx ContentLoadingProgressBar enforces a minimum delay before showing and a minimum
   * time once shown, so brief loads do not make it flash.
   */
  @NonNull
  public final ContentLoadingProgressBar loadingProgressBar;

  @NonNull
  public final ScriptView scriptView;

  /**
   * Typed only as View, so bind accepts a widget of any class under this ID.
   */
  @NonNull
  public final View shadow;

  @NonNull
  public final MaterialToolbar toolbar;

  private FragmentPlayerBinding(@NonNull CoordinatorLayout rootView, @NonNull PlayerControlView controlView, @NonNull LinearLayout controlWrap, @NonNull ContentLoadingProgressBar loadingProgressBar, @NonNull ScriptView scriptView, @NonNull View shadow, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.controlView = controlView;
    this.controlWrap = controlWrap;
    this.loadingProgressBar = loadingProgressBar;
    this.scriptView = scriptView;
    this.shadow = shadow;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps root as the layout root instead of parent; with attachToParent true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlayerBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup overwrites id first, so a break leaves id on the missing view. For example, if
    // loadingProgressBar is absent after controlView and controlWrap were found, the exception
    // names loadingProgressBar.
    missingId: {
      id = R.id.controlView;
      PlayerControlView controlView = ViewBindings.findChildViewById(rootView, id);
      if (controlView == null) {
        break missingId;
      }

      id = R.id.controlWrap;
      LinearLayout controlWrap = ViewBindings.findChildViewById(rootView, id);
      if (controlWrap == null) {
        break missingId;
      }

      id = R.id.loadingProgressBar;
      ContentLoadingProgressBar loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.scriptView;
      ScriptView scriptView = ViewBindings.findChildViewById(rootView, id);
      if (scriptView == null) {
        break missingId;
      }

      id = R.id.shadow;
      View shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Requires a CoordinatorLayout root; other root types throw ClassCastException.
      return new FragmentPlayerBinding((CoordinatorLayout) rootView, controlView, controlWrap, loadingProgressBar, scriptView, shadow, toolbar);
    }
    // The full package:type/entry name of the missing ID goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
