/*
 * Holds direct references to the root and views of one inflated script layout, so callers reach
 * them without looking each view up again. The constructor stores each view exactly as given, with
 * no checks. getRoot returns the ConstraintLayout root, which fulfils the ViewBinding contract.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.chip.Chip;

/**
 * Views of ui_study_script_view and ui_study_script_view_swapped, which StudyScriptView swaps.
 */
public final class ScriptBindings implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ImageButton btnSwap;

  public final Chip chipSource;

  public final Chip chipTrans;

  public final TextView tvSource;

  public final TextView tvTrans;

  public ScriptBindings(final ConstraintLayout rootView, final ImageButton btnSwap,
      final Chip chipSource, final Chip chipTrans, final TextView tvSource, final TextView tvTrans) {
    this.rootView = rootView;
    this.btnSwap = btnSwap;
    this.chipSource = chipSource;
    this.chipTrans = chipTrans;
    this.tvSource = tvSource;
    this.tvTrans = tvTrans;
  }

  @Override
  public final ConstraintLayout getRoot() {
    return rootView;
  }
}
