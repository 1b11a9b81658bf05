package app.data.store;

import com.google.gson.JsonElement;

import s1.d_2;
import s1.n_2;
import app.sqlite.f_2;

/**
 * Writes the AudioItem, Book and Podcast tables. These are the tables the Favorite and History
 * queries join on for their info column.
 */
public final class AudioItemDaoImpl extends EntityDao {
    public final n_2 __db;
    public final d_2 __insertAdapterOfAudioItemEntity;
    public final d_2 __insertAdapterOfBookEntity;
    public final d_2 __insertAdapterOfPodcastEntity;
    public final TypeConvertersKt __typeConverter = new TypeConvertersKt();

    public AudioItemDaoImpl(final n_2 __db) {
        this.__db = __db;
        this.__insertAdapterOfAudioItemEntity = new d_2(__db, 1) {

            @Override
            public final String c() {
                // OR REPLACE lets a repeat insert for an existing key overwrite info. Favorite and
                // History rows join here on type and id, so they only show up once a row here
                // exists.
                return "INSERT OR REPLACE INTO `AudioItem` (`type`,`id`,`info`) VALUES (?,?,?)";
            }

            @Override
            public final void e(f_2 statement, Object item) {
                final AudioItemEntity value = (AudioItemEntity) item;
                final String _tmp = __typeConverter.itemTypeCode(value.getType());
                if (_tmp == null) {
                    statement.K(1);
                } else {
                    statement.i(1, _tmp);
                }
                if (value.getId() == null) {
                    statement.K(2);
                } else {
                    statement.i(2, value.getId());
                }
                // info is stored as its JSON text. A Java null info is stored as NULL.
                final JsonElement info = value.getInfo();
                final String _tmp_1;
                if (info != null) {
                    _tmp_1 = info.toString();
                } else {
                    _tmp_1 = null;
                }
                if (_tmp_1 == null) {
                    statement.K(3);
                } else {
                    statement.i(3, _tmp_1);
                }
            }
        };
        this.__insertAdapterOfBookEntity = new d_2(__db, 1) {

            @Override
            public final String c() {
                // Book has no type column. Favorite queries join it on id alone.
                return "INSERT OR REPLACE INTO `Book` (`id`,`info`) VALUES (?,?)";
            }

            @Override
            public final void e(f_2 statement, Object item) {
                final BookEntity value = (BookEntity) item;
                if (value.getId() == null) {
                    statement.K(1);
                } else {
                    statement.i(1, value.getId());
                }
                final JsonElement info = value.getInfo();
                final String _tmp;
                if (info != null) {
                    _tmp = info.toString();
                } else {
                    _tmp = null;
                }
                if (_tmp == null) {
                    statement.K(2);
                } else {
                    statement.i(2, _tmp);
                }
            }
        };
        this.__insertAdapterOfPodcastEntity = new d_2(__db, 1) {

            @Override
            public final String c() {
                return "INSERT OR REPLACE INTO `Podcast` (`id`,`info`) VALUES (?,?)";
            }

            @Override
            public final void e(f_2 statement, Object item) {
                // The Podcast key comes from getPodcastId, not from getId.
                final PodcastEntity value = (PodcastEntity) item;
                if (value.getPodcastId() == null) {
                    statement.K(1);
                } else {
                    statement.i(1, value.getPodcastId());
                }
                final JsonElement info = value.getInfo();
                final String _tmp;
                if (info != null) {
                    _tmp = info.toString();
                } else {
                    _tmp = null;
                }
                if (_tmp == null) {
                    statement.K(2);
                } else {
                    statement.i(2, _tmp);
                }
            }
        };
    }

    @Override
    public final void insertAudioItem(final AudioItemEntity item) {
        this.__db.b();
        this.__db.c();
        try {
            // Each insert method commits on its own. Calling two of them in a row is not atomic as
            // a pair.
            this.__insertAdapterOfAudioItemEntity.g(item);
            this.__db.o();
        } finally {
            this.__db.j();
        }
    }

    @Override
    public final void insertBook(final BookEntity book) {
        this.__db.b();
        this.__db.c();
        try {
            this.__insertAdapterOfBookEntity.g(book);
            this.__db.o();
        } finally {
            this.__db.j();
        }
    }

    @Override
    public final void insertPodcast(final PodcastEntity podcast) {
        this.__db.b();
        this.__db.c();
        try {
            this.__insertAdapterOfPodcastEntity.g(podcast);
            this.__db.o();
        } finally {
            this.__db.j();
        }
    }
}
