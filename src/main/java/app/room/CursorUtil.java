/*
 * Static entry points that look up an index on a SQLiteStatement by name, passing the statement
 * and the name unchanged to a helper and returning its int.
 */
package app.room;

import androidx.sqlite.SQLiteStatement;

public abstract class CursorUtil {
    /**
     * Only this method routes to StatementIndexUtil; the other three go to ColumnIndexUtil.
     */
    public static final int bindNamedArgumentIndex(SQLiteStatement sQLiteStatement, String str) {
        return StatementIndexUtil.bindNamedArgumentIndex(sQLiteStatement, str);
    }

    public static final int getColumnIndex(SQLiteStatement sQLiteStatement, String str) {
        return ColumnIndexUtil.getColumnIndex(sQLiteStatement, str);
    }

    public static final int findParameterIndex(SQLiteStatement sQLiteStatement, String str) {
        return ColumnIndexUtil.findParameterIndex(sQLiteStatement, str);
    }

    public static final int getColumnIndexOrThrow(SQLiteStatement sQLiteStatement, String str) {
        return ColumnIndexUtil.getColumnIndexOrThrow(sQLiteStatement, str);
    }
}
