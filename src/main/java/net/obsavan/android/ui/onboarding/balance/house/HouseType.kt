/*
 * Two housing kinds, each with the string value that HouseViewModel sends as house_type.
 */
package net.obsavan.android.ui.onboarding.balance.house

enum class HouseType(val value: String) {
    RENT("rent"),
    OWN("own"),
    ;

    companion object {
        /**
         * Matches exact strings only, so any difference in case or whitespace falls to the default
         * branch.
         */
        fun parseHouseType(houseTypeString: String): HouseType {
            return when (houseTypeString) {
                "rent", "rent-a", "family", "rent-h, rent-o" -> { HouseType.RENT }
                "own", "own-a", "own-h", "own-o" -> { HouseType.OWN }
                // 分類不能な場合は賃貸扱い
                else -> HouseType.RENT
            }
        }
    }
}
