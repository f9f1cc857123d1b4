package com.elvetec.ticfoundation

import java.util.Calendar
import java.util.Date

/**
 * Adds different fields to the date represented by this object.
 *
 * @param fieldsValues Fields to add.
 *
 * @return Date updated.
 */
fun Date.add(vararg fieldsValues: Pair<Int, Int?>): Date {
    // The Calendar uses the default time zone and locale, so fields follow local wall-clock time.
    val cal = Calendar.getInstance()
    cal.time = this
    for (pair in fieldsValues) {
        // A null amount adds 0. Larger fields roll over, so adding 1 MONTH to Jan 31 gives the
        // last day of February.
        cal.add(pair.first, pair.second ?: 0)
    }
    // The receiver itself is changed and returned, so every holder of this Date sees the change.
    time = cal.time.time
    return this
}

/**
 * Removes different fields to the date represented by this object.
 *
 * @param fieldsValues Fields to remove.
 *
 * @return Date updated.
 */
fun Date.remove(vararg fieldsValues: Pair<Int, Int>): Date = add(*fieldsValues.map { it.first to -it.second }.toTypedArray())

/**
 * Get Time interval since now.
 *
 * @receiver Date.
 *
 * @return Interval in msec.
 */
val Date.timeIntervalSinceNow: Long
    get() = this.time - Date().time

/**
 * Sets different fields to the date represented by this object.
 *
 * @param fieldsValues Fields to set.
 *
 * @return Date updated.
 */
fun Date.set(vararg fieldsValues: Pair<Int, Int?>): Date {
    val cal = Calendar.getInstance()
    cal.time = this
    for (pair in fieldsValues) {
        // Unlike add, null here sets the field to 0; MONTH to null gives January.
        cal.set(pair.first, pair.second ?: 0)
    }
    time = cal.time.time
    return this
}

inline val Date.endOfDay: Date
    get() = this.set(HOUR to 23, MINUTE to 59, SECOND to 59, MILLISECOND to 999)

inline val YEAR get() = Calendar.YEAR

inline val MONTH get() = Calendar.MONTH

inline val DAY get() = Calendar.DAY_OF_MONTH

inline val HOUR get() = Calendar.HOUR_OF_DAY

inline val MINUTE get() = Calendar.MINUTE

inline val SECOND get() = Calendar.SECOND

inline val MILLISECOND get() = Calendar.MILLISECOND
