/*
 * Single activity that hosts one fragment described by its Intent. The Intent subclass records a
 * fragment's class and arguments as extras. On first creation, the activity rebuilds a fragment
 * from them and adds it to the container. It also forwards new intents and permission results to
 * Activities.
 */
package com.elvetec.ticfoundation

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import kotlin.reflect.full.createInstance

class FragmentActivity( contentLayoutId: Int = R.layout.activity_fragment) : AppCompatActivity(contentLayoutId) {

    companion object {

        fun <FRAGMENT : androidx.fragment.app.Fragment> intent(context: Context, fragment: FRAGMENT) = Intent<FRAGMENT>(context).also {
            it.fragment = fragment
        }

    }

    class Intent<FRAGMENT: androidx.fragment.app.Fragment> (context: Context) : android.content.Intent( context, FragmentActivity::class.java) {

        /**
         * Each delegated property is stored as an extra keyed by the property name, and assigning
         * null removes that extra.
         */
        open class ExtraDelegate<PROPERTY>(val default: PROPERTY? = null) : ReadWriteProperty<android.content.Intent, PROPERTY?> {
            override fun getValue(thisRef: android.content.Intent, property: KProperty<*>): PROPERTY? {
                return thisRef.getAnyExtra( property.name!!, default)
            }
            override fun setValue(thisRef: android.content.Intent, property: KProperty<*>, value: PROPERTY?) {
                if ( value != null ) thisRef.putAnyExtra( property.name!!, value) else thisRef.removeExtra(property.name)
            }
        }

        inline fun <reified PROPERTY> extra( default: PROPERTY? = null) = ExtraDelegate( default)


        /**
         * Stored as extras named "fragmentClass" (the Java class, which is Serializable) and
         * "fragmentArguments".
         */
        private var fragmentClass: Class<out FRAGMENT>? by extra()
        private var fragmentArguments: Bundle? by extra( Bundle())

        fun fragment(fragment: FRAGMENT) = apply { this.fragment = fragment }
        var fragment: FRAGMENT?
            get() {
                // Builds a fresh instance on each read, so two reads give two different fragments;
                // the class needs a constructor callable without arguments.
                return fragmentClass?.kotlin?.createInstance()?.also {
                    it.arguments = fragmentArguments
                }
            }
            set(value) {
                // Setting null clears both extras.
                fragmentClass = value?.let { it.javaClass }
                fragmentArguments = value?.arguments
            }

    }


    /**
     * Looked up on first access, which in onCreate comes after super.onCreate has set the layout.
     */
    val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setSupportActionBar(toolbar)
        // The up arrow shows only when a parent activity is declared.
        supportActionBar?.setDisplayHomeAsUpEnabled( parentActivityIntent != null)
        // On recreation, the fragment manager restores its fragments itself, so adding again would
        // duplicate them. The system delivers a plain Intent, so its extras are read through an
        // Intent of this class.
        if ( savedInstanceState == null ) {
            Intent<androidx.fragment.app.Fragment>(this).apply { putExtras(intent) }.fragment?.let { pushFragment(it) }
        }
    }

    fun pushFragment( fragment: androidx.fragment.app.Fragment) {
        // Adds rather than replaces, so each push stacks another fragment in the container, and no
        // back-stack entry is recorded.
        supportFragmentManager
                .beginTransaction()
                .add(R.id.container, fragment)
                .commit()
    }

    override fun onNewIntent(intent: android.content.Intent?) {
        super.onNewIntent(intent)
        // Replaces getIntent so that later reads see the newest intent before Activities is
        // notified.
        setIntent(intent)
        Activities.onActivityNewIntent( this, intent)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results are passed on to Activities after the default handling.
        Activities.onRequestPermissionsResult( requestCode, permissions, grantResults)
    }

}
