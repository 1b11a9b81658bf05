/*
 * Binding for a settings layout with a ConstraintLayout root; it exposes that root through getRoot
 * and a label text view as a public field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;

public final class SettingsBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final TextView label;

  public SettingsBinding(final ConstraintLayout rootView, final ImageView firstIcon,
      final ImageView secondIcon, final SwitchMaterial toggle,
      final TextInputLayout firstInputLayout, final TextInputLayout secondInputLayout,
      final TextView label) {
    this.rootView = rootView;
    this.label = label;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }
}
