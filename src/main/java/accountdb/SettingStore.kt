package accountdb

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import net.obsavan.android.data.model.SettingModel
import net.obsavan.android.data.source.local.entity.SettingLocalEntity

/**
 * Reads and writes named string settings through abstract storage hooks and adds typed access on
 * top. Getters look a row up with findEntity, convert it via SettingModel.fromEntity and parse the
 * value. The observe methods wrap observeEntity in small Flow adapters that apply the same parsing
 * to every emission. Missing rows, empty values and unparsable text fall back to a default, zero
 * or null depending on the method, while putValue and appendValue look the name up first and then
 * choose update or insert.
 */
abstract class SettingStore {
    /**
     * Maps each emitted setting row to a Boolean; parseBoolean yields true only for "true" in any
     * letter case, so "yes" or "1" emit false, while a missing row or empty value emits
     * defaultValue.
     */
    private class BooleanFlow(
        private val flow: Flow<SettingLocalEntity?>,
        private val defaultValue: Boolean
    ) : Flow<Boolean> {
        private class BooleanFlowCollector(
            private val collector: FlowCollector<Boolean>,
            private val defaultValue: Boolean
        ) : FlowCollector<SettingLocalEntity?> {
            override suspend fun emit(value: SettingLocalEntity?) {
                val v = if (value == null) {
                    this.defaultValue
                } else {
                    val setting = SettingModel.fromEntity(value)
                    if (setting.value.length == 0) this.defaultValue else java.lang.Boolean.parseBoolean(setting.value)
                }
                collector.emit(v)
            }
        }

        /**
         * Every collect starts a fresh collection of the wrapped flow, wrapping the downstream
         * collector so each upstream row is converted before it is passed on.
         */
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            flow.collect(BooleanFlowCollector(collector, defaultValue))
        }
    }

    /**
     * Emits null for a missing row, an empty value, or text parseInt rejects, such as "12a" or
     * "3000000000", which exceeds Int range; "42" emits 42.
     */
    private class IntFlow(
        private val flow: Flow<SettingLocalEntity?>
    ) : Flow<Int?> {
        private class IntFlowCollector(private val collector: FlowCollector<Int?>) :
            FlowCollector<SettingLocalEntity?> {
            override suspend fun emit(value: SettingLocalEntity?) {
                val v = if (value == null) {
                    null
                } else {
                    val setting = SettingModel.fromEntity(value)
                    if (setting.value.length == 0) {
                        null
                    } else {
                        try {
                            Integer.parseInt(setting.value)
                        } catch (ignored: NumberFormatException) {
                            null
                        }
                    }
                }
                collector.emit(v)
            }
        }

        override suspend fun collect(collector: FlowCollector<Int?>) {
            flow.collect(IntFlowCollector(collector))
        }

    }

    private class StringFlow(
        private val flow: Flow<SettingLocalEntity?>
    ) : Flow<String?> {
        /**
         * Passes the raw stored text through; a NullPointerException thrown while converting the
         * row becomes a null emission instead of ending the flow.
         */
        private class StringFlowCollector(private val collector: FlowCollector<String?>) :
            FlowCollector<SettingLocalEntity?> {
            override suspend fun emit(value: SettingLocalEntity?) {
                collector.emit(
                    if (value == null) {
                        null
                    } else {
                        try {
                            val setting = SettingModel.fromEntity(value)
                            setting.value
                        } catch (ignored: NullPointerException) {
                            null
                        }
                    }
                )
            }
        }

        override suspend fun collect(collector: FlowCollector<String?>) {
            flow.collect(StringFlowCollector(collector))
        }
    }

    /**
     * Subclasses supply lookup, observation and writes by name, and the typed methods below work
     * only through these hooks.
     */
    abstract fun findEntity(name: String?): SettingLocalEntity?
    abstract fun observeEntity(name: String?): Flow<SettingLocalEntity?>
    abstract fun insert(entity: SettingLocalEntity)
    abstract fun update(name: String?, value: String?)
    abstract fun remove(name: String?)

    open fun getBoolean(name: String): Boolean {
        val entity = findEntity(name)
        return if (entity != null) {
            val setting = SettingModel.fromEntity(entity)
            // A missing row or empty value reads as false, so callers cannot tell an unset flag
            // from one stored as false.
            if (setting.value.length == 0) false else java.lang.Boolean.parseBoolean(
                setting.value
            )
        } else false
    }

    open fun getBooleanOrDefault(name: String, defaultValue: Boolean): Boolean {
        val entity = findEntity(name)
        return if (entity != null) {
            val setting = SettingModel.fromEntity(entity)
            if (setting.value.length == 0) defaultValue else java.lang.Boolean.parseBoolean(
                setting.value
            )
        } else defaultValue
    }

    open fun observeBoolean(name: String, defaultValue: Boolean): Flow<Boolean> {
        return BooleanFlow(observeEntity(name), defaultValue)
    }

    /**
     * Delegates with 0 as the default, so missing, empty, unparsable and stored "0" values all
     * return 0.
     */
    open fun getInt(name: String): Int {
        return getIntOrDefault(name, 0)
    }

    open fun getIntOrDefault(name: String, defaultValue: Int): Int {
        val entity = findEntity(name)
        return if (entity != null) {
            val setting = SettingModel.fromEntity(entity)
            if (setting.value.length == 0) defaultValue else {
                try {
                    Integer.parseInt(setting.value)
                } catch (ignored: NumberFormatException) {
                    defaultValue
                }
            }
        } else defaultValue
    }

    open fun observeInt(name: String): Flow<Int?> {
        return IntFlow(observeEntity(name))
    }

    /**
     * Follows the same rules as getInt but parses as Long, so values above Int range such as
     * "3000000000" succeed here; failures give 0.
     */
    open fun getLong(name: String): Long {
        val entity = findEntity(name)
        var lval: Long = 0
        if (entity != null) {
            val setting = SettingModel.fromEntity(entity)
            lval = if (setting.value.length == 0) 0 else {
                try {
                    java.lang.Long.parseLong(setting.value)
                } catch (ignored: NumberFormatException) {
                    0
                }
            }
        }
        return lval
    }

    /**
     * Returns the stored text unchanged, including an empty string; only a missing row or a
     * NullPointerException during conversion gives null.
     */
    open fun getString(name: String): String? {
        val entity = findEntity(name)
        return if (entity != null) {
            try {
                SettingModel.fromEntity(entity).value
            } catch (ignored: NullPointerException) {
                null
            }
        } else null
    }

    open fun observeString(name: String): Flow<String?> {
        return StringFlow(observeEntity(name))
    }

    /**
     * Looks the name up first so an existing setting is updated in place, and only an absent one
     * gets a new row with a null id.
     */
    open fun putValue(name: String, value: String) {
        val entity = findEntity(name)
        if (entity != null) {
            update(name, value)

        } else {
            insert(
                SettingLocalEntity(
                    null,
                    name,
                    value
                )
            )
        }
    }

    // Appends to the stored value as a comma-separated list, or creates the setting.
    open fun appendValue(name: String, value: String) {
        val entity = findEntity(name)
        if (entity != null) {
            // The old text is joined as is, with no deduplication: stored "a" plus "b" becomes
            // "a,b", and appending "b" again gives "a,b,b".
            update(name, entity.value + "," + value)
        } else {
            insert(
                SettingLocalEntity(
                    null,
                    name,
                    value
                )
            )
        }
    }
}
