/*
 * Reads and writes app settings in the default-named SharedPreferences file through computed
 * properties, so each access goes back to storage instead of a cached copy. playMode is the
 * exception: it is read once when the object initialises. Read helpers supply defaults for absent
 * keys, and write helpers apply changes asynchronously. The nested Dictionary enum turns a
 * looked-up word into a search URL for the chosen dictionary service and reads the custom template
 * from the same preferences.
 */
package app.core

import android.content.Context
import com.talvavio.lingo.R
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import app.player.ui.RepeatMode
import app.util.Logger

object Preferences {
    /**
     * Fetched again on every access. The packageName_preferences name matches the file
     * PreferenceManager uses as its default, so both share the same values.
     */
    val prefs get() = App.applicationContext.let {
        it.getSharedPreferences("${it.packageName}_preferences", Context.MODE_PRIVATE)
    }

    /**
     * Evaluated once at object initialisation. enumValueOf throws IllegalArgumentException if the
     * stored name matches no RepeatMode constant.
     */
    var playMode = enumValueOf<RepeatMode>(prefs.getString("playMode", "SEQUENCE") !!)

    var dictionary: Dictionary
        get() = readDictionary()
        set(value) {
            writeDictionary(value)
        }

    val playerActionWhenPopup: String
        get() = readPlayerActionWhenPopup()

    val playerTextFont: String
        get() = readPlayerTextFont()

    var reminderTime: String
        get() = readReminderTime()
        set(value) {
            writeReminderTime(value)
        }

    val studyRepeatCount : Int
        get() = readStudyRepeatCount()

    val studyTextFont: String
        get() = readStudyTextFont()

    var subscriptionType: String
        get() = readSubscriptionType()
        set(value) {
            writeSubscriptionType(value)
        }

    private fun readDictionary(): Dictionary {
        // A missing key yields NAVER1 without logging. A stored name that matches no constant
        // makes valueOf throw; the error is logged and NAVER1 is returned.
        val storedName = prefs.getString("dictionary", null)?: return Dictionary.NAVER1

        return try {
            Dictionary.valueOf(storedName)
        } catch (e: Exception) {
            Logger.error("error", e)
            Dictionary.NAVER1
        }
    }

    private fun readPlayerActionWhenPopup(): String = prefs.getString("playerActionWhenPopup", "pause") !!

    private fun readPlayerTextFont(): String = prefs.getString("playerTextFont", "sans-serif") !!

    private fun readReminderTime(): String {
        return prefs.getString("reminderTime", "") !!
    }

    private fun readStudyRepeatCount(): Int {
        return prefs.getInt("studyRepeatCount", 2)
    }

    private fun readStudyTextFont(): String = prefs.getString("studyTextFont", "sans-serif") !!

    private fun readSubscriptionType(): String {
        return prefs.getString("subscriptionType", "none") !!
    }

    fun currentLanguageCode(): String {
        // Takes the lowercased language of the default locale. For example, fr is kept only if it
        // appears in the supported list; the listed aliases are remapped, and anything else,
        // including English, becomes ko.
        var langCd = Locale.getDefault().language.lowercase(Locale.ROOT)

        if(langCd != "en") {
            val res = App.applicationContext.resources
            val langCdList = res.getStringArray(R.array.support_trans_lang_cd_list)

            langCd = when {
                langCd in langCdList -> langCd
                langCd == "zh-cn" -> "zh"
                langCd == "iw" -> "he"
                langCd == "jw" -> "jv"
                else -> "ko"
            }
        } else langCd = "ko"

        return langCd
    }

    fun randomReminderTime(): String {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 8)
        calendar.set(Calendar.MINUTE, 0)

        // The range is inclusive, so diff runs from 0 to 18 and the time spans 08:00 to 09:30 in
        // 5-minute steps; diff 7 gives 08:35.
        val diff = (0..18).random()
        if (diff != 0) {
            calendar.add(Calendar.MINUTE, 5 * diff)
        }

        // Only hours and minutes are formatted, so the seconds left over from the current time do
        // not show.
        return SimpleDateFormat("HH:mm", Locale.getDefault()).format(calendar.time)
    }

    fun setAlarmSleepTime(value: Long) {
        prefs.edit().apply {
            putLong("alarmSleepTime", value)
            apply()
        }
    }

    private fun writeDictionary(value: Dictionary) {
        prefs.edit().apply {
            putString("dictionary", value.name)
            apply()
        }
    }

    fun setReminderSet(value: Boolean) {
        prefs.edit().apply {
            putBoolean("reminderSet", value)
            apply()
        }
    }

    private fun writeReminderTime(value: String) {
        prefs.edit().apply {
            putString("reminderTime", value)
            apply()
        }
    }

    private fun writeSubscriptionType(type: String) {
        prefs.edit().apply {
            putString("subscriptionType", type)
            apply()
        }
    }

    fun setTranslateLanguage(langCd: String) {
        prefs.edit().apply {
            putString("transLangCd", langCd)
            apply()
        }
    }

    enum class Dictionary {
        DAUM1, DAUM2, NAVER1, NAVER2, WIKI, GOOGLE, CUSTOM;

        fun getLabel(context: Context): String = when(this) {
            DAUM1 -> context.getString(R.string.settings_dictionary_daum1)
            DAUM2 -> context.getString(R.string.settings_dictionary_daum2)
            NAVER1 -> context.getString(R.string.settings_dictionary_naver1)
            NAVER2 -> context.getString(R.string.settings_dictionary_naver2)
            WIKI -> context.getString(R.string.settings_dictionary_wiki)
            GOOGLE -> context.getString(R.string.settings_dictionary_google)
            CUSTOM -> context.getString(R.string.settings_dictionary_custom)
        }

        fun buildSearchUrl(word: String): String {
            // The word is encoded as form data, so ice cream becomes ice+cream in every URL below.
            val keyword = URLEncoder.encode(word, "UTF-8")
            return when (this) {
                DAUM1-> "https://dic.daum.net/search.do?dic=ee&q=$keyword"
                DAUM2 -> "https://dic.daum.net/search.do?dic=eng&q=$keyword"
                NAVER1 -> "https://en.dict.naver.com/#/search?range=english&query=$keyword"
                NAVER2 -> "https://en.dict.naver.com/#/search?range=all&query=$keyword"
                WIKI-> "https://en.wikipedia.org/wiki/$keyword"
                GOOGLE-> "https://translate.google.com/?sl=en&text=$keyword"
                CUSTOM -> {
                    val url = prefs.getString("dictionaryCustomUrl", "https://google.com/search?q=@word") !!
                    // An empty stored template gives about:blank rather than an empty address.
                    if (url.isEmpty()) {
                        "about:blank"
                    } else {
                        val customUrl = prefs.getString("dictionaryCustomUrl", "https://google.com/search?q=@word") !!
                        // Every @word placeholder is replaced, so the default template with ice
                        // cream ends in q=ice+cream.
                        customUrl.replace("@word", keyword)
                    }
                }
            }
        }
    }

    enum class PopupAction { POPUP, PLAY, TRANSLATE, DICTIONARY }
}
