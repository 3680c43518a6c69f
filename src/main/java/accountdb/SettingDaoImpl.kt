/*
 * Implements SettingDao over the settings table, which holds Id, name and value columns. Reads and
 * writes go through Room's performBlocking on the given RoomDatabase: reads run read-only and
 * writes run inside a transaction. observeEntity wraps the same lookup in createFlow instead. Each
 * query prepares its statement on the supplied connection, binds the name and closes the statement
 * in a finally block. Inserts use the nested SettingInsertAdapter, while update and remove use SQL
 * keyed by name.
 */
package accountdb

import androidx.room.util.performBlocking
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.coroutines.createFlow
import androidx.room.EntityInsertAdapter

import androidx.room.RoomDatabase
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import net.obsavan.android.data.source.local.entity.SettingLocalEntity

class SettingDaoImpl(private val database: RoomDatabase) : SettingDao() {
    private val insertAdapter: EntityInsertAdapter<SettingLocalEntity>

    /**
     * One adapter instance is created per DAO and reused by every insert call.
     */
    init {
        this.insertAdapter = SettingInsertAdapter()
    }

    override fun findEntity(name: String?): SettingLocalEntity? {
        // Runs the read on a read-only connection without a transaction and returns the lambda's
        // result to the caller.
        return performBlocking(database, true, false) { _connection ->
            val _result: SettingLocalEntity?
            val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM settings WHERE name = ? LIMIT 1")
            try {
                var _argIndex = 1
                // A null name binds NULL, and name = NULL never matches in SQL, so the lookup then
                // returns null.
                if (name == null) _stmt.bindNull(_argIndex) else _stmt.bindText(_argIndex, name)
                // Looks up each column's position by name and throws if the result set lacks it,
                // so a missing column fails here instead of reading the wrong field.
                val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "Id")
                val _cursorIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _cursorIndexOfValue: Int = getColumnIndexOrThrow(_stmt, "value")
                // step returns false when no row matched, giving null; LIMIT 1 means at most the
                // first matching row is read, even if several rows share the name.
                if (_stmt.step()) {
                    val _tmpId: Long?
                    if (_stmt.isNull(_cursorIndexOfId)) {
                        _tmpId = null
                    } else {
                        _tmpId = _stmt.getLong(_cursorIndexOfId)
                    }
                    val _tmpName: String?
                    if (_stmt.isNull(_cursorIndexOfName)) {
                        _tmpName = null
                    } else {
                        _tmpName = _stmt.getText(_cursorIndexOfName)
                    }
                    val _tmpValue: String?
                    if (_stmt.isNull(_cursorIndexOfValue)) {
                        _tmpValue = null
                    } else {
                        _tmpValue = _stmt.getText(_cursorIndexOfValue)
                    }
                    _result = SettingLocalEntity(_tmpId, _tmpName, _tmpValue)
                } else {
                    _result = null
                }
            } finally {
                _stmt.close()
            }
            return@performBlocking _result
        }
    }

    override fun observeEntity(name: String?): Flow<SettingLocalEntity?> {
        // createFlow emits the lookup result and emits again after writes that touch the settings
        // table, so collectors see inserts, updates and removals; the false argument runs each
        // query outside a transaction.
        return createFlow(database, false, arrayOf("settings")) { _connection ->
            val _result: SettingLocalEntity?
            val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM settings WHERE name = ? LIMIT 1")
            try {
                var _argIndex = 1
                if (name == null) _stmt.bindNull(_argIndex) else _stmt.bindText(_argIndex, name)
                val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "Id")
                val _cursorIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _cursorIndexOfValue: Int = getColumnIndexOrThrow(_stmt, "value")
                if (_stmt.step()) {
                    val _tmpId: Long?
                    if (_stmt.isNull(_cursorIndexOfId)) {
                        _tmpId = null
                    } else {
                        _tmpId = _stmt.getLong(_cursorIndexOfId)
                    }
                    val _tmpName: String?
                    if (_stmt.isNull(_cursorIndexOfName)) {
                        _tmpName = null
                    } else {
                        _tmpName = _stmt.getText(_cursorIndexOfName)
                    }
                    val _tmpValue: String?
                    if (_stmt.isNull(_cursorIndexOfValue)) {
                        _tmpValue = null
                    } else {
                        _tmpValue = _stmt.getText(_cursorIndexOfValue)
                    }
                    _result = SettingLocalEntity(_tmpId, _tmpName, _tmpValue)
                } else {
                    _result = null
                }
            } finally {
                _stmt.close()
            }
            return@createFlow _result
        }
    }

    /**
     * Writes inside a transaction through the shared adapter; a constraint conflict aborts with an
     * exception instead of replacing the row.
     */
    override fun insert(entity: SettingLocalEntity) {
        performBlocking(database, false, true) { _connection ->
            this@SettingDaoImpl.insertAdapter.insert(_connection, entity)
        }
    }

    /**
     * Deletes every row with this name, or none if the name is absent; a null name deletes
     * nothing, since name = NULL never matches.
     */
    override fun remove(name: String?) {
        performBlocking(database, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM settings WHERE name = ?")
            try {
                var _argIndex = 1
                if (name == null) _stmt.bindNull(_argIndex) else _stmt.bindText(_argIndex, name)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Changes value only on rows that already have this name; a missing or null name updates
     * nothing and adds no row, so a new setting needs insert first.
     */
    override fun update(name: String?, value: String?) {
        performBlocking(database, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare("UPDATE settings SET value = ? WHERE name = ?")
            try {
                var _argIndex = 1
                if (value == null) _stmt.bindNull(_argIndex) else _stmt.bindText(_argIndex, value)
                // value takes placeholder 1 and name placeholder 2, following their order in the
                // SQL text.
                _argIndex = 2
                if (name == null) _stmt.bindNull(_argIndex) else _stmt.bindText(_argIndex, name)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Binds Id, name and value to placeholders 1 to 3, with NULL for each null field.
     */
    internal class SettingInsertAdapter : EntityInsertAdapter<SettingLocalEntity>() {
        protected override fun createQuery(): String {
            return "INSERT OR ABORT INTO `settings` (`Id`,`name`,`value`) VALUES (?,?,?)"
        }

        protected override fun bind(statement: SQLiteStatement, entity: SettingLocalEntity) {
            val id = entity.id
            if (id == null) {
                statement.bindNull(1)
            } else {
                statement.bindLong(1, id)
            }
            val name = entity.name
            if (name == null) {
                statement.bindNull(2)
            } else {
                statement.bindText(2, name)
            }
            val value = entity.value
            if (value == null) {
                statement.bindNull(3)
            } else {
                statement.bindText(3, value)
            }
        }
    }

    companion object {
        /**
         * Each read returns an empty list; nothing is stored in the companion.
         */
        val emptyList: List<Any?>
            get() {
                return kotlin.collections.emptyList()
            }
    }
}
