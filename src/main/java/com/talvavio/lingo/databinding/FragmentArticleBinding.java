/*
 * Binds the fragment_article layout's eight required child views under a LinearLayout root: a
 * toolbar, a ChipGroup, a HorizontalScrollView, an ImageButton, a SwipeRefreshLayout, a
 * RecyclerView, a second LinearLayout and a TextView. inflate and bind follow the same path as the
 * other bindings. bind throws a NullPointerException naming the first missing ID.
 */
package com.talvavio.lingo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.chip.ChipGroup;
import com.talvavio.lingo.R;

/** View binding for R.layout.fragment_article, written by hand. */
public final class FragmentArticleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnSearchRemove;

  @NonNull
  public final TextView emptyView1;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout recyclerViewWrap;

  /**
   * Individual chips are not fields of this binding, so any chip has to be reached through this
   * group.
   */
  @NonNull
  public final ChipGroup searchChips;

  @NonNull
  public final HorizontalScrollView searchInfo;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final MaterialToolbar toolbar;

  private FragmentArticleBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnSearchRemove, @NonNull TextView emptyView1, @NonNull RecyclerView recyclerView, @NonNull LinearLayout recyclerViewWrap, @NonNull ChipGroup searchChips, @NonNull HorizontalScrollView searchInfo, @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.btnSearchRemove = btnSearchRemove;
    this.emptyView1 = emptyView1;
    this.recyclerView = recyclerView;
    this.recyclerViewWrap = recyclerViewWrap;
    this.searchChips = searchChips;
    this.searchInfo = searchInfo;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentArticleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentArticleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so that root is the layout's LinearLayout, not parent. With
    // attachToParent true, a non-null parent is then needed for addView.
    View root = inflater.inflate(R.layout.fragment_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentArticleBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in alphabetical field order and id always holds the current one, so when several
    // views are missing the exception names the earliest in this order. For example, with both
    // emptyView1 and toolbar missing, it names emptyView1.
    missingId: {
      id = R.id.btnSearchRemove;
      ImageButton btnSearchRemove = ViewBindings.findChildViewById(rootView, id);
      if (btnSearchRemove == null) {
        break missingId;
      }

      id = R.id.emptyView1;
      TextView emptyView1 = ViewBindings.findChildViewById(rootView, id);
      if (emptyView1 == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.recyclerViewWrap;
      LinearLayout recyclerViewWrap = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewWrap == null) {
        break missingId;
      }

      id = R.id.searchChips;
      ChipGroup searchChips = ViewBindings.findChildViewById(rootView, id);
      if (searchChips == null) {
        break missingId;
      }

      id = R.id.searchInfo;
      HorizontalScrollView searchInfo = ViewBindings.findChildViewById(rootView, id);
      if (searchInfo == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a LinearLayout, else ClassCastException; all eight references are final
      // and stay fixed for the binding's life.
      return new FragmentArticleBinding((LinearLayout) rootView, btnSearchRemove, emptyView1, recyclerView, recyclerViewWrap, searchChips, searchInfo, swipeRefreshLayout, toolbar);
    }
    // A missing view surfaces as a NullPointerException carrying the full resource name, for
    // example one ending in id/searchChips when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
