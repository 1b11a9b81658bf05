/*
 * Configures the app-wide Glide instance so that drawables cross-fade in by default and Glide logs
 * only errors.
 */
package com.talvavio.lingo.common

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.module.AppGlideModule

/**
 * The annotation lets Glide's annotation processor find this module and apply its options at
 * startup.
 */
@GlideModule
class MyGlideApp : AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        builder.setDefaultTransitionOptions(Drawable::class.java, DrawableTransitionOptions.withCrossFade())
        builder.setLogLevel(Log.ERROR)
    }
}
