package network

import okhttp3.Cache

/** The HTTP disk cache under cacheDir/http_cache, created on first use. */
object HttpCache {
    var cacheDisk: Cache? = null
}
