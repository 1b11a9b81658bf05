/*
 * Binds either of two item layouts that share an image and a title but differ in the subtitle
 * view, tvSync or tvAuthor, and records in type which one was found. Both getTvSync and
 * getTvAuthor return that single subtitle slot.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavio.lingo.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class ThumbnailItemBinding implements ViewBinding {
  // Which of the layouts sharing this binding class was bound
  public final int type;

  public final ConstraintLayout rootView;

  public final ImageView thumbnail;

  public final TextView subtitle;

  public final TextView title;

  public ThumbnailItemBinding(final ConstraintLayout rootView, final ImageView thumbnail,
      final TextView subtitle, final TextView title, final int type) {
    this.type = type;
    this.rootView = rootView;
    this.thumbnail = thumbnail;
    this.subtitle = subtitle;
    this.title = title;
  }

  /**
   * Binds item_book (type 0, subtitle tvSync) or item_podcast_search (type 1, subtitle tvAuthor).
   */
  public static ThumbnailItemBinding bind(final View rootView) {
    // All four lookups run first, and the missing-ID choice below is made from their results.
    final ImageView thumbnail = ViewBindings.findChildViewById(rootView, R.id.ivImage);
    final TextView title = ViewBindings.findChildViewById(rootView, R.id.tvTitle);
    final TextView sync = ViewBindings.findChildViewById(rootView, R.id.tvSync);
    final TextView author = ViewBindings.findChildViewById(rootView, R.id.tvAuthor);
    // Checks in order: no image reports ivImage, no title reports tvTitle, and tvSync is reported
    // only when both subtitle views are absent. A result of 0 means all needed views exist, which
    // relies on 0 never being a valid resource ID.
    final int id = thumbnail == null ? R.id.ivImage : title == null ? R.id.tvTitle
        : sync == null && author == null ? R.id.tvSync : 0;
    if (id != 0) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    // tvSync wins when present, giving type 0. For item_podcast_search, tvSync is null and
    // tvAuthor is found, so subtitle is tvAuthor and type is 1.
    return new ThumbnailItemBinding((ConstraintLayout) rootView, thumbnail, sync != null ? sync : author, title, sync != null ? 0 : 1);
  }

  public final ImageView getIvImage() {
    return thumbnail;
  }

  public final TextView getTvTitle() {
    return title;
  }

  public final TextView getTvSync() {
    return subtitle;
  }

  public final TextView getTvAuthor() {
    return subtitle;
  }

  @Override
  public final View getRoot() {
    switch (type) {
      default:
        return rootView;
    }
  }
}
