package app.constraints

import androidx.work.Logger

/**
 * Tag used when logging battery charging state
 */
val BATTERY_CHARGING_TAG: String = Logger.tagWithPrefix("BatteryChrgTracker")
