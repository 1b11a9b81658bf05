/*
 * Binds a book chapter row: title and type texts, an add button and a PlayTimeView play control
 * under a LinearLayout root. Both inflate methods end in bind, which searches for the four
 * children by id in order and throws on the first one missing. A returned binding therefore always
 * holds all of them.
 */
package com.talvavio.lingo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talvavio.lingo.R;
import com.talvavio.lingo.ui.PlayTimeView;

/** View binding for R.layout.item_book_chapter, written by hand. */
public final class ItemBookChapterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnAdd;

  @NonNull
  public final PlayTimeView btnPlayPause;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvType;

  private ItemBookChapterBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnAdd, @NonNull PlayTimeView btnPlayPause, @NonNull TextView tvTitle, @NonNull TextView tvType) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.btnPlayPause = btnPlayPause;
    this.tvTitle = tvTitle;
    this.tvType = tvType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookChapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookChapterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the call returns the row itself. parent only lends layout params, and the
    // row is added to it below when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_book_chapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookChapterBinding bind(@NonNull View rootView) {
    int id;
    // A missing view breaks out with id still set to it. For example, if only tvType is absent,
    // the three earlier lookups succeed and the message names tvType.
    missingId: {
      id = R.id.btnAdd;
      ImageButton btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btnPlayPause;
      PlayTimeView btnPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayPause == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvType;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      return new ItemBookChapterBinding((LinearLayout) rootView, btnAdd, btnPlayPause, tvTitle, tvType);
    }
    // Builds the name from the failing id, so the exception carries package:id/name rather than a
    // bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
