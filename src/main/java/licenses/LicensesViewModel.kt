/*
 * Builds the list shown on the license screen. On creation it reads an index raw resource on the
 * IO dispatcher, then reads each entry's byte range from a separate terms resource and publishes
 * the list sorted by name. The state starts as an empty list, so observers see nothing until
 * loading finishes. FACTORY is how the ViewModel receives its Application.
 */
package licenses

import android.app.Application
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obsavan.android.ZaimApplication
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder as ViewModelInitializerBuilder
import app.res.RawResources
import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * ライセンス一覧画面のViewModel.
 */
class LicensesViewModel(private val application: Application) : ViewModel() {

    /** ライセンス一覧. */
    private val mutableLicenses = MutableStateFlow(emptyList<LibraryLicense>())
    /**
     * Read-only view of the list; only the init coroutine writes to it.
     */
    val licenses = mutableLicenses.asStateFlow()

    /** ライセンス一覧を読み込み、ライブラリ名順に並べて公開する. */
    init {
        viewModelScope.launch {
            // Entries are read one after another, and the terms resource is reopened for each
            // entry.
            val entries = readIndexAsync(this@LicensesViewModel.application)
            // compareValues on strings sorts by code point, so uppercase names come before
            // lowercase ones.
            mutableLicenses.value = entries.map {
                LibraryLicense(
                    it.name,
                    readLicenseTextAsync(this@LicensesViewModel.application, it)
                )
            }.sortedWith { a, b -> compareValues(a.name, b.name) }
        }
    }

    /** Viewmodelにバインドするインスタンスの生成を担うファクトリ. */
    companion object {

        /** ViewModelにバインドするファクトリ. */
        val FACTORY = ViewModelInitializerBuilder().apply {
            addInitializer(LicensesViewModel::class) {
                val application = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
                // Fails with IllegalStateException when the application is not a ZaimApplication.
                check(application is ZaimApplication)

                LicensesViewModel(application)
            }
        }.build()
    }

    /**
     * インデックスファイルを読み込んで、ライブラリ名と部分文字列であるライセンス全文の
     * インデックス情報のリストを返す.
     *
     * @param context アプリケーションコンテキスト.
     * @return ライブラリ名とライセンスのインデックス情報のリスト.
     */
    private suspend fun readIndexAsync(context: Context): List<LibraryIndexEntry> =
        withContext(Dispatchers.IO) {
            context.resources.openRawResource(RawResources.licenseIndex).use { inputStream ->
                BufferedReader(InputStreamReader(inputStream, "UTF-8")).use { reader ->
                    val libraries = mutableListOf<LibraryIndexEntry>()

                    while (true) {
                        val line = reader.readLine() ?: break
                        // Each line has the form "offset,length:name"; limit 2 keeps any further
                        // colons in the name, so "120,45:a:b" gives name "a:b", offset 120 and
                        // length 45.
                        val halfLine = line.split(':', limit = 2)
                        val idxes = halfLine[0].split(',').map { it.toInt() }
                        libraries += LibraryIndexEntry(halfLine[1], idxes[0], idxes[1])
                    }

                    libraries.toList()
                }
            }
        }

    /**
     * ライブラリと関連するライセンス全文のインデックス情報を元に、
     * ライセンス全文を読み込んで返す.
     *
     * @param context アプリケーションコンテキスト.
     * @param index インデックス情報.
     * @return ライブラリに関連するライセンス全文.
     */
    private suspend fun readLicenseTextAsync(
        context: Context,
        index: LibraryIndexEntry
    ): String = withContext(Dispatchers.IO) {
        context.resources.openRawResource(RawResources.licenseTerms).use { inputStream ->
            val buf = ByteArray(index.length)
            // Offset and length count bytes, so the text is decoded only after the exact slice is
            // read.
            inputStream.skip(index.offset.toLong())
            inputStream.read(buf, 0, index.length)

            // The slice is decoded as UTF-8, so its offset and length must fall on character
            // boundaries.
            String(buf, Charsets.UTF_8)
        }
    }
}
