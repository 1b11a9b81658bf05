/*
 * Holds the views of a playlist screen: a CoordinatorLayout root, a back button, the playlist
 * name, a RecyclerView, a swipe-refresh layout, a scrollable chip group for filters and a top
 * toolbar. It performs no lookups itself. Whoever builds it passes every view to the constructor,
 * and getRoot returns the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.chip.ChipGroup;

public final class PlaylistScreenBinding implements ViewBinding {
  public final CoordinatorLayout rootView;

  public final ImageButton buttonBack;

  public final TextView playlistName;

  public final RecyclerView playlistRecycler;

  public final LinearLayout playlistSwipeLayout;

  public final ChipGroup chipGroup;

  public final HorizontalScrollView filterScroller;

  public final SwipeRefreshLayout playlistSwipeRefreshLayout;

  public final MaterialToolbar topToolbar;

  /**
   * The chip group arrives as filterGroup and is stored as chipGroup; every other argument goes
   * into the field of the same name, and none is checked for null.
   */
  public PlaylistScreenBinding(final CoordinatorLayout rootView,
      final ImageButton buttonBack, final TextView playlistName,
      final RecyclerView playlistRecycler,
      final LinearLayout playlistSwipeLayout,
      final ChipGroup filterGroup,
      final HorizontalScrollView filterScroller,
      final SwipeRefreshLayout playlistSwipeRefreshLayout,
      final MaterialToolbar topToolbar) {
    this.rootView = rootView;
    this.buttonBack = buttonBack;
    this.playlistName = playlistName;
    this.playlistRecycler = playlistRecycler;
    this.playlistSwipeLayout = playlistSwipeLayout;
    this.chipGroup = filterGroup;
    this.filterScroller = filterScroller;
    this.playlistSwipeRefreshLayout = playlistSwipeRefreshLayout;
    this.topToolbar = topToolbar;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }
}
