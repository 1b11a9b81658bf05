package app.core

import com.bumptech.glide.RequestManager

/** The app's Glide request manager type; no generated API is used, so it is Glide's own. */
typealias GlideRequests = RequestManager
