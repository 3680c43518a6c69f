/*
 * Turns a remote budget recommendation entity into a Serializable model tree. The top-level
 * fromEntity passes the budgets list to CategoryBudget.fromEntities and the recommend part to
 * RecommendBudget.fromEntity, then copies customize across unchanged. Each level copies fields one
 * to one, with no checks or defaults.
 */
package net.obsavan.android.data.model

import java.io.Serializable

import net.obsavan.android.data.source.remote.entity.BudgetRecommendRemoteEntity

/**
 * Implements Serializable so the whole model can be passed as one object; the nested types
 * below implement it as well.
 */
data class BudgetRecommendModel(
        @JvmField val categoryBudgets: List<CategoryBudget>,
        @JvmField val customize: Int,
        @JvmField val recommendBudget: RecommendBudget
) : Serializable {

    data class CategoryBudget(
            @JvmField val amount: Long,
            @JvmField val categoryId: Long
    ) : Serializable {
        companion object {
            /**
             * Maps each entity in list order to a CategoryBudget holding its amount and
             * categoryId, so an empty list gives an empty list.
             */
            internal fun fromEntities(entities: List<BudgetRecommendRemoteEntity.CategoryBudget>) =
                    entities.map { CategoryBudget(it.amount, it.categoryId) }
        }
    }

    data class RecommendBudget(
            @JvmField val income: Income,
            @JvmField val budget: Budget
    ) : Serializable {

        data class Income(
                @JvmField val month: Long,
                @JvmField val bonus: Long
        ) : Serializable

        data class Budget(
                @JvmField val month: Long,
                @JvmField val year: Long
        ) : Serializable

        companion object {
            /**
             * Builds the Income from the entity's income month and bonus and the Budget from its
             * budget month and year, keeping each value as given.
             */
            internal fun fromEntity(entity: BudgetRecommendRemoteEntity.RecommendBudget) =
                    RecommendBudget(
                            Income(entity.income.month, entity.income.bonus),
                            Budget(entity.budget.month, entity.budget.year))
        }

    }

    companion object {
        internal fun fromEntity(entity: BudgetRecommendRemoteEntity) =
                BudgetRecommendModel(
                        CategoryBudget.fromEntities(entity.budgets),
                        entity.customize,
                        RecommendBudget.fromEntity(entity.recommend)
                )
    }

}
