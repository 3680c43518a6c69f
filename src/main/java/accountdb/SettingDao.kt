package accountdb

/**
 * The name SettingDaoImpl extends: the settings table access that SettingStore declares.
 */
typealias SettingDao = SettingStore
