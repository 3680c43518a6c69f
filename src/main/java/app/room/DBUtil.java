/*
 * Gives Room utility calls different names. Each method passes its arguments, in the same order,
 * to a single androidx.room.util.DBUtil method and returns that method's result.
 */
package app.room;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.RoomDatabase;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.io.File;
import java.io.IOException;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * Static entry points that only forward to Room's androidx.room.util.DBUtil; they add no checks,
 * so null and failure behavior is whatever those classes do.
 */
public abstract class DBUtil {
    /**
     * Calls Room's dropFtsSyncTriggers on a driver-level SQLiteConnection; init makes the same
     * call for a SupportSQLiteDatabase.
     */
    public static final void attachPackage(SQLiteConnection sQLiteConnection) {
        androidx.room.util.DBUtil.dropFtsSyncTriggers(sQLiteConnection);
    }

    /**
     * Returns Room's readVersion for the file; any IOException it raises reaches the caller
     * unchanged.
     */
    public static final int readInt(File file) throws IOException {
        return androidx.room.util.DBUtil.readVersion(file);
    }

    public static final void init(SupportSQLiteDatabase supportSQLiteDatabase) {
        androidx.room.util.DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
    }

    /**
     * This is a Kotlin suspend call, so the result is delivered through the continuation, and the
     * returned Object may be the suspension marker rather than the coroutine context itself.
     */
    public static final Object invoke(RoomDatabase roomDatabase, boolean inTransaction, Continuation continuation) {
        return androidx.room.util.DBUtil.getCoroutineContext(roomDatabase, inTransaction, continuation);
    }

    public static final Object performBlocking(RoomDatabase roomDatabase, boolean readOnly, boolean inTransaction,
            Function1 function1) {
        return androidx.room.util.DBUtil.performBlocking(roomDatabase, readOnly, inTransaction, function1);
    }

    /**
     * Forwards to performInTransactionSuspending rather than performSuspending, so this method
     * takes no readOnly or inTransaction flags.
     */
    public static final Object runSuspending(RoomDatabase roomDatabase, Function1 function1, Continuation continuation) {
        return androidx.room.util.DBUtil.performInTransactionSuspending(roomDatabase, function1, continuation);
    }

    public static final Object performSuspending(RoomDatabase roomDatabase, boolean readOnly, boolean inTransaction,
            Function1 function1, Continuation continuation) {
        return androidx.room.util.DBUtil.performSuspending(roomDatabase, readOnly, inTransaction, function1, continuation);
    }

    public static final Cursor query(RoomDatabase roomDatabase, SupportSQLiteQuery query, boolean copyCursor,
            CancellationSignal cancellationSignal) {
        return androidx.room.util.DBUtil.query(roomDatabase, query, copyCursor, cancellationSignal);
    }
}
