package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ThumbnailItemBinding implements d2.a_2 {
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

  @Override
  public final View getRoot() {
    switch (type) {
      default:
        return rootView;
    }
  }
}
