/*
 * Anything able to hand out a writable SQLite database.
 */
package db

import android.database.sqlite.SQLiteDatabase

interface OpenHelper {
    fun getWritableDatabase(): SQLiteDatabase
}
