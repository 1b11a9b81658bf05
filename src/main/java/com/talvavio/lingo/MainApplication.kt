/*
 * Sets up the process at startup in a fixed order, since later steps read what earlier ones set:
 * it binds the application context, applies preference defaults on first run or after an upgrade
 * from an older stored version code, and opens the Room database and publishes it through App.db.
 * It then loads tags and the playback queue, reschedules the reminder if needed, applies the saved
 * night mode and tracks started activities. Hilt supplies the worker factory that WorkManager's
 * configuration passes to workers.
 */
package com.talvavio.lingo

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import androidx.work.WorkManager
import app.core.App
import app.core.Preferences
import app.data.TagStore
import app.playback.PlaybackQueue
import app.data.ReminderScheduler as AlarmScheduler
import base.BaseApplication
import com.talvavio.lingo.data.db.AppDB
import com.talvavio.lingo.data.db.ConfigSeedCallback
import dagger.hilt.android.HiltAndroidApp
import java.util.Locale
import javax.inject.Inject
import androidx.room.Room
import app.util.Logger
import app.core.Preferences.Dictionary

@HiltAndroidApp
class MainApplication : BaseApplication(), Configuration.Provider {
	@Inject
	lateinit var workerFactory: HiltWorkerFactory


	/**
	 * WorkManager reads this when it initializes on demand; the getter uses the injected factory,
	 * so it only works after Hilt injects fields during super.onCreate().
	 */
	override val workManagerConfiguration: Configuration
		get() = Configuration.Builder()
			.setWorkerFactory(workerFactory)
			.build()

	override fun onCreate() {
		super.onCreate()
		// Set before the database builder and the WorkManager lookup below read it.
		App.applicationContext = applicationContext
		val sharedPreferences = Preferences.prefs
		val previousVersionCode = sharedPreferences.getInt("versionCode", 0)
		val firstRun: Boolean = sharedPreferences.getLong("lastRunTime", 0L) == 0L
		// The stored version is raised to 47 here, but the branches below still test the old value
		// kept in previousVersionCode, e.g. a stored 20 on a later run enters both upgrade blocks.
		if (previousVersionCode < 47) {
			val editor = sharedPreferences.edit()
			editor.putInt("versionCode", 47)
			editor.apply()
		}
		if (firstRun) {
			val defaultDictionaryName =
				if (Locale.getDefault().language == "ko") "DAUM2" else "NAVER1"
			var dictionary = Dictionary.NAVER1
			// If valueOf rejects the name, the NAVER1 default stays; a Korean default locale picks
			// DAUM2, and any other locale picks NAVER1.
			try {
				dictionary = Dictionary.valueOf(defaultDictionaryName)
			} catch (e: Exception) {
				Logger.error("error", e)
			}
			Preferences.dictionary = dictionary
			Preferences.setTranslateLanguage(Preferences.currentLanguageCode())
			Preferences.reminderTime = Preferences.randomReminderTime()
			Preferences.setReminderSet(true)
		} else if (previousVersionCode < 47) {
			// Apply defaults introduced after the previously installed version
			if (previousVersionCode < 28) {
				// Each threshold reapplies only the defaults newer than the installed version,
				// e.g. 30 resets the reminder defaults only.
				Preferences.setTranslateLanguage(Preferences.currentLanguageCode())
			}
			if (previousVersionCode < 38) {
				Preferences.reminderTime = Preferences.randomReminderTime()
				Preferences.setReminderSet(true)
			}
		}
		// Built while holding AppDB.lock; main-thread queries are allowed, and the two migrations
		// upgrade files at schema 1 or 2.
		val db = synchronized(AppDB.lock) {
			Room.databaseBuilder(App.applicationContext, AppDB::class.java, "lingo.db")
				.allowMainThreadQueries()
				.addCallback(ConfigSeedCallback())
				.addMigrations(AppDB.MIGRATION_1_2)
				.addMigrations(AppDB.MIGRATION_2_3)
				.build()
		}
		// Published before tags and the queue load, so any database access they make finds it set.
		App.db = db
		TagStore.loadTags()
		PlaybackQueue.reload(false)
		// get() blocks onCreate until WorkManager returns the unique work's infos; an empty list
		// counts as nothing pending, so the reminder is scheduled.
		if (Preferences.prefs.getBoolean("reminderSet", false) && Preferences.reminderTime.isNotEmpty()) {
			// Schedule the reminder again when no unfinished reminder work is left
			if (!WorkManager.getInstance(App.applicationContext)
					.getWorkInfosForUniqueWork(AlarmScheduler.workNm).get()
					.any { !it.state.isFinished }) {
				AlarmScheduler.schedule()
			}
		}
		// Any value other than light or dark, including the default, follows the system on API 29
		// and later and follows battery saver on older versions.
		when (Preferences.prefs.getString("theme", "default")!!) {
			"light" -> {
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
			}
			"dark" -> {
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
			}
			else -> {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
				} else {
					AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY)
				}
			}
		}
		registerActivityLifecycleCallbacks(ForegroundTracker())
	}

	/**
	 * Counts activities between onActivityStarted and onActivityStopped and keeps App.playing true
	 * while the count is above zero, e.g. A starts (1), B starts (2), A stops (1, still true), B
	 * stops (0, false); the other callbacks do nothing.
	 */
	private class ForegroundTracker : Application.ActivityLifecycleCallbacks {
		private var startedCount = 0

		override fun onActivityStarted(activity: Activity) {
			++startedCount
			if (startedCount > 0) App.playing = true
		}

		override fun onActivityStopped(activity: Activity) {
			--startedCount
			if (startedCount == 0) App.playing = false
		}

		override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
		override fun onActivityResumed(activity: Activity) {}
		override fun onActivityPaused(activity: Activity) {}
		override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
		override fun onActivityDestroyed(activity: Activity) {}
	}
}
