/*
 * Backs AppDB with the concrete database: it builds the SQLite open helper, supplies the hooks
 * that create, drop and check the seven tables, and hands out one DAO instance per type.
 * RoomOpenHelper drives those hooks. It calls createAllTables and onCreate for a new file, and
 * onPreMigrate, the migrations, onValidateSchema and onPostMigrate for an older one. It calls
 * onOpen each time. The identity hash written into room_master_table ties the file to this schema.
 * Callbacks held in mCallbacks are told of creation, destructive rebuilds and opening, in list
 * order. clearAllTables empties every table without changing the schema.
 */
package com.talvavio.lingo.data.db

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import java.util.Arrays
import java.util.Collections
import app.data.store.ConfigDao
import app.data.store.ConfigDaoImpl
import app.data.store.EntityDao
import app.data.store.EntityDaoImpl
import app.data.store.FavoriteDao
import app.data.store.FavoriteDaoImpl
import app.data.store.HistoryDao
import app.data.store.HistoryDaoImpl
import app.data.store.PlaylistItemDao
import app.data.store.PlaylistItemDaoImpl

@Suppress("UNCHECKED_CAST", "DEPRECATION")
class AppDB_Impl : AppDB() {
  /**
   * Each DAO is built on first use and then reused. Kotlin's default lazy is synchronized, so
   * concurrent first calls still end up with a single instance bound to this database.
   */
  private val _configDao: Lazy<ConfigDao> = lazy {
    ConfigDaoImpl(this)
  }

  private val _entityDao: Lazy<EntityDao> = lazy {
    EntityDaoImpl(this)
  }

  private val _playlistItemDao: Lazy<PlaylistItemDao> = lazy {
    PlaylistItemDaoImpl(this)
  }

  private val _historyDao: Lazy<HistoryDao> = lazy {
    HistoryDaoImpl(this)
  }

  private val _favoriteDao: Lazy<FavoriteDao> = lazy {
    FavoriteDaoImpl(this)
  }

