/*
 * Writes the three content tables AudioItem, Book and Podcast through Room, with one
 * EntityInsertionAdapter per table built in the constructor over the shared RoomDatabase. Each
 * insert method opens its own transaction, runs its adapter's INSERT OR REPLACE and commits only
 * if that write returned normally, so saving an entity whose key already exists replaces the
 * stored row. Every adapter stores the entity's Gson info as JSON text, or SQL NULL when info is
 * null. AudioItem rows also carry a type code produced by TypeConvertersKt.
 */
package app.data.store;

import com.google.gson.JsonElement;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class EntityDaoImpl extends EntityDao {
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<Object> __insertAdapterOfAudioItemEntity;
    public final EntityInsertionAdapter<Object> __insertAdapterOfBookEntity;
    public final EntityInsertionAdapter<Object> __insertAdapterOfPodcastEntity;

    public EntityDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        // AudioItem rows carry a type column besides id, bound first through
        // TypeConvertersKt.toItemTypeCode; the Book and Podcast adapters bind only id and info.
        this.__insertAdapterOfAudioItemEntity = new EntityInsertionAdapter<Object>(__db) {

            @Override
            public final String createQuery() {
                // OR REPLACE swaps out a stored row that clashes on a unique or primary key
                // instead of failing, so saving an item again overwrites its info.
                return "INSERT OR REPLACE INTO `AudioItem` (`type`,`id`,`info`) VALUES (?,?,?)";
            }

            @Override
            public final void bind(SupportSQLiteStatement statement, Object item) {
                final AudioItemEntity value = (AudioItemEntity) item;
                // The converter's result is bound as SQL NULL when null; index 2 is id and index 3
                // is info.
                final String _tmp = TypeConvertersKt.toItemTypeCode(value.getType());
                if (_tmp == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, _tmp);
                }
                if (value.getId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getId());
                }
                final JsonElement info = value.getInfo();
                final String _tmp_1;
                if (info != null) {
                    // Serializes the Gson tree to compact JSON text for the info column.
                    _tmp_1 = info.toString();
                } else {
                    _tmp_1 = null;
                }
                if (_tmp_1 == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, _tmp_1);
                }
            }
        };
        this.__insertAdapterOfBookEntity = new EntityInsertionAdapter<Object>(__db) {

            @Override
            public final String createQuery() {
                // Book rows are written with only id and info, at indexes 1 and 2.
                return "INSERT OR REPLACE INTO `Book` (`id`,`info`) VALUES (?,?)";
            }

            @Override
            public final void bind(SupportSQLiteStatement statement, Object item) {
                final BookEntity value = (BookEntity) item;
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }
                final JsonElement info = value.getInfo();
                final String _tmp;
                if (info != null) {
                    _tmp = info.toString();
                } else {
                    _tmp = null;
                }
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, _tmp);
                }
            }
        };
        this.__insertAdapterOfPodcastEntity = new EntityInsertionAdapter<Object>(__db) {

            @Override
            public final String createQuery() {
                // Same shape as Book: id at index 1, info JSON at index 2, replacing any row that
                // clashes on a key.
                return "INSERT OR REPLACE INTO `Podcast` (`id`,`info`) VALUES (?,?)";
            }

            @Override
            public final void bind(SupportSQLiteStatement statement, Object item) {
                // The Podcast key is the entity id.
                final PodcastEntity value = (PodcastEntity) item;
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }
                final JsonElement info = value.getInfo();
                final String _tmp;
                if (info != null) {
                    _tmp = info.toString();
                } else {
                    _tmp = null;
                }
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, _tmp);
                }
            }
        };
    }

    @Override
    public final void insertAudioItem(final AudioItemEntity item) {
        // Room's check that this blocking call is not made inside a suspending transaction; it
        // runs before beginTransaction, so a failure leaves no transaction open.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The adapter binds the item and executes its shared statement; an exception skips
            // setTransactionSuccessful, and endTransaction then rolls the write back.
            this.__insertAdapterOfAudioItemEntity.insert(item);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public final void insertBook(final BookEntity book) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // If the insert throws, setTransactionSuccessful is skipped and endTransaction in the
            // finally block rolls the write back.
            this.__insertAdapterOfBookEntity.insert(book);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public final void insertPodcast(final PodcastEntity podcast) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Same commit rule as the other inserts: only a write that returned normally is marked
            // successful before endTransaction.
            this.__insertAdapterOfPodcastEntity.insert(podcast);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}
