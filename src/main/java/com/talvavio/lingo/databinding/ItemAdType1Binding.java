/*
 * Wraps the ad item layout, whose root is a FrameLayout with no child views looked up; inflate
 * builds the layout and bind only casts the given root.
 */
package com.talvavio.lingo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.talvavio.lingo.R;

/** View binding for R.layout.item_ad_type1, written by hand. */
public final class ItemAdType1Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ItemAdType1Binding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAdType1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAdType1Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps inflate returning the FrameLayout itself; parent only supplies layout params,
    // and attaching happens below when asked, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_ad_type1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAdType1Binding bind(@NonNull View rootView) {
    // A root that is not a FrameLayout fails here with ClassCastException; nothing else is
    // checked.
    return new ItemAdType1Binding((FrameLayout) rootView);
  }
}
