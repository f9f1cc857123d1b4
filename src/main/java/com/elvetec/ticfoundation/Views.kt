package com.elvetec.ticfoundation

import android.content.ContextWrapper
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner

/**
 * Lookups on views, used by the View extensions.
 */
object Views {

    /**
     * The view lifecycle of the fragment that holds the view, else the activity (or any other
     * LifecycleOwner) its context wraps; null when there is none.
     */
    fun lifecycleOwner(view: View): LifecycleOwner? =
        try {
            FragmentManager.findFragment<androidx.fragment.app.Fragment>(view).viewLifecycleOwner
        } catch (e: IllegalStateException) {
            generateSequence(view.context) { (it as? ContextWrapper)?.baseContext }.firstOrNull { it is LifecycleOwner } as LifecycleOwner?
        }
}
