package support

/**
 * Run after each reminder job (ReminderWorker's finally block). The job keeps nothing open
 * between runs (its image request is complete once it returns), so there is nothing to free.
 */
object ResourceCleaner {
    fun release() {}
}
