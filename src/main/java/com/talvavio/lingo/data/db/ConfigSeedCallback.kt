/*
 * A Room callback whose onCreate parses a JSON asset through Configs and writes one Config row per
 * entry. It does not run when an existing file is opened or migrated.
 */
package com.talvavio.lingo.data.db

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import app.core.App
import app.data.Configs
import app.view2.parseJsonObject

// Fills the Config table from the bundled configs.json asset when the database is created.
class ConfigSeedCallback : RoomDatabase.Callback() {
    /**
     * Values are bound as arguments, and info is stored as its toString text. The plain INSERT
     * means two entries sharing an id break the primary key, and execSQL throws.
     */
    override fun onCreate(db: SupportSQLiteDatabase) {
        val json = App.applicationContext.assets.open("configs.json")
            .bufferedReader().use { it.readText() }
        val configs = Configs(parseJsonObject(json))
        for (item in configs.getConfigList()) {
            db.execSQL(
                "INSERT INTO Config(id, version, info) VALUES (?, ?, ?)",
                arrayOf(item.id, item.version, item.info.toString())
            )
        }
    }
}
