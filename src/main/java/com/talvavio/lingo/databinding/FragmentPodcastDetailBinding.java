/*
 * Binds the fragment_podcast_detail layout's ContentLoadingProgressBar, RecyclerView and toolbar
 * under a LinearLayout root. inflate leads to bind, which requires all three views, checked in
 * that order. bind throws a NullPointerException naming the first ID it could not find.
 */
package com.talvavio.lingo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.appbar.MaterialToolbar;
import com.talvavio.lingo.R;

/** View binding for R.layout.fragment_podcast_detail, written by hand. */
public final class FragmentPodcastDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * ContentLoadingProgressBar defers both show and hide by a minimum time so brief loads do not
   * make it flicker.
   */
  @NonNull
  public final ContentLoadingProgressBar loadingProgressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialToolbar toolbar;

  private FragmentPodcastDetailBinding(@NonNull LinearLayout rootView, @NonNull ContentLoadingProgressBar loadingProgressBar, @NonNull RecyclerView recyclerView, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.loadingProgressBar = loadingProgressBar;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPodcastDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPodcastDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that root is the layout root rather than parent, then added by hand;
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_podcast_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPodcastDetailBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup. If the progress bar is found but recyclerView is not,
    // the break leaves id on R.id.recyclerView and toolbar is never searched.
    missingId: {
      id = R.id.loadingProgressBar;
      ContentLoadingProgressBar loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Requires a LinearLayout root; another type throws ClassCastException.
      return new FragmentPodcastDetailBinding((LinearLayout) rootView, loadingProgressBar, recyclerView, toolbar);
    }
    // The message carries the missing ID's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
