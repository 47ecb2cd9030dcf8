package coop.nisc.android.core.pojo.reading

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.io.Serializable

/** A time span in epoch milliseconds. */
@Parcelize
data class Interval(var start: Long = 0L, var end: Long = 0L) : Parcelable, Serializable
