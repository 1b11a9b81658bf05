/*
 * Room deletion adapter that removes one PlaylistItem row by its seqNo: createQuery supplies the
 * DELETE statement and bind fills its single placeholder from the entity passed in.
 */
package app.data.store;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings("all")
public final class PlaylistItemDeleteAdapter extends EntityDeletionOrUpdateAdapter<Object> {
  public PlaylistItemDeleteAdapter(final RoomDatabase db) {
    super(db);
  }

  @Override
  public final String createQuery() {
    return "DELETE FROM `PlaylistItem` WHERE `seqNo` = ?";
  }

  @Override
  public final void bind(final SupportSQLiteStatement statement, final Object entity) {
    // The entity parameter is declared Object, so anything other than a PlaylistItemEntity fails
    // this cast with ClassCastException.
    statement.bindLong(1, ((PlaylistItemEntity) entity).seqNo);
  }
}
