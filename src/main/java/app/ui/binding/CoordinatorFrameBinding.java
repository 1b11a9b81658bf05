/*
 * View binding shared by several layouts, holding a root and five child views that are set only
 * through the constructor, with type choosing the root's class in getRoot. The three getters give
 * other names for three of the stored views.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class CoordinatorFrameBinding implements ViewBinding {
  // Which of the layouts sharing this binding class was bound
  public final int type;

  public final ViewGroup rootView;

  public final View appBar;

  public final FrameLayout navHost;

  public final View bottomNav;

  public final View toolbar;

  public final View secondaryView;

  public CoordinatorFrameBinding(final ViewGroup rootView, final View appBar,
      final FrameLayout navHost, final View bottomNav, final View toolbar,
      final View secondaryView, final int type) {
    this.type = type;
    this.rootView = rootView;
    this.appBar = appBar;
    this.navHost = navHost;
    this.bottomNav = bottomNav;
    this.toolbar = toolbar;
    this.secondaryView = secondaryView;
  }

  // The names StudyPlayerFragment reads (type 0, fragment_study_player), which passes appBar,
  // controlView, loadingProgressBar, scriptView and toolbar in that order.
  public final FrameLayout getFrame() {
    // With that argument order, getFrame returns controlView, getContent returns scriptView and
    // getTopBar returns loadingProgressBar.
    return navHost;
  }

  public final View getContent() {
    return toolbar;
  }

  public final View getTopBar() {
    return bottomNav;
  }

  @Override
  public final View getRoot() {
    // Type 0 has a CoordinatorLayout root; every other type is cast to ConstraintLayout, so a root
    // of another class throws ClassCastException.
    switch (type) {
      case 0:
        return (CoordinatorLayout) rootView;
      default:
        return (ConstraintLayout) rootView;
    }
  }
}
