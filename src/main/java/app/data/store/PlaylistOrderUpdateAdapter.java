package app.data.store;

import s1.n_2;
import s1.r_2;

@SuppressWarnings("all")
public final class PlaylistOrderUpdateAdapter extends r_2 {
  public PlaylistOrderUpdateAdapter(final n_2 db) {
    super(db);
  }

  @Override
  public final String c() {
    return "UPDATE PlaylistItem SET playOrder = ? WHERE seqNo = ?";
  }
}
