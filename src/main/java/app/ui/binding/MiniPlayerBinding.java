package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class MiniPlayerBinding implements d2.a_2 {
  // Which of the layouts sharing this binding class was bound
  public final int type;

  public final ConstraintLayout rootView;

  public final View image;

  public final View playButton;

  public final View subtitle;

  public final View title;

  public MiniPlayerBinding(final ConstraintLayout rootView, final View image,
      final View playButton, final View subtitle, final View title, final int type) {
    this.type = type;
    this.rootView = rootView;
    this.image = image;
    this.playButton = playButton;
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
