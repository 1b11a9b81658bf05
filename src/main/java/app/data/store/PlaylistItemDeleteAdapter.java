package app.data.store;

import s1.d_2;
import s1.n_2;
import app.sqlite.f_2;

@SuppressWarnings("all")
public final class PlaylistItemDeleteAdapter extends d_2 {
  public PlaylistItemDeleteAdapter(final n_2 db) {
    super(db, 0);
  }

  @Override
  public final String c() {
    return "DELETE FROM `PlaylistItem` WHERE `seqNo` = ?";
  }

  @Override
  public final void e(final f_2 statement, final Object entity) {
    statement.s(1, ((PlaylistItemEntity) entity).seqNo);
  }
}
