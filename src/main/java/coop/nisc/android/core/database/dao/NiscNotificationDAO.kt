package coop.nisc.android.core.database.dao

import androidx.room.Dao

/** Room access the database offers; no code reads or writes through it yet. */
@Dao
interface NiscNotificationDAO
