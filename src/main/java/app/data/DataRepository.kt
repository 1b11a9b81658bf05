/*
 * Wraps API service calls and turns their JSON replies into podcast, book, script, reminder and
 * config models. Most methods catch any exception and pass it to reportError, then return null or
 * an empty list, so callers check for those instead of catching. The reminder call fails silently
 * and the config call only logs. Server configs are also saved to TagStore, and its tags are
 * reloaded.
 */
package app.data

import app.core.App
import app.core.Crypto
import app.network.ApiException
import app.network.ApiService
import app.util.Logger
import app.view2.getStringField
import app.view2.showMessage
import com.talvavio.lingo.data.AudioScript
import com.google.gson.Gson
import javax.inject.Inject

class DataRepository @Inject constructor(val apiService: ApiService) {

    suspend fun requestPodcastAdd(feedUrl: String, save: Boolean): PodcastInfo? {
        try {
            val info = apiService.requestAddPodcast(feedUrl, save)
            // The model's id comes from the reply's "id" field, and the full JSON object is kept
            // alongside it.
            return PodcastInfo(getStringField(info, "id"), info)
        } catch (e: Exception) {
            reportError(e)
            return null
        }
    }

    suspend fun updatePodcastStatus(id: String): PodcastInfo? {
        try {
            val info = apiService.updatePodcastStatus(id)
            return PodcastInfo(getStringField(info, "id"), info)
        } catch (e: Exception) {
            reportError(e)
            return null
        }
    }

    suspend fun getPodcast(id: String, withItems: Boolean): PodcastInfo? {
        try {
            val info = apiService.getPodcast(id, withItems)
            return PodcastInfo(getStringField(info, "id"), info)
        } catch (e: Exception) {
            reportError(e)
            return null
        }
    }

    suspend fun searchPodcast(keyword: String): List<SearchResult> {
        try {
            val result = apiService.searchPodcasts(keyword)
            // Each element of the reply's "list" array becomes one SearchResult, and any failure
            // yields an empty list rather than null.
            val infos = result.getAsJsonArray("list")
            val list = mutableListOf<SearchResult>()
            for (info in infos) {
                list.add(SearchResult(info.asJsonObject))
            }
            return list
        } catch (e: Exception) {
            reportError(e)
            return listOf()
        }
    }

    suspend fun getBook(id: String): Book? {
        try {
            val info = apiService.getBook(id)
            return Book(getStringField(info, "id"), info)
        } catch (e: Exception) {
            reportError(e)
            return null
        }
    }

    suspend fun getAudioScript(type: String, id: String, trans: String?): AudioScript? {
        try {
            val encryptedMsg = apiService.getScript(type, id, trans)
            // The reply is a header line followed by a body. With no newline, indexOf gives -1 and
            // substring throws, which ends in reportError and null.
            val idxLineEnd = encryptedMsg.indexOf('\n')
            val secret = encryptedMsg.substring(0, idxLineEnd)
            val iv = "YOUR_SCRIPT_KEY"
            // Decryption runs in two stages: the header is decrypted with the fixed value to get
            // the key that decrypts the body.
            val msgKey = Crypto.decrypt(secret, iv)
            // get body
            val data = encryptedMsg.substring(idxLineEnd + 1)
            val s = Crypto.decrypt(data, msgKey)
            return Gson().fromJson(s, AudioScript::class.java)
        } catch (e: Exception) {
            reportError(e)
            return null
        }
    }

    suspend fun getNotificationReminder(): NotificationReminder? {
        try {
            val info = apiService.getRemindNotification()
            return NotificationReminder(info)
        } catch (e: Exception) {
            // Failures here are neither logged nor shown to the user.
            return null
        }
    }

    suspend fun getServerConfigs(): Configs? {
        try {
            val prevVersion = TagStore.tagsVersion
            val info = apiService.getConfig(prevVersion)
            val cfg = Configs(info)
            // save configs
            TagStore.saveConfigs(cfg.getConfigList())
            // Configs are saved before loadTags runs, so swapping the two calls would reload tags
            // before this reply's configs are stored.
            TagStore.loadTags()
            return cfg
        } catch (e: Exception) {
            Logger.error("### error >> " + ApiException(e), e)
            return null
        }
    }

    companion object {
        /**
         * Builds an "ERROR: " message from ApiException, logs it with the stack trace and shows it
         * through the application context.
         */
        fun reportError(e: Exception) {
            val message = "ERROR: " + ApiException(e)
            Logger.error("### $message", e)
            App.applicationContext.showMessage(message)
        }
    }
}
