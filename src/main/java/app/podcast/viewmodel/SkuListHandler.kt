package app.podcast.viewmodel

import com.android.billingclient.api.SkuDetails

/** Receives the SKU details found, or an error message when the query failed. */
typealias SkuListHandler = (List<SkuDetails>?, String?) -> Unit
