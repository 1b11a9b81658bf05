/*
 * Reusable UPDATE that sets one PlaylistItem row's playOrder by seqNo; callers bind playOrder at
 * index 1 and seqNo at index 2 on the acquired statement.
 */
package app.data.store;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

@SuppressWarnings("all")
public final class PlaylistOrderUpdateAdapter extends SharedSQLiteStatement {
  public PlaylistOrderUpdateAdapter(final RoomDatabase db) {
    super(db);
  }

  @Override
  public final String createQuery() {
    return "UPDATE PlaylistItem SET playOrder = ? WHERE seqNo = ?";
  }
}
