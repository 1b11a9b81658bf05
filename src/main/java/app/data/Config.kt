/*
 * Holds one configuration record: its id, version number and raw JSON.
 */
package app.data

import com.google.gson.JsonObject

data class Config(val id: String, val version: Int, val info: JsonObject)
