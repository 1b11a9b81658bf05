/*
 * View binding shared by two layouts, each filled by its own constructor, which also fixes type.
 * Type 0 is the layout with a Button, a nested PlaylistItemBinding, a Group and a RecyclerView.
 * Type 1 is the layout with an ImageButton, a PlayTimeView, an ImageView and a CardView. Fields
 * are typed to a common supertype so both variants fit.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavio.lingo.ui.PlayTimeView;

public final class PlayerItemBinding implements ViewBinding {
  // Which of the layouts sharing this binding class was bound
  public final int type;

  public final ConstraintLayout rootView;

  public final View actionButton;

  public final TextView title;

  /**
   * Holds a PlaylistItemBinding for type 0 and a PlayTimeView for type 1, so the field is Object
   * and readers cast according to type.
   */
  public final Object playtimeLayout;

  public final View iconPlaying;

  public final ViewGroup list;

  public final TextView subtitle;

  public final TextView durationText;

  public PlayerItemBinding(final ConstraintLayout rootView, final Button actionButton,
      final TextView title, final PlaylistItemBinding playtimeLayout, final Group iconPlaying,
      final RecyclerView list, final TextView subtitle, final TextView durationText) {
    type = 0;
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.title = title;
    this.playtimeLayout = playtimeLayout;
    this.iconPlaying = iconPlaying;
    this.list = list;
    this.subtitle = subtitle;
    this.durationText = durationText;
  }

  // The names QueueDialog reads (type 0, dialog_queue).
  public final Object getPlayTime() {
    return playtimeLayout;
  }

  public final View getBtnConfirm() {
    return actionButton;
  }

  public final View getIndicator() {
    return iconPlaying;
  }

  @Override
  public final View getRoot() {
    // Both types have a ConstraintLayout root, so every type returns it unchanged.
    switch (type) {
      default:
        return rootView;
    }
  }

  /**
   * The argument order differs from the type 0 constructor: here title follows list rather than
   * actionButton.
   */
  public PlayerItemBinding(final ConstraintLayout rootView, final ImageButton actionButton,
      final PlayTimeView playtimeLayout, final ImageView iconPlaying, final CardView list,
      final TextView title, final TextView subtitle, final TextView durationText) {
    type = 1;
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.playtimeLayout = playtimeLayout;
    this.iconPlaying = iconPlaying;
    this.list = list;
    this.title = title;
    this.subtitle = subtitle;
    this.durationText = durationText;
  }
}
