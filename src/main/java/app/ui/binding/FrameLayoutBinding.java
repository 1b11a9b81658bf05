package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds only the root; getRoot returns the FrameLayout as given.
 */
public final class FrameLayoutBinding implements d2.a_2 {
  public final FrameLayout rootView;

  public FrameLayoutBinding(final FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }
}
