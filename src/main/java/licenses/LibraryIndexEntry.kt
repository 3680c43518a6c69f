package licenses

/**
 * ライブラリ名と部分文字列であるライセンス全文のインデックス情報.
 *
 * @property name ライブラリ名.
 * @property offset ファイル内のバイト単位の部分文字列の開始位置.
 * @property length ファイルからの部分文字列のバイト数.
 */
internal data class LibraryIndexEntry(
    val name: String,
    val offset: Int,
    val length: Int
) {
    override fun toString(): String = "Library(name=$name, offset=$offset, length=$length)"
}
