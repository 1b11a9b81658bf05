package app.constraints

import androidx.work.Logger

/**
 * Tag used when logging storage-not-low state.
 */
val STORAGE_NOT_LOW_TAG: String = Logger.tagWithPrefix("StorageNotLowTracker")
