/*
 * Tints every toolbar menu icon with one color, wrapping each drawable through DrawableCompat
 * first.
 */
package com.elvetec.ticextensions

import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.children

class TICToolbar {
    fun Toolbar.tint(color: Int) {
        for (item in menu.children) {
            val icon = item.icon ?: continue
            val drawable = DrawableCompat.wrap(icon)
            DrawableCompat.setTint(drawable, color)
            // The wrapped copy is set back so the item shows the tint.
            item.icon = drawable
        }
    }
}
