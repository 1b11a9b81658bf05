/*
 * Holds typed references to an article row's views: image, title, description, sync text, add
 * button and a PlayTimeView play control. inflate builds the row and hands it to bind, which finds
 * each child by id. bind stops at the first one absent, with an exception naming it. Otherwise the
 * six views and the LinearLayout root stay fixed for the binding's life.
 */
package com.talvavio.lingo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talvavio.lingo.R;
import com.talvavio.lingo.ui.PlayTimeView;

/** View binding for R.layout.item_article, written by hand. */
public final class ItemArticleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnAdd;

  /**
   * The lookup in bind is assigned to a PlayTimeView, so a view of another class under
   * btnPlayPause fails there with ClassCastException.
   */
  @NonNull
  public final PlayTimeView btnPlayPause;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvSync;

  @NonNull
  public final TextView tvTitle;

  private ItemArticleBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnAdd, @NonNull PlayTimeView btnPlayPause, @NonNull ImageView ivImage, @NonNull TextView tvDesc, @NonNull TextView tvSync, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.btnPlayPause = btnPlayPause;
    this.ivImage = ivImage;
    this.tvDesc = tvDesc;
    this.tvSync = tvSync;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemArticleBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attach, so the row root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemArticleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemArticleBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so when a lookup returns null and breaks out, id still holds
    // that view's id for the message after the block. With btnAdd and btnPlayPause found but
    // ivImage absent, the checks stop at ivImage and tvDesc, tvSync and tvTitle are never
    // searched.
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

      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvSync;
      TextView tvSync = ViewBindings.findChildViewById(rootView, id);
      if (tvSync == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here even when every child was
      // found.
      return new ItemArticleBinding((LinearLayout) rootView, btnAdd, btnPlayPause, ivImage, tvDesc, tvSync, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
