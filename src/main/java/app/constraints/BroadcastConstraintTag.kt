package app.constraints

import androidx.work.Logger

/**
 * Tag used when logging broadcast receiver constraints.
 */
val BROADCAST_CONSTRAINT_TAG: String = Logger.tagWithPrefix("BrdcstRcvrCnstrntTrckr")
