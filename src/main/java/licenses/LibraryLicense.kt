package licenses

/**
 * ライブラリと関連するライセンス全文.
 *
 * @property name ライブラリ名.
 * @property terms ライセンス全文.
 */
data class LibraryLicense(
    val name: String,
    val terms: String
)
