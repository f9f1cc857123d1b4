/*
 * Fragment base class that adds reflective construction, launching itself inside FragmentActivity,
 * bundle-backed argument properties and a set of menu callbacks run whenever the options menu is
 * built.
 */
package com.elvetec.ticfoundation

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import kotlin.reflect.full.createInstance

open class Fragment( contentLayoutId: Int = 0 ) : androidx.fragment.app.Fragment( contentLayoutId) {

    companion object {

        inline fun <reified T : Fragment> newInstance(f: Fragment.()->Unit = {}): T {
            // Needs a constructor that can be called without arguments; f configures the instance
            // before it is returned.
            return T::class.createInstance().apply { f() }
        }

    }

    fun start() {
        // Throws if the fragment is not attached to a context; the activity receives this
        // fragment's class and arguments, not this instance.
        startActivity( FragmentActivity.Intent<androidx.fragment.app.Fragment>( context!!).also { it.fragment = this })
    }

    class ArgumentDelegate<PROPERTY>(val default: PROPERTY? = null) : ReadWriteProperty<Fragment, PROPERTY?> {
        override fun getValue(thisRef: Fragment, property: KProperty<*>): PROPERTY? {
            // A missing key gives null, which falls back to default.
            return thisRef.arguments?.get( property.name) as? PROPERTY ?: default
        }

        override fun setValue(thisRef: Fragment, property: KProperty<*>, value: PROPERTY?) {
            (thisRef.arguments ?: Bundle().also { thisRef.arguments = it }).also {
                // Assigning null removes the key rather than storing null.
                if ( value != null ) it.put( property.name!!, value) else it.remove(property.name)
            }
        }
    }

    inline fun <reified PROPERTY> argument(default: PROPERTY? = null): ArgumentDelegate<PROPERTY> {
        return ArgumentDelegate( default)
    }


    val onCreateOptionsMenu: MutableSet<Fragment.( Menu, MenuInflater)->Unit> = mutableSetOf()
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        onCreateOptionsMenu.forEach { it( menu, inflater) }
    }



}
