/*
 * Adapts SQLiteOpenHelper to OpenHelper, sends create and upgrade to the caller's callback, and
 * places the file in the no-backup directory when asked. When opening for writing fails and data
 * loss is allowed, it deletes the database file and opens once more.
 */
package database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import db.OpenHelper
import db.OpenHelperCallback
import java.io.File

class DatabaseOpenHelper(
    private val context: Context,
    name: String,
    private val callback: OpenHelperCallback,
    useNoBackupDirectory: Boolean,
    private val allowDataLossOnRecovery: Boolean
) : SQLiteOpenHelper(
    context,
    if (useNoBackupDirectory) File(context.noBackupFilesDir, name).path else name,
    null,
    callback.version
), OpenHelper {

    override fun onCreate(db: SQLiteDatabase) = callback.onCreate(db)

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) =
        callback.onUpgrade(db, oldVersion, newVersion)

    override fun getWritableDatabase(): SQLiteDatabase = try {
        super.getWritableDatabase()
    } catch (e: SQLiteException) {
        if (!allowDataLossOnRecovery) throw e
        // The file cannot be opened: it is deleted and created again.
        SQLiteDatabase.deleteDatabase(context.getDatabasePath(databaseName))
        // A second failure propagates, since this retry sits outside the try.
        super.getWritableDatabase()
    }
}
