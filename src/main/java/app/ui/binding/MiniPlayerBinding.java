package app.ui.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class MiniPlayerBinding implements ViewBinding {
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

  // The names the users of each layout read. Type 1 (dialog_play_speed): image btnDown,
  // playButton btnUp, subtitle slider1, title tvSpeed. Type 2 (ui_play_time_view): image ivIcon,
  // playButton loadingProgressBar, subtitle progressBar, title tvTitle.
  public final View getSlider() {
    return subtitle;
  }

  public final View getTvSpeed() {
    return title;
  }

  public final View getSubtitleText() {
    return title;
  }

  public final View getIvIcon() {
    return image;
  }

  public final View getLoadingProgressBar() {
    return playButton;
  }

  public final View getProgressBar() {
    return subtitle;
  }

  public final View getTvTitle() {
    return title;
  }

  @Override
  public final View getRoot() {
    switch (type) {
      default:
        return rootView;
    }
  }
}
