/*
 * Adds Context helpers that fetch strings, drawables and colors by id or by resource name, read
 * colors from the current theme, and start an activity or service by class. All name lookups go
 * through resourceId, which turns the platform's 0 for an unknown name into null.
 */
package com.elvetec.ticfoundation

import android.app.Activity
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt

/*
 * Package management
 */

val Context.packageInfo: PackageInfo
    get() = packageManager.getPackageInfo(packageName, 0)

/*
 * Resources
 */

fun Context.resourceId(name: String, defType: String): Int? =
    resources.getIdentifier(name, defType, packageName).takeIf { it != 0 }

fun Context.resourceName(resId: Int): String =
    resources.getResourceEntryName(resId)

/**
 * Same lookup as resourceName, but as a plain function that takes the context as a parameter.
 */
fun getName(context: Context, id: Int): String? = context.resources.getResourceEntryName(id)

/*
 * Strings
 */

fun Context.string(resId: Int): String =
    getString(resId)

/**
 * An unknown name gives an empty string, not null.
 */
fun Context.string(resName: String): String =
    stringId(resName)?.let { getString(it) } ?: ""

fun Context.stringId(resName: String): Int? =
    resourceId(resName, "string")

/*
 * Drawables
 */

fun Context.drawable(resId: Int): Drawable? = getDrawable(resId)

fun Context.drawable(resName: String): Drawable? =
    drawableId(resName)?.let { drawable(it) }

fun Context.drawableId(resName: String): Int? =
    resourceId(resName, "drawable")

/*
 * Colors
 */

fun Context.color(resId: Int): Int =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // From API 23 the call takes a theme; null applies none.
        resources.getColor(resId, null)
    } else {
        @Suppress("DEPRECATION")
        resources.getColor(resId)
    }

fun Context.color(resName: String): Int? =
    colorId(resName)?.let { color(it) }

fun Context.colorId(resName: String): Int? =
    resourceId(resName, "color")

val Context.colorPrimary: Int get() = themeColor(R.attr.colorPrimary)

val Context.colorPrimaryDark: Int get() = themeColor(R.attr.colorPrimaryDark)

val Context.colorAccent: Int get() = themeColor(R.attr.colorAccent)

@ColorInt
fun Context.themeColor(@AttrRes resId: Int): Int = styledAttributes(resId) {
    // Index 0 is the only requested attribute; transparent is returned if it holds no color.
    it.getColor(0, Color.TRANSPARENT)
}

fun <T> Context.styledAttributes(resId: Int, block: (TypedArray) -> T): T = obtainStyledAttributes(intArrayOf(resId)).use {
    block(it)
}

/**
 * Recycles the array after block returns, so the result must not depend on the array staying
 * valid.
 */
fun <T> TypedArray.use(block: (TypedArray) -> T): T = block(this).also { recycle() }

inline fun <reified T : Activity> Context.start(extras: Intent.() -> Unit) {
    val intent = Intent(this, T::class.java)
    // The caller's block fills in extras or flags before the intent is sent.
    extras(intent)
    startActivity(intent)
}

@JvmName("startService")
inline fun <reified T : Service> Context.startService(extras: Intent.() -> Unit) {
    val intent = Intent(this, T::class.java)
    extras(intent)
    startService(intent)
}
