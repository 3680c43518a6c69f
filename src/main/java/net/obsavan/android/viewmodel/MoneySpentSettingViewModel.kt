/*
 * Backs a settings screen where the user picks the money-spent display type, the graph type and up
 * to three payment categories. Construction restores the last saved display type, graph type and
 * category selection from StorageSettingRepository. User input goes through selectDisplayType,
 * selectGraphType and toggleCategory, which update the LiveData fields and the changed flag.
 * saveEnabled and categoryWarning are mediators that recompute when their sources emit. save
 * writes the choices back and emits CLICK_SAVE_BUTTON on the single-event actions stream, while
 * reload re-reads categories and drops selections that no longer exist.
 */
package net.obsavan.android.viewmodel

import android.graphics.PorterDuff
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import event.SingleLiveEvent
import net.obsavan.android.data.model.CategoryModel
import net.obsavan.android.data.repository.CategoryRepository
import net.obsavan.android.data.repository.StorageSettingRepository
import net.obsavan.android.data.repository.UserRepository
import net.obsavan.android.ui.home.component.MoneySpentDisplayType
import net.obsavan.android.ui.home.component.MoneySpentGraphType
import app.storage.UiUtils

class MoneySpentSettingViewModel(
    private val categoryRepository: CategoryRepository,
    private val storageSettingRepository: StorageSettingRepository,
    private val userRepository: UserRepository,
    private val userId: Int,
) : ZaimViewModel() {

    /**
     * Row for one payment category; its checked state sits in its own LiveData, so a row can
     * update without replacing the list.
     */
    data class CategoryListItem(
        val id: Long,
        val imageName: String?,
        val name: String?,
        val color: String?,
        val iconMode: PorterDuff.Mode,
        private val _isChecked: MutableLiveData<Boolean> = MutableLiveData(false),
    ) {
        val isChecked: LiveData<Boolean>
            get() = _isChecked

        companion object {
            fun fromCategoryModel(model: CategoryModel): CategoryListItem {
                return CategoryListItem(
                    id = model.remoteId,
                    imageName = model.image,
                    name = model.name,
                    color = model.color,
                    iconMode = PorterDuff.Mode.SRC_IN,
                )
            }
        }

        fun setChecked(checked: Boolean) {
            _isChecked.value = checked
        }
    }

    /**
     * Each select or toggle call overwrites this with whether that single call changed a value.
     */
    private var changed = false
    /**
     * Read once at construction and never refreshed.
     */
    private val premium: Boolean =
        userRepository.findCurrentUserSync().isPremium

    private val _displayType = MutableLiveData<MoneySpentDisplayType>()
    val displayType: LiveData<MoneySpentDisplayType>
        get() = _displayType
    val displayTypeIndex = displayType.map { it.ordinal }

    private var _graphType = MutableLiveData<MoneySpentGraphType>()
    val graphType: LiveData<MoneySpentGraphType>
        get() = _graphType
    val graphTypeIndex = graphType.map { it.ordinal }

    private val _categoryItems =
        MutableLiveData<List<CategoryListItem>>(emptyList())
    val categoryItems: LiveData<List<CategoryListItem>>
        get() = _categoryItems
    private val _selectedCategoryIds = MutableLiveData<List<Long>>(emptyList())
    val selectedCategoryIds: LiveData<List<Long>>
        get() = _selectedCategoryIds
    val categoryDisplayFlag = displayType.map {
        it == MoneySpentDisplayType.CATEGORY
    }
    private val _saveEnabled = MediatorLiveData<Boolean>()
    val saveEnabled: LiveData<Boolean>
        get() = _saveEnabled

    private val _categoryWarning = MediatorLiveData<Boolean>()
    val categoryWarning: LiveData<Boolean>
        get() = _categoryWarning

    val actions = SingleLiveEvent<Action>()

    val isChanged: Boolean
        get() = changed

    val isPremium3: Boolean
        get() = premium

    /**
     * The mediators recompute only while observed, each time any of their listed sources emits.
     */
    init {
        _saveEnabled.addSource(selectedCategoryIds) { _saveEnabled.value = isSaveEnabled }
        _saveEnabled.addSource(displayType) { _saveEnabled.value = isSaveEnabled }
        _saveEnabled.addSource(graphType) { _saveEnabled.value = isSaveEnabled }
        _categoryWarning.addSource(categoryItems) { _categoryWarning.value = showWarning }
        _categoryWarning.addSource(displayType) { _categoryWarning.value = showWarning }

        initDisplayType()
        initGraphType()
        // Categories must load first, because the selection and marking steps do nothing while
        // categoryItems is empty.
        loadInitialData()
    }

    private fun loadInitialData() {
        loadCategories()
        loadSelectedCategories()
        markSelectedCategories()
    }

    private fun loadSelectedCategories() {
        // With no categories, the selection stays the initial empty list.
        if (isCategoryItemsNotEmpty) {
            _selectedCategoryIds.value =
                storageSettingRepository.getMoneySpentLastShowCategories(userId)

            // Nothing saved yet: preselect up to the first three categories
            if (isCategoryListEmpty) {
                // With two categories both are chosen; with five, only the first three.
                categoryItems.value?.let { items ->
                    _selectedCategoryIds.value = if (items.size < 3) {
                        items.map { it.id }
                    } else {
                        items.subList(0, 3).map { it.id }
                    }
                }
            }

            // Drops saved ids missing from the current categories and reorders the rest to list
            // order, so saved [7, 3] over categories [3, 5, 7] becomes [3, 7].
            filterSelectedIds()
        }
    }

    private fun initGraphType() {
        val lastGraphType =
            storageSettingRepository.getMoneySpentLastShow(userId)

        // A stored string matches only the enum's toString, and an empty or unknown value falls
        // back to BUDGET.
        val graphType = when {
            lastGraphType.isEmpty() -> MoneySpentGraphType.BUDGET
            lastGraphType == MoneySpentGraphType.BUDGET.toString() -> MoneySpentGraphType.BUDGET
            lastGraphType == MoneySpentGraphType.PAYMENTS.toString() -> MoneySpentGraphType.PAYMENTS
            lastGraphType == MoneySpentGraphType.COMPARISON.toString() -> MoneySpentGraphType.COMPARISON
            else -> MoneySpentGraphType.BUDGET
        }

        _graphType.value = graphType
    }

    private fun initDisplayType() {
        val lastDisplayType =
            storageSettingRepository.getMoneySpentLastShowDisplayType(userId)

        val user = userRepository.findCurrentUserSync()

        // Without a recognised stored value, the type is derived from the user's creation date.
        val displayType = when {
            lastDisplayType.isEmpty() -> MoneySpentDisplayType.fromDate(user.created)
            lastDisplayType == MoneySpentDisplayType.CATEGORY.toString() -> MoneySpentDisplayType.CATEGORY
            lastDisplayType == MoneySpentDisplayType.PERIOD.toString() -> MoneySpentDisplayType.PERIOD
            else -> MoneySpentDisplayType.fromDate(user.created)
        }

        _displayType.value = displayType
    }

    /**
     * True only when the loaded category list itself is empty; a null list gives false.
     */
    private val isCategorySelectionEmpty: Boolean
        get() = categoryItems.value?.isEmpty() == true

    /**
     * True when the selected ids are null or empty.
     */
    private val isCategoryListEmpty: Boolean
        get() = selectedCategoryIds.value.isNullOrEmpty()

    /**
     * PERIOD always allows saving, CATEGORY with PAYMENTS never does, and any other pair needs a
     * selection: CATEGORY with BUDGET and [] gives false.
     */
    private val isSaveEnabled: Boolean
        get() = when {
            displayType.value == MoneySpentDisplayType.PERIOD -> true

            displayType.value == MoneySpentDisplayType.CATEGORY &&
                    graphType.value == MoneySpentGraphType.PAYMENTS -> false

            else -> !isCategoryListEmpty
        }

    private val isCategoryItemsNotEmpty: Boolean
        get() = categoryItems.value?.isEmpty() == false

    /**
     * Warns only in CATEGORY mode when there are no payment categories at all.
     */
    private val showWarning: Boolean
        get() = when {
            displayType.value == MoneySpentDisplayType.PERIOD -> false
            displayType.value == MoneySpentDisplayType.CATEGORY -> isCategorySelectionEmpty
            else -> false
        }

    private fun loadCategories() {
        val items = categoryRepository
            .findAllPaymentSync()
            .map { CategoryListItem.fromCategoryModel(it) }
        _categoryItems.value = items
    }

    /**
     * Only sets rows to checked; the rows come fresh from loadCategories, so the unselected ones
     * are already unchecked.
     */
    private fun markSelectedCategories() {
        if (isCategoryItemsNotEmpty) {
            categoryItems.value?.let { items ->
                val selectedItems = items
                    .filter { selectedCategoryIds.value?.contains(it.id) == true }
                selectedItems.forEach { it.setChecked(true) }
            }
        }
    }

    private fun filterSelectedIds() {
        categoryItems.value?.let { items ->
            val allIds = items.map { it.id }
            selectedCategoryIds.value?.let { selected ->
                _selectedCategoryIds.value = allIds.filter { it in selected }
            }
        }
    }

    /**
     * Turns a category colour string into a colour int through UiUtils.toColorInt.
     */
    fun parseInt(color: String?): Int {
        return UiUtils.toColorInt(color)
    }

    /**
     * firstButton picks the display-type control, otherwise the graph-type control, with a default
     * ordinal when the index has no value.
     */
    fun getSelectedIndex(firstButton: Boolean): Int {
        return if (firstButton) {
            displayTypeIndex.value ?: MoneySpentDisplayType.CATEGORY.ordinal
        } else {
            graphTypeIndex.value ?: MoneySpentGraphType.BUDGET.ordinal
        }
    }

    /**
     * Returns the ordinal in the other control that cannot pair with the current choice, or -1 if
     * there is none; CATEGORY display and PAYMENTS graph exclude each other, matching
     * isSaveEnabled.
     */
    fun getCounterpartIndex(firstButton: Boolean): Int {
        return if (firstButton) {
            if (graphTypeIndex.value == MoneySpentGraphType.PAYMENTS.ordinal) {
                MoneySpentDisplayType.CATEGORY.ordinal
            } else {
                -1
            }
        } else if (displayTypeIndex.value == MoneySpentDisplayType.CATEGORY.ordinal) {
            MoneySpentGraphType.PAYMENTS.ordinal
        } else {
            -1
        }
    }

    /**
     * Removes a selected id, adds an unselected one while fewer than three are chosen, or else
     * asks for the limit toast. With [1, 2, 3], toggling 4 leaves the list as it is, and changed
     * becomes false.
     */
    fun toggleCategory(category: CategoryListItem) {
        val oldValue = selectedCategoryIds.value
        val newValue = selectedCategoryIds.value?.toMutableList()
        newValue?.let {
            selectedCategoryIds.value?.let { selected ->
                if (selected.contains(category.id)) {
                    it.remove(category.id)
                    category.setChecked(false)
                } else if (it.size < 3) {
                    it.add(category.id)
                    category.setChecked(true)
                } else if (it.size >= 3) {
                    sendAction(Action.SHOW_TOAST_FOR_SELECTED_CATEGORY_LIMIT)
                }
            }
            // Compares the old list with the edited copy by content.
            changed = oldValue != newValue
            _selectedCategoryIds.value = it
        }
    }

    /**
     * The category selection is persisted only in CATEGORY mode; otherwise the stored list stays
     * as it was.
     */
    fun save() {
        storageSettingRepository.saveMoneySpentLastShow(
            graphType.value.toString(),
            userId
        )
        storageSettingRepository.saveMoneySpentLastShowDisplayType(
            displayType.value.toString(),
            userId
        )
        if (displayType.value == MoneySpentDisplayType.CATEGORY) {
            storageSettingRepository.saveMoneySpentLastShowCategories(
                selectedCategoryIds.value ?: emptyList(),
                userId
            )
        }
        sendAction(Action.CLICK_SAVE_BUTTON)
    }

    /**
     * actions is a SingleLiveEvent, so each value reaches its observer as a one-off event.
     */
    fun sendAction(value: Action) {
        actions.value = value
    }

    /**
     * position must be a valid index into entries; changed is computed before the new value
     * replaces the old index.
     */
    fun selectGraphType(position: Int) {
        changed = graphTypeIndex.value != position
        _graphType.value = MoneySpentGraphType.entries[position]
    }

    fun selectDisplayType(position: Int) {
        changed = displayTypeIndex.value != position
        _displayType.value = MoneySpentDisplayType.entries[position]
    }

    /**
     * Re-reads categories and then keeps only the still-present selections, re-checking them on
     * the new rows, which start unchecked.
     */
    fun reload() {
        loadCategories()
        filterSelectedIds()
        markSelectedCategories()
    }

    /**
     * Within this class only CLICK_SAVE_BUTTON and SHOW_TOAST_FOR_SELECTED_CATEGORY_LIMIT are
     * sent; the others arrive through sendAction.
     */
    enum class Action {
        CLICK_HOW_TO_BANNER,
        CLICK_CATEGORY_SETTING,
        CLICK_DISPLAY_TYPE,
        CLICK_COMPARISON_TYPE,
        CLICK_SAVE_BUTTON,
        SHOW_TOAST_FOR_SELECTED_CATEGORY_LIMIT,
    }

    companion object

}
