/*
 * View binding shared by several layouts with six child slots, whose type records which layout
 * filled them. The static bind looks up six views by ID and tags the result type 3. The
 * seven-argument constructor fixes type 2, and the general constructor takes any type, such as 4
 * or 5. Getters such as getIvImage and getBtnPlayPause read type to pick the slot that holds the
 * named view in each layout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvavio.lingo.R;
import com.talvavio.lingo.ui.PlayTimeView;

public final class PlaylistItemBinding implements ViewBinding {
  // Which of the layouts sharing this binding class was bound
  public final int type;

  public final ConstraintLayout rootView;

  public final View dragHandle;

  public final View image;

  public final View imageWrap;

  public final View description;

  public final View subtitle;

  public final View title;

  public PlaylistItemBinding(final ConstraintLayout rootView, final View dragHandle,
      final View image, final View imageWrap, final View description,
      final View subtitle, final View title, final int type) {
    this.type = type;
    this.rootView = rootView;
    this.dragHandle = dragHandle;
    this.image = image;
    this.imageWrap = imageWrap;
    this.description = description;
    this.subtitle = subtitle;
    this.title = title;
  }

  public static PlaylistItemBinding bind(final View rootView) {
    int id;
    // Each lookup breaks to the shared throw on failure, in the order ivDrag, ivImage,
    // ivImageWrap, tvDesc, tvSubtitle, tvTitle, so only the first missing ID is reported.
    missingId: {
      final ImageView dragHandle = (ImageView) ViewBindings.findChildViewById(rootView, R.id.ivDrag);
      if (dragHandle == null) {
        id = R.id.ivDrag;
        break missingId;
      }
      final ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, R.id.ivImage);
      if (image == null) {
        id = R.id.ivImage;
        break missingId;
      }
      final CardView imageWrap = (CardView) ViewBindings.findChildViewById(rootView, R.id.ivImageWrap);
      if (imageWrap == null) {
        id = R.id.ivImageWrap;
        break missingId;
      }
      final TextView description = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvDesc);
      if (description == null) {
        id = R.id.tvDesc;
        break missingId;
      }
      final TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvSubtitle);
      if (subtitle == null) {
        id = R.id.tvSubtitle;
        break missingId;
      }
      final TextView title = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvTitle);
      if (title == null) {
        id = R.id.tvTitle;
        break missingId;
      }
      // This root cast, like the casts on each lookup, throws ClassCastException if the layout
      // uses a different view class.
      return new PlaylistItemBinding((ConstraintLayout) rootView, dragHandle, image, imageWrap, description, subtitle, title, 3);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public final ConstraintLayout getRootLayout() {
    return rootView;
  }

  // The names the users read: bind (item_queue), type 4 (ui_bottom_control_view: dragHandle
  // btnNext, image btnPlayPause, imageWrap btnQueue, description ivImage, subtitle progressBar,
  // title tvTitle) and type 5 (ui_study_control_view: imageWrap btnPlayPause, title progressBar).
  public final View getTvTitle() {
    return title;
  }

  public final View getIvImage() {
    // Type 4 stores the image in description; for any other type, such as 3 from bind, the image
    // slot holds the ivImage view.
    return type == 4 ? description : image;
  }

  public final View getBtnPlayPause() {
    // Type 4 keeps the play/pause button in image. Other types return imageWrap, which holds
    // btnPlayPause for type 5 and the ivImageWrap card for type 3.
    return type == 4 ? image : imageWrap;
  }

  @Override
  public final View getRoot() {
    // Every type has a ConstraintLayout root, so the switch has only a default branch.
    switch (type) {
      default:
        return rootView;
    }
  }

  /**
   * Arguments come in a different order from the general constructor, with title third and
   * imageWrap fourth; dragHandle must be an ImageButton and image a PlayTimeView.
   */
  public PlaylistItemBinding(final ConstraintLayout rootView, final ImageButton dragHandle,
      final PlayTimeView image, final View title, final TextView imageWrap,
      final TextView description, final TextView subtitle) {
    type = 2;
    this.rootView = rootView;
    this.dragHandle = dragHandle;
    this.image = image;
    this.title = title;
    this.imageWrap = imageWrap;
    this.description = description;
    this.subtitle = subtitle;
  }
}
