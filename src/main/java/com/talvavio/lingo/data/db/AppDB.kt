/*
 * Declares the Room database over seven entity tables at schema version 3, with one accessor per
 * DAO and the hand-written migrations that bring a version 1 or 2 file up to 3. AppDB_Impl creates
 * the tables, checks their shape and builds the DAOs. The SQL in each migration must leave every
 * table exactly in the shape AppDB_Impl validates, or opening the database fails.
 */
package com.talvavio.lingo.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.data.store.AudioItemEntity
import app.data.store.BookEntity
import app.data.store.ConfigDao
import app.data.store.ConfigEntity
import app.data.store.EntityDao
import app.data.store.FavoriteDao
import app.data.store.FavoriteEntity
import app.data.store.HistoryDao
import app.data.store.HistoryEntity
import app.data.store.PlaylistItemEntity
import app.data.store.PodcastEntity
import app.data.store.PlaylistItemDao

/**
 * The version here and the Delegate(3) in AppDB_Impl describe the same schema. The entity list
 * matches the seven tables that AppDB_Impl creates, validates and tracks.
 */
@Database(
    entities = [
        AudioItemEntity::class,
        BookEntity::class,
        PodcastEntity::class,
        PlaylistItemEntity::class,
        HistoryEntity::class,
        FavoriteEntity::class,
        ConfigEntity::class
    ],
    version = 3,
    exportSchema = true,
    autoMigrations = []
)
abstract class AppDB : RoomDatabase() {

    /////////////// dao
    abstract fun configDao(): ConfigDao
    abstract fun entityDao(): EntityDao
    abstract fun playlistItemDao(): PlaylistItemDao
    abstract fun historyDao(): HistoryDao
    abstract fun favoriteDao(): FavoriteDao

    companion object {
        /** Held while the database is built (MainApplication). */
        val lock = Any()

        /**
         * Only adds the Config table and leaves every other table untouched. Its columns, NOT NULL
         * flags and single-column key match what AppDB_Impl checks for Config.
         */
        @JvmField
        val MIGRATION_1_2:Migration = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `Config` (" +
                            "`id` TEXT NOT NULL, " +
                            "`version` INTEGER NOT NULL, " +
                            "`info` TEXT NOT NULL, " +
                            "PRIMARY KEY(`id`)" +
                            ")"
                )
            }
        }
        /////////////// migration
        @JvmField
        val MIGRATION_2_3 = object : Migration(2, 3) {
            // PlaylistItem and History are dropped before they are created again, so every
            // existing row in those two tables is lost. Both come back with an AUTOINCREMENT seqNo
            // key.
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `PlaylistItem`")
                db.execSQL("DROP TABLE IF EXISTS `History`")

                db.execSQL("CREATE TABLE IF NOT EXISTS `PlaylistItem` (`seqNo` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `playlistId` INTEGER NOT NULL, `type` TEXT NOT NULL, `id` TEXT NOT NULL, `playOrder` INTEGER NOT NULL, `timeCreate` INTEGER NOT NULL)")
                db.execSQL("CREATE TABLE IF NOT EXISTS `History` (`seqNo` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT NOT NULL, `id` TEXT NOT NULL, `playbackPosition` INTEGER NOT NULL, `completed` INTEGER NOT NULL, `timeCreate` INTEGER NOT NULL, `timeUpdate` INTEGER NOT NULL)")
                // Book, Podcast and Favorite use IF NOT EXISTS, so a table already present at
                // version 2 is kept as it is and must already have the validated shape.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Book` (`id` TEXT NOT NULL, `info` TEXT NOT NULL, PRIMARY KEY(`id`))")
                db.execSQL("CREATE TABLE IF NOT EXISTS `Podcast` (`id` TEXT NOT NULL, `info` TEXT NOT NULL, PRIMARY KEY(`id`))")
                db.execSQL("CREATE TABLE IF NOT EXISTS `Favorite` (`type` TEXT NOT NULL, `id` TEXT NOT NULL, `timeCreate` INTEGER NOT NULL, PRIMARY KEY(`type`, `id`))")
            }
        }
    }
}
