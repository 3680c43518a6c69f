package app.onboarding

/**
 * オンボーディングにて利用するサービスの選択画面のUIステートクラス
 * @param isLoading ローディング中かどうかのフラグ
 * @param title タイトル
 * @param query 検索クエリ
 * @param hint 検索ヒント
 * @param websites ウェブサイト勘定サービス一覧
 * @param shouldShowRetry リトライボタンを表示するかどうか
 */
data class OnboardingAccountSelectUiState(
    val isLoading: Boolean = false,
    val title: String = "",
    val query: String = "",
    val hint: String = "",
    val websites: List<net.obsavan.android.data.model.WebsiteModel> = emptyList(),
    val shouldShowRetry: Boolean = false,
    val navigateToStartConnectOnlineAccount: Long? = null
)
