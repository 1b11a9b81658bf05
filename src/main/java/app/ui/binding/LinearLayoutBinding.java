/*
 * Binding for a layout with no bound children: bind only casts the given view, so any root that is
 * not a LinearLayout throws ClassCastException.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class LinearLayoutBinding implements ViewBinding {
  public final LinearLayout rootView;

  public LinearLayoutBinding(final LinearLayout rootView) {
    this.rootView = rootView;
  }

  public static LinearLayoutBinding bind(final View rootView) {
    return new LinearLayoutBinding((LinearLayout) rootView);
  }

  @Override
  public final View getRoot() {
    return rootView;
  }
}
