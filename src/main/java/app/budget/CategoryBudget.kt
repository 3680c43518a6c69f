package app.budget

/**
 * カテゴリ別予算
 */
data class CategoryBudget(
    val categoryId: Long,    // カテゴリID
    val categoryName: String, // カテゴリ名
    val categoryImage: String?, // カテゴリ画像
    val categoryIconColorCode: String,  // カテゴリアイコン色
    val amount: Double        // カテゴリの予算金額
)
