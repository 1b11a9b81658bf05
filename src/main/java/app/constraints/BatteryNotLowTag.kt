package app.constraints

import androidx.work.Logger

/**
 * Tag used when logging battery-not-low state
 */
val BATTERY_NOT_LOW_TAG: String = Logger.tagWithPrefix("BatteryNotLowTracker")
