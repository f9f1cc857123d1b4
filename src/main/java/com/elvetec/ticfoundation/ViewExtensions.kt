/*
 * Extends views with text that hides itself when empty, tint colors read and written across
 * several view kinds, layout inflation into a ViewGroup, and a foreground drawable that works
 * across API levels. tintColor wraps tintColors as a single-color state list. tintColors picks its
 * behavior by view type and recurses into the children of a ViewGroup. clickableForeground builds
 * on foregroundCompat, which works on every view from API 23 but only on FrameLayout below that.
 */
package com.elvetec.ticfoundation

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.children

val View.lifecycleOwner get() = Views.lifecycleOwner(this)

var TextView.textOrGone
    get() = text
    set(value) {
        text = value
        // Checks the text after it is assigned, so null or "" makes the view GONE, taking no
        // layout space; any other text makes it visible.
        visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

var View.tintColor: Int?
    get() {
        // Reports only the default color of the state list, or null when no list is set.
        return tintColors?.defaultColor
    }
    set(value) {
        // Null clears the tint; a color becomes a list that applies it in every state.
        tintColors = value?.let { ColorStateList.valueOf(it) }
    }

var View.tintColors: ColorStateList?
    get() {
        // A ViewGroup reports its first child's tint, recursively, and an empty group gives null.
        // Views of any other kind report transparent rather than null.
        return when (this) {
            is TextView -> textColors
            is AppCompatImageView -> supportImageTintList
            is AppCompatImageButton -> supportImageTintList
            is ProgressBar -> indeterminateTintList
            is ViewGroup -> children.firstOrNull()?.tintColors
            else -> ColorStateList.valueOf(Color.TRANSPARENT)
        }
    }
    set(value) {
        when (this) {
            is TextView -> {
                setTextColor(value)
            }
            is AppCompatImageView -> {
                supportImageTintList = value
            }
            is AppCompatImageButton -> {
                supportImageTintList = value
            }
            is ProgressBar -> {
                indeterminateTintList = value
            }
            is ViewGroup -> {
                // Tints the current children recursively. The listener below replaces any
                // hierarchy listener already on the group and tints children added later with the
                // same value.
                children.iterator().forEach {
                    it.tintColors = value
                }
                setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
                    override fun onChildViewAdded(parent: View?, child: View?) {
                        child?.tintColors = value
                    }
                    override fun onChildViewRemoved(parent: View?, child: View?) {

                    }
                })
            }
            else -> {

            }
        }
    }

/**
 * With the default attachToRoot of false, the group only supplies layout params and the returned
 * view is not added to it.
 */
fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(
        layoutRes,
        this,
        attachToRoot
    )


var View.foregroundCompat: Drawable?
    get() {
        // Before API 23 only FrameLayout has a foreground, so other views read null and ignore
        // writes.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            foreground
        } else {
            if (this is FrameLayout) {
                foreground
            } else {
                null
            }
        }
    }
    set(value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            foreground = value
        } else {
            if (this is FrameLayout) {
                foreground = value
            }
        }
    }

var View.clickableForeground: Boolean
    get() {
        return foregroundCompat != null
    }
    set(value) {
        foregroundCompat = if (value) {
            // True applies the theme's selectableItemBackground drawable. False removes any
            // foreground, even one set elsewhere, and the getter reports true for any foreground
            // at all.
            context.styledAttributes(android.R.attr.selectableItemBackground) { typedArray -> typedArray.getDrawable(0) }
        } else {
            null
        }
    }
