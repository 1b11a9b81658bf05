/*
 * Gives typed access to the activity_purchase layout's buttons, groups, progress bar, toolbar and
 * title, plus two included cards that are wrapped in their own CardTextBinding. inflate inflates
 * the layout without attaching it, optionally adds the root to the parent, and hands the root to
 * bind. bind checks the ten required views in declaration order and returns an instance only when
 * all of them exist. The first missing view stops the lookup and is reported by resource name in a
 * NullPointerException.
 */
package com.talvavio.lingo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.ui.binding.CardTextBinding;
import com.google.android.material.appbar.MaterialToolbar;
import com.talvavio.lingo.R;
import com.talvavio.lingo.ui.SelectableItemLayout;

/** View binding for R.layout.activity_purchase, written by hand. */
public final class ActivityPurchaseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnMgnSubs;

  @NonNull
  public final Button btnPurchase;

  /**
   * Both Group fields are ConstraintLayout helpers; setting a Group's visibility applies it to
   * every view the group references.
   */
  @NonNull
  public final Group grpStateNotSubs;

  @NonNull
  public final Group grpStateSubs;

  @NonNull
  public final ContentLoadingProgressBar progressBar;

  @NonNull
  public final SelectableItemLayout purchaseTypeGroup;

  /**
   * These fields hold CardTextBinding wrappers rather than raw views: bind finds the root of each
   * included card and passes it to CardTextBinding.bind.
   */
  @NonNull
  public final CardTextBinding purchaseTypeMonthly;

  @NonNull
  public final CardTextBinding purchaseTypeYearly;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvTitle;

  private ActivityPurchaseBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnMgnSubs,
      @NonNull Button btnPurchase, @NonNull Group grpStateNotSubs, @NonNull Group grpStateSubs,
      @NonNull ContentLoadingProgressBar progressBar, @NonNull SelectableItemLayout purchaseTypeGroup,
      @NonNull CardTextBinding purchaseTypeMonthly, @NonNull CardTextBinding purchaseTypeYearly,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnMgnSubs = btnMgnSubs;
    this.btnPurchase = btnPurchase;
    this.grpStateNotSubs = grpStateNotSubs;
    this.grpStateSubs = grpStateSubs;
    this.progressBar = progressBar;
    this.purchaseTypeGroup = purchaseTypeGroup;
    this.purchaseTypeMonthly = purchaseTypeMonthly;
    this.purchaseTypeYearly = purchaseTypeYearly;
    this.toolbar = toolbar;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPurchaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach false returns the layout root rather than parent, and bind needs that
    // root to cast it to ConstraintLayout. Attaching is done afterwards by addView, which requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.activity_purchase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPurchaseBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the ID being looked up, so any break leaves it on the first view not found. For
    // example, if btnMgnSubs is found but btnPurchase is not, the exception names btnPurchase's
    // resource and no later lookup runs.
    missingId: {
      id = R.id.btnMgnSubs;
      Button btnMgnSubs = ViewBindings.findChildViewById(rootView, id);
      if (btnMgnSubs == null) {
        break missingId;
      }

      id = R.id.btnPurchase;
      Button btnPurchase = ViewBindings.findChildViewById(rootView, id);
      if (btnPurchase == null) {
        break missingId;
      }

      id = R.id.grpStateNotSubs;
      Group grpStateNotSubs = ViewBindings.findChildViewById(rootView, id);
      if (grpStateNotSubs == null) {
        break missingId;
      }

      id = R.id.grpStateSubs;
      Group grpStateSubs = ViewBindings.findChildViewById(rootView, id);
      if (grpStateSubs == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ContentLoadingProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.purchaseTypeGroup;
      SelectableItemLayout purchaseTypeGroup = ViewBindings.findChildViewById(rootView, id);
      if (purchaseTypeGroup == null) {
        break missingId;
      }

      id = R.id.purchaseTypeMonthly;
      // Looked up as a plain View because it is the root of an included layout; it is passed to
      // CardTextBinding.bind only after the null check, so that bind never receives null.
      View purchaseTypeMonthly = ViewBindings.findChildViewById(rootView, id);
      if (purchaseTypeMonthly == null) {
        break missingId;
      }
      CardTextBinding bindingPurchaseTypeMonthly = CardTextBinding.bind(purchaseTypeMonthly);

      id = R.id.purchaseTypeYearly;
      View purchaseTypeYearly = ViewBindings.findChildViewById(rootView, id);
      if (purchaseTypeYearly == null) {
        break missingId;
      }
      CardTextBinding bindingPurchaseTypeYearly = CardTextBinding.bind(purchaseTypeYearly);

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; another root type throws
      // ClassCastException.
      return new ActivityPurchaseBinding((ConstraintLayout) rootView, btnMgnSubs, btnPurchase,
          grpStateNotSubs, grpStateSubs, progressBar, purchaseTypeGroup, bindingPurchaseTypeMonthly,
          bindingPurchaseTypeYearly, toolbar, tvTitle);
    }
    // getResourceName yields the full package:type/entry name of the missing ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
