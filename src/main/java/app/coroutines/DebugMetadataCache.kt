package app.coroutines

import java.lang.reflect.Method

internal object DebugMetadataCache {
    // Reflected methods; each of them may be missing.
    class CacheEntry(
        val getModuleMethod: Method?,
        val getDescriptorMethod: Method?,
        val getStackTraceElementMethod: Method?
    )

    /**
     * EMPTY holds no methods. cache stays null until an entry is stored.
     */
    val EMPTY: CacheEntry = CacheEntry(null, null, null)
    var cache: CacheEntry? = null


}
