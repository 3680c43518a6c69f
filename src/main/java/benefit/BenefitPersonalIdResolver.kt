/*
 * Maps the current user's profile and group incomes to one of 24 BenefitPersonalId values.
 * resolveBenefitId waits for the first non-null current user, derives an age bracket from the
 * birth date and a gender from genderId, then sums yearly income across all groups on the IO
 * dispatcher to pick an income bracket. For users under 65 it also derives a household type from
 * familyId. These values form a Type key that is looked up in the static table, and a key with no
 * entry throws IllegalArgumentException. No state is kept between calls.
 */
package benefit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import net.obsavan.android.data.model.BenefitPersonalId
import net.obsavan.android.data.model.GroupModel
import net.obsavan.android.data.repository.GroupRepository
import net.obsavan.android.data.repository.UserRepository
import org.joda.time.DateTime
import org.joda.time.Years
import org.joda.time.format.DateTimeFormat

/** ユーザーの家族型・年齢・性別・収入に基づいて personal_id (ID1-ID24) を解決する */
class BenefitPersonalIdResolver(
    private val userRepository: UserRepository,
    private val groupRepository: GroupRepository,
) {

    /**
     * ユーザーのプロフィール・グループ情報から personal_id を判定する
     *
     * 判定ロジック:
     * 1. 生年月日から年齢区分、性別IDから性別を決定
     * 2. 全グループの年収合計から収入区分を決定
     * 3. 65歳以上は性別+収入、65歳未満は家族型+性別(家族型による)+収入でテーブルを引き、IDを確定
     */
    suspend fun resolveBenefitId(): BenefitPersonalId {
        // Suspends until the user flow emits a non-null user and takes only that first one; if the
        // flow completes without one, first throws NoSuchElementException.
        val user = userRepository.findCurrentUser().filterNotNull().first()
        // Age is whole completed years, so a birthday not yet reached this year counts one year
        // less; it is null when birthDate is null or does not parse as yyyy-MM-dd.
        val age = user.birthDate?.let { birthDateStr ->
            try {
                val birthDate = DateTime.parse(
                    birthDateStr,
                    DateTimeFormat.forPattern("yyyy-MM-dd")
                )
                Years.yearsBetween(birthDate, DateTime.now()).years
            } catch (e: Exception) {
                // A parse failure becomes a null age instead of failing the whole call.
                null
            }
        }

        // An unknown (null) age is treated as under 65; an age of exactly 65 counts as HIGH.
        val ageType = if ((age != null) && (age >= 65)) AgeType.HIGH else AgeType.LOW
        // genderId 1 is MALE; 2 and every other value fall to FEMALE.
        val genderType = when (user.genderId) {
            1 -> GenderType.MALE
            2 -> GenderType.FEMALE
            else -> GenderType.FEMALE
        }
        // The Rx source is awaited on the IO dispatcher; an error it emits propagates out of this
        // method.
        val withGroups = withContext(Dispatchers.IO) { groupRepository.getGroups().await() }
        // Each group contributes monthly income ×12 plus bonus, e.g. 200,000 monthly and a 500,000
        // bonus give 2,900,000. An empty group list sums to 0.0.
        val totalIncome = withGroups.sumOf { g: GroupModel -> g.incomeMonth * 12.0 + g.incomeBonus.toDouble() }
        // Any total below 3,000,000 other than exactly 0.0 is LOW, so 2,999,999 is LOW while
        // 3,000,000 and 0.0 are MIDDLE.
        val incomeType = when {
            totalIncome == 0.0 -> IncomeType.MIDDLE // 入力なし
            // <300万
            totalIncome < 3_000_000.0 -> IncomeType.LOW
            // >= 300万
            else -> IncomeType.MIDDLE
        }

        return when (ageType) {
            // The key's householdType is null to match the ID1–ID4 entries; all four gender×income
            // pairs exist, so this branch never reaches the throw.
            AgeType.HIGH -> {
                // 65歳以上は性別+収入のみで判定 (ID1-ID4)
                table[Type(ageType, null, genderType, incomeType)]
                    ?: throw IllegalArgumentException(
                        "Invalid combination: ageType=$ageType, genderType=$genderType, incomeType=$incomeType",
                    )
            }
            AgeType.LOW -> {
                // 家族IDから家族型を決定する
                val householdType = when (user.familyId) {
                    // Any familyId outside 0x0–0xc, including negatives, also becomes SINGLE
                    // through else.
                    0, 0x1, 0xc -> HouseholdType.SINGLE
                    0x2 -> HouseholdType.COUPLE
                    0x3 -> HouseholdType.PARENTS
                    0x4, 0x5, 0x6 -> HouseholdType.CHILD_ONLY
                    0x7 -> HouseholdType.COUPLE_AND_PARENTS
                    0x8, 0x9, 0xa -> HouseholdType.CHILD_AND_PARENTS
                    0xb -> HouseholdType.SINGLE_PARENT
                    else -> HouseholdType.SINGLE
                }
                // 65歳未満は家族型+性別+収入で判定 (ID5-ID24)
                table[
                    when (householdType) {
                        // Gender is nulled for CHILD_AND_PARENTS, COUPLE, COUPLE_AND_PARENTS and
                        // CHILD_ONLY to match their gender-less entries. SINGLE, PARENTS and
                        // SINGLE_PARENT keep it. Example: an under-65 female with familyId 0xb and
                        // a total of 3,500,000 gives SINGLE_PARENT, FEMALE, MIDDLE, which maps to
                        // ID24. Every key built here has an entry.
                        HouseholdType.CHILD_AND_PARENTS -> Type(ageType, householdType, null, incomeType)
                        HouseholdType.SINGLE -> Type(ageType, householdType, genderType, incomeType)
                        HouseholdType.PARENTS -> Type(ageType, householdType, genderType, incomeType)
                        HouseholdType.COUPLE -> Type(ageType, householdType, null, incomeType)
                        HouseholdType.COUPLE_AND_PARENTS -> Type(ageType, householdType, null, incomeType)
                        HouseholdType.CHILD_ONLY -> Type(ageType, householdType, null, incomeType)
                        HouseholdType.SINGLE_PARENT -> Type(ageType, householdType, genderType, incomeType)
                    },
                ] ?: throw IllegalArgumentException(
                    "Invalid combination: ageType=$ageType, householdType=$householdType, genderType=$genderType, incomeType=$incomeType",
                )
            }
        }
    }

    /**
     * The when that builds the under-65 key has no else branch. Adding a constant therefore breaks
     * compilation until a branch is added, and table entries are needed to avoid the throw.
     */
    private enum class HouseholdType {
        CHILD_AND_PARENTS,
        SINGLE,
        PARENTS,
        COUPLE,
        COUPLE_AND_PARENTS,
        CHILD_ONLY,
        SINGLE_PARENT,
    }

    /**
     * LOW covers both under-65 and unknown ages.
     */
    private enum class AgeType {
        LOW,
        HIGH,
    }

    /**
     * There is no constant for an unknown gender; every genderId other than 1 is FEMALE.
     */
    private enum class GenderType {
        MALE,
        FEMALE,
    }

    private enum class IncomeType {
        LOW,
        MIDDLE,
    }

    /**
     * Lookup key: data class equality compares all four fields, nulls included. A key that sets
     * gender or household where the entry has null therefore misses the table.
     */
    private data class Type(
        val ageType: AgeType,
        val householdType: HouseholdType?,
        val genderType: GenderType?,
        val incomeType: IncomeType,
    )

    /**
     * The table holds 24 entries, one per ID: 4 for 65 and over, then 2, 4, 4, 6 and 4 for the
     * under-65 household groups. No key repeats, so mapOf keeps every entry.
     */
    companion object {
        /**
         * 家族型・年齢・性別・収入の組み合わせから personal_id を決定するテーブル
         *
         * (AgeType, HouseholdType, GenderType, IncomeType) => BenefitPersonalId
         * 判定に使わない項目は null
         *
         * 例:
         * - HighAge (65歳以上) + Male + Low => ID1
         * - LowAge (65歳未満) + Single + Female + Middle => ID10
         */
        private val table =
            mapOf(
                // === 高齢者 (65歳以上) : 年齢+性別+収入で判定 (ID1-ID4) ===
                Type(
                    AgeType.HIGH,
                    null,
                    GenderType.MALE,
                    IncomeType.LOW,
                ) to BenefitPersonalId.ID1,
                Type(
                    AgeType.HIGH,
                    null,
                    GenderType.MALE,
                    IncomeType.MIDDLE,
                ) to BenefitPersonalId.ID2,
                Type(
                    AgeType.HIGH,
                    null,
                    GenderType.FEMALE,
                    IncomeType.LOW,
                ) to BenefitPersonalId.ID3,
                Type(
                    AgeType.HIGH,
                    null,
                    GenderType.FEMALE,
                    IncomeType.MIDDLE,
                ) to BenefitPersonalId.ID4,

                // === 若年層 (65歳未満) : 家族型+性別(条件)+収入で判定 (ID5-ID24) ===
                // 1. CHILD_AND_PARENTS : 家族型+収入で判定 (ID5-ID6)
                Type(
                    AgeType.LOW,
                    HouseholdType.CHILD_AND_PARENTS,
                    null,
                    IncomeType.LOW,
                ) to BenefitPersonalId.ID5,
                Type(
                    AgeType.LOW,
                    HouseholdType.CHILD_AND_PARENTS,
                    null,
                    IncomeType.MIDDLE,
                ) to BenefitPersonalId.ID6,

                // 2. SINGLE : 家族型+性別+収入で判定 (ID7-ID10)
                Type(
                    AgeType.LOW,
                    HouseholdType.SINGLE,
                    GenderType.MALE,
                    IncomeType.LOW,
                ) to BenefitPersonalId.ID7,
                Type(
                    AgeType.LOW,
                    HouseholdType.SINGLE,
                    GenderType.MALE,
                    IncomeType.MIDDLE,
                ) to BenefitPersonalId.ID8,
                Type(
                    AgeType.LOW,
                    HouseholdType.SINGLE,
                    GenderType.FEMALE,
                    IncomeType.LOW,
                ) to BenefitPersonalId.ID9,
                Type(
                    AgeType.LOW,
                    HouseholdType.SINGLE,
                    GenderType.FEMALE,
                    IncomeType.MIDDLE,
                ) to BenefitPersonalId.ID10,

                // 3. PARENTS : 家族型+性別+収入で判定 (ID11-ID14)
                Type(
                    AgeType.LOW,
                    HouseholdType.PARENTS,
                    GenderType.MALE,
                    IncomeType.LOW,
                ) to BenefitPersonalId.ID11,
                Type(
                    AgeType.LOW,
                    HouseholdType.PARENTS,
                    GenderType.MALE,
                    IncomeType.MIDDLE,
                ) to BenefitPersonalId.ID12,
                Type(
                    AgeType.LOW,
                    HouseholdType.PARENTS,
                    GenderType.FEMALE,
                    IncomeType.LOW,
                ) to BenefitPersonalId.ID13,
                Type(
                    AgeType.LOW,
                    HouseholdType.PARENTS,
                    GenderType.FEMALE,
                    IncomeType.MIDDLE,
                ) to BenefitPersonalId.ID14,

                // 4. COUPLE / COUPLE_AND_PARENTS / CHILD_ONLY : 家族型+収入で判定 (ID15-ID20)
                Type(
                    AgeType.LOW,
                    HouseholdType.COUPLE,
                    null,
                    IncomeType.LOW,
                ) to BenefitPersonalId.ID15,
                Type(
                    AgeType.LOW,
                    HouseholdType.COUPLE,
                    null,
                    IncomeType.MIDDLE,
                ) to BenefitPersonalId.ID16,
                Type(
                    AgeType.LOW,
                    HouseholdType.COUPLE_AND_PARENTS,
                    null,
                    IncomeType.LOW,
                ) to BenefitPersonalId.ID17,
                Type(
                    AgeType.LOW,
                    HouseholdType.COUPLE_AND_PARENTS,
                    null,
                    IncomeType.MIDDLE,
                ) to BenefitPersonalId.ID18,
                Type(
                    AgeType.LOW,
                    HouseholdType.CHILD_ONLY,
                    null,
                    IncomeType.LOW,
                ) to BenefitPersonalId.ID19,
                Type(
                    AgeType.LOW,
                    HouseholdType.CHILD_ONLY,
                    null,
                    IncomeType.MIDDLE,
                ) to BenefitPersonalId.ID20,

                // 5. SINGLE_PARENT : 家族型+性別+収入で判定 (ID21-ID24)
                Type(
                    AgeType.LOW,
                    HouseholdType.SINGLE_PARENT,
                    GenderType.MALE,
                    IncomeType.LOW,
                ) to BenefitPersonalId.ID21,
                Type(
                    AgeType.LOW,
                    HouseholdType.SINGLE_PARENT,
                    GenderType.MALE,
                    IncomeType.MIDDLE,
                ) to BenefitPersonalId.ID22,
                Type(
                    AgeType.LOW,
                    HouseholdType.SINGLE_PARENT,
                    GenderType.FEMALE,
                    IncomeType.LOW,
                ) to BenefitPersonalId.ID23,
                Type(
                    AgeType.LOW,
                    HouseholdType.SINGLE_PARENT,
                    GenderType.FEMALE,
                    IncomeType.MIDDLE,
                ) to BenefitPersonalId.ID24,
            )
    }
}
