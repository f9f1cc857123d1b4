package com.elvetec.ticfoundation

import android.app.Activity
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.AssetManager
import android.content.res.Resources
import android.graphics.drawable.Drawable
import java.util.Date

/**
 * Gets Application context.
 *
 * @return Application context.
 */
inline val context: Context get() = com.elvetec.ticfoundation.Application.getInstance()

/**
 * Gets Application object.
 */
inline val application get() = com.elvetec.ticfoundation.Application.getInstance()

/**
 * Gets the resources from the context.
 *
 * @return Resources.
 */
inline val resources: Resources
    get() = com.elvetec.ticfoundation.context.resources

/**
 * Get Asset Manager.
 *
 * @return Assets.
 */
inline val assets: AssetManager get() = com.elvetec.ticfoundation.resources.assets

/**
 * Gets current activity.
 *
 * @return Current activity.
 */
inline val currentActivity: Activity?
    get() = Activities.current

inline fun string(resId: Int): String = com.elvetec.ticfoundation.context.string(resId)

inline fun string(resName: String): String = com.elvetec.ticfoundation.context.string(resName)

inline fun color(resId: Int): Int = com.elvetec.ticfoundation.context.color(resId)

inline fun color(resName: String): Int? = com.elvetec.ticfoundation.context.color(resName)

inline fun drawable(resId: Int): Drawable? = com.elvetec.ticfoundation.context.drawable(resId)

inline fun drawable(resName: String): Drawable? = com.elvetec.ticfoundation.context.drawable(resName)

/**
 * This uses the application context; from API 26, starting a service while the app is in the
 * background can throw IllegalStateException.
 */
fun startService(intent: Intent): ComponentName? = com.elvetec.ticfoundation.context.startService(intent)

inline fun <reified T : Service> startService(noinline extras: Intent.() -> Unit) = com.elvetec.ticfoundation.context.startService<T>(extras)

/**
 * Because guard is inline, a return inside elseBlock leaves the calling function.
 */
inline fun guard(condition: Boolean, elseBlock: () -> Unit) {
    if (!condition) elseBlock()
}

/**
 * Obtiene la fecha represetada por la cantidad.
 *
 * @receiver Fecha en milisegundos.
 *
 * @return Fecha.
 */
val Long.date: Date get() = Date(this)

/**
 * The predicate runs before the null check, so for nullable T it must accept null. A null result
 * means either skipped or block returned null.
 */
inline fun <T, R> T.letIf(predicate: (T) -> Boolean, block: (T) -> R): R? {
    return if (predicate(this) && this != null)
        block(this)
    else
        null
}
