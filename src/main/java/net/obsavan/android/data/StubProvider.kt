/*
 * Declares a content provider that stores and serves no data: reads, type lookups and inserts
 * return null, and deletes and updates report zero changed rows, so any client sees an empty
 * source.
 */
package net.obsavan.android.data

import android.content.ContentProvider
import android.content.ContentValues
import android.net.Uri

class StubProvider : ContentProvider() {
    /**
     * Returning true tells the platform the provider loaded, since there is nothing to set up.
     */
    override fun onCreate(): Boolean {
        return true
    }

    override fun query(
        uri: Uri, projection: Array<out String>?, selection: String?,
        selectionArgs: Array<out String>?, sortOrder: String?
    ): Nothing? {
        return null
    }

    override fun getType(uri: Uri): Nothing? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Nothing? {
        return null
    }

    override fun delete(
        uri: Uri, selection: String?, selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

    override fun update(
        uri: Uri, values: ContentValues?, selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }
}
