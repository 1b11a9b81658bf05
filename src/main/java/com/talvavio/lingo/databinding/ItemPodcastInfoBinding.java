/*
 * Gives a podcast header typed access to its cover image, the btnFavAdd button and texts for
 * title, author, chapters and description, under a LinearLayout root. inflate makes the layout and
 * passes it to bind, which needs all six children. bind looks each one up by id and throws on the
 * first missing, naming it by resource name.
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

/** View binding for R.layout.item_podcast_info, written by hand. */
public final class ItemPodcastInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnFavAdd;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final TextView tvAuthor;

  @NonNull
  public final TextView tvChapters;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  private ItemPodcastInfoBinding(@NonNull LinearLayout rootView, @NonNull Button btnFavAdd, @NonNull ImageView ivImage, @NonNull TextView tvAuthor, @NonNull TextView tvChapters, @NonNull TextView tvDesc, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnFavAdd = btnFavAdd;
    this.ivImage = ivImage;
    this.tvAuthor = tvAuthor;
    this.tvChapters = tvChapters;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPodcastInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPodcastInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // False so the header root is returned instead of parent; attaching is done by addView below,
    // and only if asked.
    View root = inflater.inflate(R.layout.item_podcast_info, parent, false);
    if (attachToParent) {
      // Runs only for attachToParent true, where a null parent fails with NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPodcastInfoBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before searching, so on a break id names the view not found. If
    // btnFavAdd and ivImage exist but tvAuthor does not, the third step breaks and the exception
    // names tvAuthor.
    missingId: {
      id = R.id.btnFavAdd;
      Button btnFavAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnFavAdd == null) {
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

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout root, or this throws ClassCastException.
      return new ItemPodcastInfoBinding((LinearLayout) rootView, btnFavAdd, ivImage, tvAuthor, tvChapters, tvDesc, tvTitle);
    }
    // Resolved only on failure; the name has the package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
