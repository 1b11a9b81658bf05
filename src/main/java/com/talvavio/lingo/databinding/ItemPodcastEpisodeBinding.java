/*
 * Binds a podcast episode row: date, title and description texts, an add button and a PlayTimeView
 * play control inside a LinearLayout. inflate produces the row and returns bind's result. bind
 * resolves the five children by id in a fixed order and throws a NullPointerException naming the
 * first one it cannot find.
 */
package com.talvavio.lingo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talvavio.lingo.R;
import com.talvavio.lingo.ui.PlayTimeView;

/** View binding for R.layout.item_podcast_episode, written by hand. */
public final class ItemPodcastEpisodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnAdd;

  @NonNull
  public final PlayTimeView btnPlayPause;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  private ItemPodcastEpisodeBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnAdd, @NonNull PlayTimeView btnPlayPause, @NonNull TextView tvDate, @NonNull TextView tvDesc, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.btnPlayPause = btnPlayPause;
    this.tvDate = tvDate;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPodcastEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPodcastEpisodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so the row root, not parent, comes back. parent, when
    // given, still supplies layout params, and attaching below needs it non-null.
    View root = inflater.inflate(R.layout.item_podcast_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPodcastEpisodeBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so a break from this block leaves it on the absent view.
    // Example: with btnAdd and btnPlayPause found but tvDate missing, id stays on tvDate, and
    // tvDesc and tvTitle are never looked up.
    missingId: {
      id = R.id.btnAdd;
      ImageButton btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btnPlayPause;
      PlayTimeView btnPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayPause == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // All five lookups returned a view, but the root cast still throws ClassCastException if the
      // layout's root is not a LinearLayout.
      return new ItemPodcastEpisodeBinding((LinearLayout) rootView, btnAdd, btnPlayPause, tvDate, tvDesc, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the package:type/entry name of that id, so the missing view is named,
    // not numbered.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
