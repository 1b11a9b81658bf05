/*
 * Gives a book header its views: a cover image, a play-all button and texts for title, author,
 * genre, chapters, description and sync, under a LinearLayout root. inflate creates the layout and
 * defers to bind. bind fetches the eight children by id one after another, throwing on the first
 * absent, and only then builds the binding. Each public field is therefore set once and never
 * null.
 */
package com.talvavio.lingo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talvavio.lingo.R;

/** View binding for R.layout.item_book_info, written by hand. */
public final class ItemBookInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnPlayAll;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final TextView tvAuthor;

  @NonNull
  public final TextView tvChapters;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvGenre;

  @NonNull
  public final TextView tvSync;

  @NonNull
  public final TextView tvTitle;

  private ItemBookInfoBinding(@NonNull LinearLayout rootView, @NonNull Button btnPlayAll, @NonNull ImageView ivImage, @NonNull TextView tvAuthor, @NonNull TextView tvChapters, @NonNull TextView tvDesc, @NonNull TextView tvGenre, @NonNull TextView tvSync, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnPlayAll = btnPlayAll;
    this.ivImage = ivImage;
    this.tvAuthor = tvAuthor;
    this.tvChapters = tvChapters;
    this.tvDesc = tvDesc;
    this.tvGenre = tvGenre;
    this.tvSync = tvSync;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the header is neither attached nor given a container's layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the return value the header's root. When attachToParent is true it is added to
    // parent next, and a null parent then fails with NullPointerException.
    View root = inflater.inflate(R.layout.item_book_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookInfoBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run btnPlayAll, ivImage, tvAuthor, tvChapters, tvDesc, tvGenre, tvSync, tvTitle, and
    // each assigns id first, so breaking out leaves id on the missing one. If tvGenre alone were
    // absent, five lookups succeed, the sixth breaks, and tvSync and tvTitle are never searched.
    missingId: {
      id = R.id.btnPlayAll;
      Button btnPlayAll = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayAll == null) {
        break missingId;
      }

      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.tvAuthor;
      TextView tvAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthor == null) {
        break missingId;
      }

      id = R.id.tvChapters;
      TextView tvChapters = ViewBindings.findChildViewById(rootView, id);
      if (tvChapters == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvGenre;
      TextView tvGenre = ViewBindings.findChildViewById(rootView, id);
      if (tvGenre == null) {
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

      // Reached only when all eight lookups found a view; the cast then requires the root to be a
      // LinearLayout.
      return new ItemBookInfoBinding((LinearLayout) rootView, btnPlayAll, ivImage, tvAuthor, tvChapters, tvDesc, tvGenre, tvSync, tvTitle);
    }
    // getResourceName turns the int id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