  /**
   * Wraps the schema hooks below in a RoomOpenHelper and asks the configured factory for the
   * SQLite helper. The 3 given to Delegate must equal the version declared on AppDB.
   */
  protected override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    val _openCallback: RoomOpenHelper = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(3) {
      // Every statement uses IF NOT EXISTS, so a table that already exists is left untouched. The
      // columns created here must be exactly those that onValidateSchema expects. The last two
      // statements record the identity hash, which is the same string passed first to
      // RoomOpenHelper below.
      public override fun createAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `AudioItem` (`type` TEXT NOT NULL, `id` TEXT NOT NULL, `info` TEXT NOT NULL, PRIMARY KEY(`type`, `id`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `Book` (`id` TEXT NOT NULL, `info` TEXT NOT NULL, PRIMARY KEY(`id`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `Podcast` (`id` TEXT NOT NULL, `info` TEXT NOT NULL, PRIMARY KEY(`id`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `PlaylistItem` (`seqNo` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `playlistId` INTEGER NOT NULL, `type` TEXT NOT NULL, `id` TEXT NOT NULL, `playOrder` INTEGER NOT NULL, `timeCreate` INTEGER NOT NULL)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `History` (`seqNo` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT NOT NULL, `id` TEXT NOT NULL, `playbackPosition` INTEGER NOT NULL, `completed` INTEGER NOT NULL, `timeCreate` INTEGER NOT NULL, `timeUpdate` INTEGER NOT NULL)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `Favorite` (`type` TEXT NOT NULL, `id` TEXT NOT NULL, `timeCreate` INTEGER NOT NULL, PRIMARY KEY(`type`, `id`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `Config` (`id` TEXT NOT NULL, `version` INTEGER NOT NULL, `info` TEXT NOT NULL, PRIMARY KEY(`id`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0f327a221b7c33cd6593536fbae341df')")
      }

      // Used when the file is rebuilt instead of migrated. Every table is dropped, so all stored
      // rows are gone before the callbacks hear of it.
      public override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `AudioItem`")
        db.execSQL("DROP TABLE IF EXISTS `Book`")
        db.execSQL("DROP TABLE IF EXISTS `Podcast`")
        db.execSQL("DROP TABLE IF EXISTS `PlaylistItem`")
        db.execSQL("DROP TABLE IF EXISTS `History`")
        db.execSQL("DROP TABLE IF EXISTS `Favorite`")
        db.execSQL("DROP TABLE IF EXISTS `Config`")
        // mCallbacks is nullable; when it is null, no callback is notified.
        if (this@AppDB_Impl.mCallbacks != null) {
          for (i in this@AppDB_Impl.mCallbacks!!.indices) {
            val _callback: RoomDatabase.Callback = this@AppDB_Impl.mCallbacks!!.get(i)
            _callback.onDestructiveMigration(db)
          }
        }
      }

      // Runs once the tables exist in a new file. A callback such as ConfigSeedCallback can insert
      // its first rows here.
      public override fun onCreate(db: SupportSQLiteDatabase) {
        if (this@AppDB_Impl.mCallbacks != null) {
          for (i in this@AppDB_Impl.mCallbacks!!.indices) {
            val _callback: RoomDatabase.Callback = this@AppDB_Impl.mCallbacks!!.get(i)
            _callback.onCreate(db)
          }
        }
      }

      // mDatabase and the invalidation tracker are set before any callback runs, so a callback's
      // onOpen already finds the open handle in place.
      public override fun onOpen(db: SupportSQLiteDatabase) {
        this@AppDB_Impl.mDatabase = db
        this@AppDB_Impl.internalInitInvalidationTracker(db)
        if (this@AppDB_Impl.mCallbacks != null) {
          for (i in this@AppDB_Impl.mCallbacks!!.indices) {
            val _callback: RoomDatabase.Callback = this@AppDB_Impl.mCallbacks!!.get(i)
            _callback.onOpen(db)
          }
        }
      }

      public override fun onPostMigrate(db: SupportSQLiteDatabase) {
      }

      // Removes FTS sync triggers before migrations run. This schema declares no FTS tables, as
      // the empty shadow table map in createInvalidationTracker shows.
      public override fun onPreMigrate(db: SupportSQLiteDatabase) {
        dropFtsSyncTriggers(db)
      }

      // For each table in turn, builds the expected TableInfo and compares it with what
      // TableInfo.read finds in the file. The first mismatch returns an invalid result that names
      // the entity and prints both descriptions, and later tables are not checked. The result is
      // valid only when all seven tables match.
      public override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        val _columnsAudioItem: HashMap<String, TableInfo.Column>  = HashMap<String, TableInfo.Column>(3)
        // The fourth argument is the column's place in the primary key. Here type is 1 and id is
        // 2, mirroring PRIMARY KEY(`type`, `id`), while 0 marks info as outside the key. Swapping
        // these numbers, or the key order in the CREATE statement, makes the comparison fail.
        _columnsAudioItem.put("type", TableInfo.Column("type", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAudioItem.put("id", TableInfo.Column("id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAudioItem.put("info", TableInfo.Column("info", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The empty sets state that the table has no foreign keys and no indices. Adding either in
        // SQL without adding it here would fail this check.
        val _foreignKeysAudioItem: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesAudioItem: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoAudioItem: TableInfo = TableInfo("AudioItem", _columnsAudioItem, _foreignKeysAudioItem, _indicesAudioItem)
        val _existingAudioItem: TableInfo = TableInfo.read(db, "AudioItem")
        if (!_infoAudioItem.equals(_existingAudioItem)) {
          return RoomOpenHelper.ValidationResult(false,
              "AudioItem(com.talvavio.lingo.data.db.AudioItemEntity).\n"
                  + " Expected:\n" + _infoAudioItem + "\n"
                  + " Found:\n" + _existingAudioItem)
        }
        val _columnsBook: HashMap<String, TableInfo.Column>  = HashMap<String, TableInfo.Column>(2)
        _columnsBook.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBook.put("info", TableInfo.Column("info", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysBook: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesBook: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoBook: TableInfo = TableInfo("Book", _columnsBook, _foreignKeysBook, _indicesBook)
        val _existingBook: TableInfo = TableInfo.read(db, "Book")
        if (!_infoBook.equals(_existingBook)) {
          return RoomOpenHelper.ValidationResult(false,
              "Book(com.talvavio.lingo.data.db.BookEntity).\n"
                  + " Expected:\n" + _infoBook + "\n"
                  + " Found:\n" + _existingBook)
        }
        val _columnsPodcast: HashMap<String, TableInfo.Column>  = HashMap<String, TableInfo.Column>(2)
        _columnsPodcast.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPodcast.put("info", TableInfo.Column("info", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPodcast: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesPodcast: HashSet<TableInfo.Index>  = HashSet<TableInfo.Index>(0)
        val _infoPodcast: TableInfo = TableInfo("Podcast", _columnsPodcast, _foreignKeysPodcast, _indicesPodcast)
        val _existingPodcast: TableInfo = TableInfo.read(db, "Podcast")
        if (!_infoPodcast.equals(_existingPodcast)) {
          return RoomOpenHelper.ValidationResult(false,
              "Podcast(com.talvavio.lingo.data.db.PodcastEntity).\n"
                  + " Expected:\n" + _infoPodcast + "\n"
                  + " Found:\n" + _existingPodcast)
        }
        val _columnsPlaylistItem: HashMap<String, TableInfo.Column>   = HashMap<String, TableInfo.Column>(6)
        // seqNo is the only key column, at position 1. The other five are plain NOT NULL columns,
        // matching the AUTOINCREMENT table built by createAllTables and MIGRATION_2_3.
        _columnsPlaylistItem.put("seqNo", TableInfo.Column("seqNo", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlaylistItem.put("playlistId", TableInfo.Column("playlistId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlaylistItem.put("type", TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlaylistItem.put("id", TableInfo.Column("id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlaylistItem.put("playOrder", TableInfo.Column("playOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlaylistItem.put("timeCreate", TableInfo.Column("timeCreate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPlaylistItem: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesPlaylistItem: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoPlaylistItem: TableInfo = TableInfo("PlaylistItem", _columnsPlaylistItem, _foreignKeysPlaylistItem, _indicesPlaylistItem)
        val _existingPlaylistItem: TableInfo = TableInfo.read(db, "PlaylistItem")
        if (!_infoPlaylistItem.equals(_existingPlaylistItem)) {
          return RoomOpenHelper.ValidationResult(false,
              "PlaylistItem(com.talvavio.lingo.data.db.PlaylistItemEntity).\n"
                  + " Expected:\n" + _infoPlaylistItem + "\n"
                  + " Found:\n" + _existingPlaylistItem)
        }
        val _columnsHistory: HashMap<String, TableInfo.Column>   = HashMap<String, TableInfo.Column>(7)
        _columnsHistory.put("seqNo", TableInfo.Column("seqNo", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHistory.put("type", TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHistory.put("id", TableInfo.Column("id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHistory.put("playbackPosition", TableInfo.Column("playbackPosition", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHistory.put("completed", TableInfo.Column("completed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHistory.put("timeCreate", TableInfo.Column("timeCreate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHistory.put("timeUpdate", TableInfo.Column("timeUpdate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysHistory: HashSet< TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesHistory: HashSet< TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoHistory: TableInfo = TableInfo("History", _columnsHistory, _foreignKeysHistory, _indicesHistory)
        val _existingHistory: TableInfo = TableInfo.read(db, "History")
        if (!_infoHistory.equals(_existingHistory)) {
          return RoomOpenHelper.ValidationResult(false,
              "History(com.talvavio.lingo.data.db.HistoryEntity).\n"
                  + " Expected:\n" + _infoHistory + "\n"
                  + " Found:\n" + _existingHistory)
        }
        val _columnsFavorite: HashMap<String, TableInfo.Column>  = HashMap<String, TableInfo.Column>(3)
        _columnsFavorite.put("type", TableInfo.Column("type", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavorite.put("id", TableInfo.Column("id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavorite.put("timeCreate", TableInfo.Column("timeCreate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFavorite: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesFavorite: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoFavorite: TableInfo = TableInfo("Favorite", _columnsFavorite, _foreignKeysFavorite, _indicesFavorite)
        val _existingFavorite: TableInfo = TableInfo.read(db, "Favorite")
        if (!_infoFavorite.equals(_existingFavorite)) {
          return RoomOpenHelper.ValidationResult(false,
              "Favorite(com.talvavio.lingo.data.db.FavoriteEntity).\n"
                  + " Expected:\n" + _infoFavorite + "\n"
                  + " Found:\n" + _existingFavorite)
        }
        val _columnsConfig: HashMap<String, TableInfo.Column>   = HashMap<String, TableInfo.Column>(3)
        // Config is keyed by id alone. This is the shape MIGRATION_1_2 creates, so a file upgraded
        // from version 1 passes this check.
        _columnsConfig.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConfig.put("version", TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConfig.put("info", TableInfo.Column("info", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysConfig: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesConfig: HashSet<TableInfo.Index>  = HashSet<TableInfo.Index>(0)
        val _infoConfig: TableInfo = TableInfo("Config", _columnsConfig, _foreignKeysConfig, _indicesConfig)
        val _existingConfig: TableInfo = TableInfo.read(db, "Config")
        if (!_infoConfig.equals(_existingConfig)) {
          return RoomOpenHelper.ValidationResult(false,
              "Config(com.talvavio.lingo.data.db.ConfigEntity).\n"
                  + " Expected:\n" + _infoConfig + "\n"
                  + " Found:\n" + _existingConfig)
        }
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }, "0f327a221b7c33cd6593536fbae341df", "d1bf2370bb54651f96cb6485a49ce98c")
    // The helper takes the file name from config and uses the RoomOpenHelper as its callback, so
    // every schema hook above runs through it.
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration =
        SupportSQLiteOpenHelper.Configuration(config.context, config.name, _openCallback, false, false)
    val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
    return _helper
  }

  /**
   * Names the seven tables whose changes observers can watch. With no FTS tables or views, the
   * shadow table and view maps stay empty.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: HashMap<String, String>  = HashMap<String, String>(0)
    val _viewTables: HashMap<String, Set<String>> = HashMap<String, Set<String>>(0)
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "AudioItem","Book","Podcast","PlaylistItem","History","Favorite","Config")
  }

  /**
   * Deletes every row but keeps the tables. It refuses to run on the main thread. All the DELETEs
   * share one transaction, so if any of them throws, setTransactionSuccessful is never reached and
   * the whole set rolls back.
   */
  public override fun clearAllTables() {
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      super.beginTransaction()
      _db.execSQL("DELETE FROM `AudioItem`")
      _db.execSQL("DELETE FROM `Book`")
      _db.execSQL("DELETE FROM `Podcast`")
      _db.execSQL("DELETE FROM `PlaylistItem`")
      _db.execSQL("DELETE FROM `History`")
      _db.execSQL("DELETE FROM `Favorite`")
      _db.execSQL("DELETE FROM `Config`")
      super.setTransactionSuccessful()
    } finally {
      // The finally steps run whether or not the deletes succeeded. A full WAL checkpoint writes
      // pending pages back into the main file, and VACUUM then rebuilds it. SQLite rejects VACUUM
      // inside a transaction, so it is skipped while an outer transaction is still open.
      super.endTransaction()
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  /**
   * Returns no automatic migrations, matching the empty autoMigrations list on AppDB. Upgrades
   * rely on Migration objects such as those in AppDB.
   */
  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    return Arrays.asList()
  }

  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _set: HashSet<Class<out AutoMigrationSpec>> = HashSet<Class<out AutoMigrationSpec>>()
    return _set
  }

  /**
   * Every DAO maps to an empty list, so none of them needs a type converter supplied to the
   * builder.
   */
  protected override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>>  = HashMap<Class<*>, List<Class<*>>>()
    _typeConvertersMap.put(EntityDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(PlaylistItemDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(HistoryDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(FavoriteDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(ConfigDao::class.java, Collections.emptyList())
    return _typeConvertersMap
  }

  /**
   * Each accessor returns the single lazily created instance from the fields above.
   */
  public override fun configDao(): ConfigDao  = _configDao.value

  public override fun favoriteDao(): FavoriteDao  = _favoriteDao.value

  public override fun historyDao(): HistoryDao  = _historyDao.value

  public override fun entityDao(): EntityDao  = _entityDao.value

  public override fun playlistItemDao(): PlaylistItemDao  = _playlistItemDao.value
}
