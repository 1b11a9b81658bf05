/*
 * TagStore keeps the article tags and their version in process-wide mutable fields. saveConfigs
 * writes configs to the database, and loadTags reads the "tagsArticle" row back from it, so tags
 * saved earlier take effect only after loadTags runs again.
 */
package app.data

import app.core.App
import app.data.store.ConfigEntity
import app.view2.getStringField
import com.google.gson.JsonObject

object TagStore {
    var tagsVersion: Int = 0
    var tags: List<Tag> = emptyList()

    /**
     * Rebuilds tags from the stored "list" array. If no "tagsArticle" row is found, tags and
     * tagsVersion keep their previous values.
     */
    fun loadTags() {
        val db = App.db
        val ids = arrayOf("tagsArticle")
        val configList = db.configDao().getByIds(*ids).map { configEntity ->
            Config(configEntity.id, configEntity.version, configEntity.info)
        }

        configList.forEach { config ->
            when (config.id) {
                "tagsArticle" -> {
                    val tagList = ArrayList<JsonObject>()
                    val tagListJsArr = config.info.getAsJsonArray("list")
                    for (tagElem in tagListJsArr) {
                        tagList.add(tagElem.asJsonObject)
                    }
                    // Each tag's id and name are taken from its JSON entry.
                    tags = tagList.map {
                        Tag(
                            getStringField(it, "id"),
                            getStringField(it, "name")
                        )
                    }
                    // The version is set after the list, so tagsVersion matches the tags just
                    // loaded.
                    tagsVersion = config.version
                }
            }
        }

    }
    /**
     * Inserts one ConfigEntity per config, in list order. An empty list writes nothing.
     */
    fun saveConfigs(configList: ArrayList<Config>) {
        val db = App.db
        configList.forEach { config ->
            val configEntity = ConfigEntity(config.id, config.version, config.info)
            db.configDao().insert(configEntity)
        }
    }
}
