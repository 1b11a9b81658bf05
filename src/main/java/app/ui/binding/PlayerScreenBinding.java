/*
 * View binding shared by two layouts, each filled by its own constructor that fixes type. Type 0
 * has a LinearLayout root with a toolbar, text views and two nested CardTextBinding objects. Type
 * 1 has a ConstraintLayout root with image buttons, a SeekBar and text views. Fields use common
 * supertypes, or Object where a nested binding and a view share a slot, so both variants fit. The
 * named getters below serve the type 1 layout and cast fields back to the classes its constructor
 * takes.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.ContentLoadingProgressBar;

import com.talvavio.lingo.ui.SelectableItemLayout;
import com.google.android.material.appbar.MaterialToolbar;

public final class PlayerScreenBinding implements ViewBinding {
  // Which of the layouts sharing this binding class was bound
  public final int type;

  public final ViewGroup rootView;

  public final Button buttonPlay;

  public final View buttonNext;

  public final Group full;

  public final View buttonPrev;

  public final ContentLoadingProgressBar loading;

  public final View selectableItem;

  /**
   * Holds a CardTextBinding for type 0 and an ImageButton for type 1, hence Object; buttonShuffle
   * below follows the same rule.
   */
  public final Object buttonRepeat;

  public final Object buttonShuffle;

  public final View toolbar;

  public final TextView tvAuthor;

  public final TextView tvTitle;

  public final View buttonStartPractice;

  public final View buttonExtra;

  public final View progressPlay;

  public PlayerScreenBinding(final LinearLayout rootView, final Button buttonPlay,
      final Button buttonNext, final Group full, final Group buttonPrev,
      final ContentLoadingProgressBar loading, final SelectableItemLayout selectableItem,
      final CardTextBinding buttonRepeat, final CardTextBinding buttonShuffle,
      final MaterialToolbar toolbar, final TextView tvAuthor, final TextView tvTitle,
      final TextView buttonStartPractice, final TextView buttonExtra,
      final TextView progressPlay) {
    type = 0;
    this.rootView = rootView;
    this.buttonPlay = buttonPlay;
    this.buttonNext = buttonNext;
    this.full = full;
    this.buttonPrev = buttonPrev;
    this.loading = loading;
    this.selectableItem = selectableItem;
    this.buttonRepeat = buttonRepeat;
    this.buttonShuffle = buttonShuffle;
    this.toolbar = toolbar;
    this.tvAuthor = tvAuthor;
    this.tvTitle = tvTitle;
    this.buttonStartPractice = buttonStartPractice;
    this.buttonExtra = buttonExtra;
    this.progressPlay = progressPlay;
  }

  // The names PlayerControlView reads (type 1, ui_player_control_view), in the order it passes
  // its views to the type 1 constructor.
  public final ImageButton getBtnBwd() {
    // Matches the first ImageButton argument of the type 1 constructor; on a type 0 binding this
    // field is a Button, so the cast throws ClassCastException.
    return (ImageButton) buttonNext;
  }

  public final ImageButton getBtnFwd() {
    // Second ImageButton of the type 1 constructor; for type 0 the field holds a Group and the
    // cast fails.
    return (ImageButton) buttonPrev;
  }

  public final ImageButton getBtnMore() {
    // Third ImageButton of the type 1 constructor; for type 0 this slot holds a
    // SelectableItemLayout.
    return (ImageButton) selectableItem;
  }

  public final ImageButton getBtnPlayMode() {
    // Fifth ImageButton argument of the type 1 constructor; for type 0 the field holds a
    // CardTextBinding, which is not a View, so the cast fails.
    return (ImageButton) buttonShuffle;
  }

  public final ImageButton getBtnPlayPause() {
    // Sixth ImageButton of the type 1 constructor; for type 0 this slot holds a MaterialToolbar,
    // which fails the cast.
    return (ImageButton) toolbar;
  }

  public final Group getGroupMore() {
    return full;
  }

  public final SeekBar getSeekBar() {
    // Only type 1 stores a SeekBar here; type 0 stores a TextView.
    return (SeekBar) progressPlay;
  }

  public final TextView getTvEnd() {
    return tvAuthor;
  }

  /**
   * Returns the same view as getTvEnd under a second name.
   */
  public final TextView getEndTimeText() {
    return tvAuthor;
  }

  public final TextView getSubtitleText() {
    return tvTitle;
  }

  public final Button getActionButton() {
    return buttonPlay;
  }

  public final ContentLoadingProgressBar getProgressBar() {
    return loading;
  }

  @Override
  public final View getRoot() {
    // Type 0 passes a LinearLayout root; type 1 and any other value are cast to ConstraintLayout.
    switch (type) {
      case 0:
        return (LinearLayout) rootView;
      default:
        return (ConstraintLayout) rootView;
    }
  }

  public PlayerScreenBinding(final ConstraintLayout rootView, final ImageButton buttonNext,
      final ImageButton buttonPrev, final ImageButton selectableItem,
      final ImageButton buttonRepeat, final ImageButton buttonShuffle,
      final ImageButton toolbar, final ImageButton buttonStartPractice,
      final ImageButton buttonExtra, final Button buttonPlay, final Group full,
      final ContentLoadingProgressBar loading, final SeekBar progressPlay,
      final TextView tvAuthor, final TextView tvTitle) {
    type = 1;
    this.rootView = rootView;
    this.buttonNext = buttonNext;
    this.buttonPrev = buttonPrev;
    this.selectableItem = selectableItem;
    this.buttonRepeat = buttonRepeat;
    this.buttonShuffle = buttonShuffle;
    this.toolbar = toolbar;
    this.buttonStartPractice = buttonStartPractice;
    this.buttonExtra = buttonExtra;
    this.buttonPlay = buttonPlay;
    this.full = full;
    this.loading = loading;
    this.progressPlay = progressPlay;
    this.tvAuthor = tvAuthor;
    this.tvTitle = tvTitle;
  }
}
