/*
 * Base for the caller's schema: its version plus the create and upgrade steps.
 */
package db

import android.database.sqlite.SQLiteDatabase

/** The caller's schema. */
abstract class OpenHelperCallback(val version: Int) {
    abstract fun onCreate(db: SQLiteDatabase)

    abstract fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int)
}
