/*
 * View binding shared by several layouts, holding a root, two input views and a counter, with type
 * telling which layout was bound. The general constructor takes the type directly, while the
 * four-argument one fixes type 0 for a ConstraintLayout root with TextInputLayout fields. getRoot
 * returns the root through the typed getter that matches the type.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputLayout;

public final class InputFieldBinding implements ViewBinding {
  // Which of the layouts sharing this binding class was bound
  public final int type;

  public final ViewGroup rootView;

  public final View titleInput;

  public final ViewGroup descriptionInput;

  public final TextView counter;

  public InputFieldBinding(final ViewGroup rootView, final View titleInput,
      final ViewGroup descriptionInput, final TextView counter, final int type) {
    this.type = type;
    this.rootView = rootView;
    this.titleInput = titleInput;
    this.descriptionInput = descriptionInput;
    this.counter = counter;
  }

  /**
   * Both branches cast to LinearLayout, so call this only for types 1 and 2; on a ConstraintLayout
   * root it throws ClassCastException.
   */
  public final LinearLayout getRootLayout() {
    switch (type) {
      case 1:
        return (LinearLayout) rootView;
      default:
        return (LinearLayout) rootView;
    }
  }

  /**
   * Casts to ConstraintLayout for every type, so it suits type 0 and types 3 and above, which
   * getRoot sends here.
   */
  public final ConstraintLayout getConstraintRoot() {
    switch (type) {
      case 0:
        return (ConstraintLayout) rootView;
      default:
        return (ConstraintLayout) rootView;
    }
  }

  @Override
  public final View getRoot() {
    switch (type) {
      case 0:
        return getConstraintRoot();
      case 1:
        return getRootLayout();
      case 2:
        return getRootLayout();
      default:
        return getConstraintRoot();
    }
  }

  /**
   * Takes counter before descriptionInput, unlike the general constructor, so callers must pass
   * arguments in this order.
   */
  public InputFieldBinding(final ConstraintLayout rootView, final TextInputLayout titleInput,
      final TextView counter, final TextInputLayout descriptionInput) {
    type = 0;
    this.rootView = rootView;
    this.titleInput = titleInput;
    this.counter = counter;
    this.descriptionInput = descriptionInput;
  }

  /** The counter view, under the name the adapters read. */
  public final TextView getCounterText() {
    return counter;
  }

  /**
   * The URL field of the dictionary settings layout (type 0).
   */
  public final View getTvUrl() {
    return descriptionInput;
  }
}
