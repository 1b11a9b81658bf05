package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Holds only the root; getRoot returns the LinearLayout as given.
 */
public final class LinearLayoutBinding implements d2.a_2 {
  public final LinearLayout rootView;

  public LinearLayoutBinding(final LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }
}
