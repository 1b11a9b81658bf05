package app.constraints

import androidx.work.Logger

/**
 * Tag used when logging constraint tracking
 */
val CONSTRAINT_TRACKER_TAG: String = Logger.tagWithPrefix("ConstraintTracker")
