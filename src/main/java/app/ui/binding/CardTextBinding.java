/*
 * View binding shared by several layouts, with type recording which one was bound. The static bind
 * looks up the description and title views, throws when either is missing, and tags the result
 * type 2 with a MaterialCardView root. getRoot then picks the root's class from type.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvavio.lingo.R;
import com.google.android.material.card.MaterialCardView;

public final class CardTextBinding implements ViewBinding {
  // Which of the layouts sharing this binding class was bound
  public final int type;

  public final ViewGroup rootView;

  public final View description;

  public final TextView title;

  public CardTextBinding(final ViewGroup rootView, final View description, final TextView title,
      final int type) {
    this.type = type;
    this.rootView = rootView;
    this.description = description;
    this.title = title;
  }

  public static CardTextBinding bind(final View rootView) {
    int id;
    // The labelled block lets each failed lookup store the missing ID and jump past the return to
    // the shared throw below; tvDesc is checked before tvTitle, so if both are absent tvDesc is
    // reported.
    missingId: {
      final TextView description = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvDesc);
      if (description == null) {
        id = R.id.tvDesc;
        break missingId;
      }
      final TextView title = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvTitle);
      if (title == null) {
        id = R.id.tvTitle;
        break missingId;
      }
      return new CardTextBinding((MaterialCardView) rootView, description, title, 2);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Call only on bindings whose root is a ConstraintLayout (types 0 and 1): every branch casts to
   * it, so other roots throw ClassCastException.
   */
  public final ConstraintLayout getRootLayout() {
    switch (type) {
      case 0:
        return (ConstraintLayout) rootView;
      default:
        return (ConstraintLayout) rootView;
    }
  }

  /** The root layout, under the name PopupMenu reads. */
  public final ConstraintLayout getConstraintRoot() {
    return getRootLayout();
  }

  @Override
  public final View getRoot() {
    // Types 0 and 1 go through getRootLayout, type 2 returns the card root, and any other type is
    // cast to LinearLayout.
    switch (type) {
      case 0:
        return getRootLayout();
      case 1:
        return getRootLayout();
      case 2:
        return (MaterialCardView) rootView;
      default:
        return (LinearLayout) rootView;
    }
  }
}
