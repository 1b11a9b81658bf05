package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class CoordinatorFrameBinding implements d2.a_2 {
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

  @Override
  public final View getRoot() {
    switch (type) {
      case 0:
        return (CoordinatorLayout) rootView;
      default:
        return (ConstraintLayout) rootView;
    }
  }
}
