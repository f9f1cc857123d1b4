/*
 * Checks runtime permissions and, when some are missing, requests them from the current activity
 * or from the next one created. It then runs success or fallBack according to the grant results.
 * Only one request runs at a time: isWaitingForPermissions guards it, and calls that arrive
 * meanwhile are queued in waitingPermissions as retry closures. When a request finishes, or a
 * check finds nothing missing, the first queued closure runs, removes itself and calls
 * verifyPermission again, which moves on to the next entry.
 */
package com.elvetec.ticfoundation

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat

object Permissions {

    var waitingPermissions: MutableList<() -> Unit> = mutableListOf()
    var isWaitingForPermissions = false

    /**
     * Returns true only when everything is already granted. Otherwise it returns false, and
     * success or fallBack runs later.
     */
    fun verifyPermission(permissions: List<String>, success: () -> Unit = {}, fallBack: () -> Unit = {}): Boolean {

        val deniedPermissions = getMissingPermissions(permissions)

        if (!deniedPermissions.isEmpty()) {

            if (!isWaitingForPermissions) {//Requests new permissions if it is not already waiting for new permissions

                isWaitingForPermissions = true

                // The request is held in a lambda so it can run now or wait for an activity to be
                // created.
                val requestPermissions = { activity: Activity ->

                    val isGrantedObserver = { _: Int, _: Array<out String>, grantResults: IntArray ->

                        val deniedCount = grantResults.count { it != PackageManager.PERMISSION_GRANTED }

                        if (deniedCount == 0) {
                            // deniedCount counts each non-granted result. For example, [GRANTED,
                            // DENIED] gives 1 and goes to fallBack, while an empty results array
                            // gives 0 and reaches success.
                            success()
                        }
                        else {
                            fallBack()
                        }

                        isWaitingForPermissions = false

                        waitingPermissions.firstOrNull()?.invoke()//Will try again with all permissions currently waiting

                        true
                    }

                    Activities.observe(requestPermissionsResult = isGrantedObserver)

                    ActivityCompat.requestPermissions(activity, deniedPermissions.toTypedArray(), 0)
                }

                if (Activities.current != null) {
                    requestPermissions(Activities.current!!)
                }
                else {
                    // When no activity is current, the request waits for the next activity to
                    // reach CREATED.
                    Activities.observe(Activities.State.CREATED to { activity: Activity ->
                        requestPermissions(activity)
                        true
                    })
                }
                return false
            }

            //Add to the waiting list to try again dialing with a user already waiting for new permissions
            waitingPermissions.add(object : () -> Unit {

                override fun invoke() {

                    // An object expression is used so that `this` is the closure itself and it can
                    // remove its own entry. Removing it first lets firstOrNull reach the next
                    // entry, and a retry that is still blocked re-queues at the end.
                    waitingPermissions.remove(this)

                    verifyPermission(permissions, success, fallBack)
                }
            })

            return false
        }

        success()

        waitingPermissions.firstOrNull()?.invoke()//Will try again with all permissions currently waiting

        return true
    }

    fun hasPermissions(permissions: List<String>): Boolean {

        val deniedPermissions = getMissingPermissions(permissions)

        return deniedPermissions.isEmpty()
    }

    /**
     * Keeps the input order. An empty list yields an empty result, so hasPermissions is then true.
     */
    fun getMissingPermissions(permissions: List<String>): List<String> {
        return permissions.filter {
            ActivityCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }
    }

}
