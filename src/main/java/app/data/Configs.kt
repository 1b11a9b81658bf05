/*
 * Configs turns the "configs" array of a JSON object into Config records, each holding its id, its
 * version and the entry's whole JSON.
 */
package app.data

import app.view2.getStringField
import com.google.gson.JsonObject

data class Configs(val info: JsonObject) {
    fun getConfigList(): ArrayList<Config> {
        val result = ArrayList<Config>()

        val configs = info.getAsJsonArray("configs")
        for (configElem in configs) {
            val configInfo = configElem.asJsonObject

            val id = getStringField(configInfo, "id")

            // A missing "ver" becomes 0 through the elvis operator, and an unreadable one is
            // caught and also becomes 0, so a bad version does not stop the list.
            val version = try {
                configInfo.get("ver")?.asInt ?: 0
            } catch (e: Exception) {
                0
            }

            val config = Config(id, version, configInfo)
            result.add(config)
        }
        return result
    }
}
