/*
 * Runs one screen that lists payment, income, genre or favorite entries, chosen by the "type"
 * extra, and lets the user hide, restore, edit, delete and reorder them. onCreate resolves the
 * repositories, the premium flag, any restored state and the page mode, then builds the toolbar,
 * the FAB, the list adapter and an ItemTouchHelper that is attached only in sort mode. Menu
 * actions move pageMode between the normal list (0, or 1 for favorites), hidden items (2) and drag
 * sorting (3), and exitEditMode returns to the normal list. Save work runs as a cached Completable
 * kept in the companion's mRequest, so a new instance created by recreation can observe a request
 * the old one started. Each finished request reloads the list, closes the progress dialog and
 * shows a result toast.
 */
package net.obsavan.android.ui.category.setting

import alert.AccountSync
import alert.ContextHelper
import alert.CustomTabsHelper
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.content.res.AppCompatResources
import androidx.collection.LongSparseArray
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import databinding.ActivityCategorySettingBinding
import app.preferences.DateUtils
import app.repository.provider.CategoryRepositoryHolder
import app.repository.provider.FavoriteRepositoryProvider
import app.repository.provider.GenreRepositoryProvider
import app.repository.provider.UserRepositoryProvider
import app.res.DrawableIds
import app.res.IdIds
import app.res.ResourceIds
import app.res.ResourceIds2
import app.res.ResourceIdsSecondary
import app.storage.ConfigChangeUtil
import app.storage.InsetsUtils
import app.storage.PremiumRemoteConfig
import android.content.ContentResolver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.data.model.CategoryModel
import net.obsavan.android.data.model.FavoriteModel
import net.obsavan.android.data.model.GenreModel
import net.obsavan.android.data.repository.CategoryRepository
import net.obsavan.android.data.repository.FavoriteRepository
import net.obsavan.android.data.repository.GenreRepository
import net.obsavan.android.data.repository.UserRepository
import net.obsavan.android.fragment.dialog.GeneralDialogFragment
import net.obsavan.android.fragment.dialog.ProgressDialogFragment
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.helper.DialogHandler
import net.obsavan.android.helper.SyncHelper
import net.obsavan.android.ui.premium.BillingPremiumActivity
import net.obsavan.android.view.adapter.CategorySettingListAdapter
import net.obsavan.android.view.adapter.FavoriteListAdapter
import net.obsavan.android.view.adapter.GenreSettingListAdapter
import net.obsavan.android.view.fragment.dialog.CategoryEditBottomSheetFragment

/**
 * Category setting screen. This activity manages user interactions to modify the arrangement,
 * title, or display/hide status of incomes, payments, and often-used items. 
 * The behavior and dialogs vary dynamically based on the targeted category type (payment/income/favorite)
 * and Premium subscription status.
 */
class CategorySettingActivity : BaseActivity(),
    ProgressDialogFragment.DialogCancelListener,
    CategorySettingListAdapter.OnItemClickListener,
    GenreSettingListAdapter.OnItemClickListener,
    FavoriteListAdapter.OnItemClickListener,
    GeneralDialogFragment.OnDialogButtonClickListener,
    EditCategorySettingFragment.OnDialogEditListener,
    CategoryEditBottomSheetFragment.Callback {

    companion object {
        /**
         * Lives in the companion, so it outlives a single activity instance. sortSettings,
         * onPositiveButtonClick and onRestoreClick set it. It is cleared when the request
         * completes or fails, and in onDestroy unless the activity is only rotating. Because every
         * assigned value ends in cache(), a second subscriber replays the result instead of
         * running the repository work again.
         */
        private var mRequest: Completable? = null

        /**
         * Instantiates an intent for displaying the category configuration for the specified type.
         * @param context The context passing the intent.
         * @param type The setting type representation (Payment, Income, Genre, or Favorite).
         * @return The generated intent containing type payload.
         */
        private fun createIntent(context: Context, type: Int): Intent {
            val intent = Intent(context, CategorySettingActivity::class.java)
            // onCreate reads this key with a default of 0, so an intent without it opens the
            // payment list.
            intent.putExtra("type", type)
            return intent
        }

        /**
         * Instantiates an intent directed specifically to the frequently used items settings.
         * @param context The current context passing the intent.
         * @return The intent for the favorite settings.
         */
        fun createFavoriteIntent(context: Context): Intent {
            // Type 4 makes onCreate start in pageMode 1 and makes setupFab hide the FAB.
            return createIntent(context, 4)
        }

        /**
         * Instantiates an intent directed specifically to the sub-genre settings of a selected parent category.
         * @param context The context sending the intent.
         * @param categoryId The unique parent category ID.
         * @return The intent directing to genre settings.
         */
        fun createGenreIntent(context: Context, categoryId: Long): Intent {
            val intent = Intent(context, CategorySettingActivity::class.java)
            // Read back as the parent category's remote id by setupToolbar, setupRecyclerView,
            // refreshGenreList, onFabClick and enterRestoreMode. Those reads use different
            // defaults: some use -1 and some use 0.
            intent.putExtra("category_id", categoryId)
            intent.putExtra("type", 2)
            return intent
        }

        /**
         * Instantiates an intent directed specifically to the primary income category configurations.
         * @param context The context sending the intent.
         * @return The intent for income settings.
         */
        fun createIncomeIntent(context: Context): Intent {
            return createIntent(context, 1)
        }

        /**
         * Instantiates an intent directed specifically to the primary payment category configurations.
         * @param context The context sending the intent.
         * @return The intent for payment settings.
         */
        fun createPaymentIntent(context: Context): Intent {
            return createIntent(context, 0)
        }
    }

    private lateinit var binding: ActivityCategorySettingBinding
    /**
     * 0 is the normal list, 1 is the normal favorites list, 2 shows hidden items and 3 is drag
     * sorting. It is saved under "page_mode" and restored in onCreate.
     */
    private var pageMode: Int = 0
    /**
     * Taken from the intent in every onCreate and never saved, because recreation gets the same
     * intent back.
     */
    private var settingType: Int = 0

    /**
     * Read once in onCreate, so a purchase made while this screen is open does not change the FAB
     * or the adapters until the activity is created again.
     */
    private var isPremium = false

    /**
     * Gets the current fragment manager in onResume and is paused in onPause. Calls made while it
     * is paused therefore go through this handler rather than straight to the fragment manager.
     */
    private lateinit var dialogHandler: DialogHandler
    /**
     * Created once in onCreate. It is attached to the list only by enterSortMode and detached by
     * exitEditMode, so dragging works only in mode 3.
     */
    private lateinit var itemTouchHelper: ItemTouchHelper

    /**
     * observeCompletable adds subscriptions here, and onDestroy disposes them all.
     */
    private lateinit var compositeDisposable: CompositeDisposable

    
    private lateinit var categoryRepository: CategoryRepository
    private lateinit var genreRepository: GenreRepository
    private lateinit var favoriteRepository: FavoriteRepository
    private lateinit var userRepository: UserRepository

    /**
     * Only the selection field that matches settingType is used. showEditDialog sets it before the
     * bottom sheet opens, and the bottom-sheet callbacks then read it. Outside sort mode it is
     * saved under "selected_item".
     */
    private var selectedCategory: CategoryModel? = null
    private var selectedGenre: GenreModel? = null
    private var selectedFavorite: FavoriteModel? = null
    private lateinit var customTabsHelper: CustomTabsHelper
    private lateinit var activityHelper: ContextHelper

    /**
     * The order matters. The repositories and settingType must exist before the toolbar, FAB and
     * list are set up. The ItemTouchHelper must exist before a restored sort mode is re-entered,
     * and both must exist before a pending request is re-observed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        Firebase.crashlytics.log("D/CategorySettingActivity onCreate")
        super.onCreate(savedInstanceState)
        InsetsUtils.enableEdgeToEdge(this)

        binding = ActivityCategorySettingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        this.onBackPressedDispatcher.addCallback(
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // In hidden or sort mode, back returns to the normal list instead of leaving
                    // the screen.
                    if (pageMode != 0 && pageMode != 1) {
                        exitEditMode()
                    } else {
                        // Disabling this callback for one dispatch lets the dispatcher fall
                        // through to the default behaviour, which finishes the activity.
                        // Re-enabling it keeps later presses handled if the activity stays.
                        isEnabled = false
                        onBackPressedDispatcher.onBackPressed()
                        isEnabled = true
                    }
                }
            })

        // Called right after inflation, so setupInsets captures the layout's own padding and
        // margin as base values before any insets are added.
        setupInsets()

        (application as ZaimApplication).setup()
        if (!AccountSync.isInitialized()) {
            AccountSync.init(this)
        }

        
        // All three data repositories are scoped to the current user id from the application
        // object.
        val uid = (application as ZaimApplication).userId
        categoryRepository = CategoryRepositoryHolder.getRepository(this, uid)
        genreRepository = GenreRepositoryProvider.get(this, uid)
        favoriteRepository = FavoriteRepositoryProvider.get(this, uid)
        compositeDisposable = CompositeDisposable()

        customTabsHelper = CustomTabsHelper(this)
        customTabsHelper.bind()

        activityHelper = ContextHelper(this)

        userRepository = UserRepositoryProvider.getUserRepository(this)
        // Queried synchronously on the main thread during creation.
        isPremium = userRepository.findCurrentUserSync().isPremium

        settingType = intent.getIntExtra("type", 0)
        // tap tracking
        trackSettingTap(settingType)

        // Favorites have no mode 0. Mode 1 keeps the sort item but hides the "show hidden" menu
        // item.
        if (settingType == 4) {
            pageMode = 1
        }

        // Payment and income log true and genres log false. Favorites log nothing here.
        if (settingType == 0 || settingType == 1) {
            AnalyticsHelper.logSettingCategory(analytics, true)
        } else if (settingType == 2) {
            AnalyticsHelper.logSettingCategory(analytics, false)
        }

        // A restored page_mode overrides the mode set above. The saved selection is deserialized
        // into the field that matches settingType. API 33 and later use the typed getSerializable
        // overload, and older versions cast the result.
        if (savedInstanceState != null) {
            pageMode = savedInstanceState.getInt("page_mode")
            if (settingType == 2) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    selectedGenre =
                        savedInstanceState.getSerializable("selected_item", GenreModel::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    selectedGenre = savedInstanceState.getSerializable("selected_item") as GenreModel?
                }
            } else if (settingType == 4) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    selectedFavorite =
                        savedInstanceState.getSerializable("selected_item", FavoriteModel::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    selectedFavorite = savedInstanceState.getSerializable("selected_item") as FavoriteModel?
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    selectedCategory =
                        savedInstanceState.getSerializable("selected_item", CategoryModel::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    selectedCategory = savedInstanceState.getSerializable("selected_item") as CategoryModel?
                }
            }
        }

        // Must exist before setupFab, because the FAB click sends dialogs through it.
        dialogHandler = DialogHandler()
        setupToolbar()
        setupFab()
        // The saved state is passed so that a list saved in sort mode keeps its unsaved order.
        setupRecyclerView(savedInstanceState)

        // Allows only vertical dragging. The swipe flags are 0, so onSwiped is never reached.
        itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN,
            0
        ) {

            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                // Tints the row while it is being dragged. clearView puts the normal background
                // back when the drag ends.
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    if (viewHolder != null) {
                        val view: View? = viewHolder.itemView
                        view?.setBackgroundColor(
                            ContextCompat.getColor(
                                this@CategorySettingActivity,
                                DrawableIds.dragging_item_background
                            )
                        )
                    }
                }
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                val typedValue = TypedValue()
                // Resolves the theme's selectableItemBackground so the row gets its normal touch
                // feedback back after the drag tint.
                theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)
                viewHolder.itemView.setBackgroundResource(typedValue.resourceId)
            }

            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                // Rows of view type 100 return no movement flags for genres, payment and income,
                // so they cannot be picked up. Favorites have no such exclusion.
                if (settingType == 2 && viewHolder.itemViewType == 100) {
                    return 0
                }

                if ((settingType == 0 || settingType == 1)
                    && viewHolder.itemViewType == 100
                ) {
                    return 0
                }
                return super.getMovementFlags(recyclerView, viewHolder)
            }

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // Every branch returns false, so ItemTouchHelper does not call onMoved. The
                // reordering happens only through each adapter's moveItem. For genres and
                // categories, a move onto or from a view type 100 row is refused.
                if (settingType == 2) {
                    if (target.itemViewType == 100 || viewHolder.itemViewType == 100) {
                        return false
                    }
                    val adapter =
                        binding.recyclerView.adapter as GenreSettingListAdapter
                    adapter.moveItem(
                        viewHolder.bindingAdapterPosition,
                        target.bindingAdapterPosition
                    )
                } else if (settingType == 4) {
                    val adapter =
                        binding.recyclerView.adapter as FavoriteListAdapter
                    adapter.moveItem(
                        viewHolder.bindingAdapterPosition,
                        target.bindingAdapterPosition
                    )
                } else {
                    if (target.itemViewType == 100 || viewHolder.itemViewType == 100) {
                        return false
                    }
                    val adapter =
                        binding.recyclerView.adapter as CategorySettingListAdapter
                    adapter.moveItem(
                        viewHolder.bindingAdapterPosition,
                        target.bindingAdapterPosition
                    )
                }
                return false
            }
        })

        // Re-entering hidden or sort mode after recreation reapplies the title, FAB visibility and
        // menu. For sort mode it also re-enables dragging and attaches the ItemTouchHelper created
        // above.
        if (pageMode == 2) {
            enterHiddenMode()
        } else if (pageMode == 3) {
            enterSortMode()
        }

        // A request started by an earlier instance may still be pending in the companion.
        // Subscribing again delivers its result to this instance, and cache() replays it without
        // running the repository call twice.
        if (mRequest != null) {
            observeCompletable(mRequest!!)
        }
    }

    /**
     * Saves the current order of the list; for genres and favorites a sync is requested
     * once the order has been saved.
     */
    private fun sortSettings() {
        // Genres and favorites send a map of "id_<remoteId>" to a 1-based position and then start
        // a sync. Categories pass the adapter's copied list to the repository. Because of
        // subscribeOn(io), the doOnComplete sync runs on the io thread before observeCompletable
        // switches to the main thread.
        showProgress()
        if (settingType == 2) {
            val adapter =
                binding.recyclerView.adapter as GenreSettingListAdapter
            mRequest = genreRepository.sortGenre(buildGenreIndexMap(adapter.currentGenres))
                .doOnComplete { syncData() }
                .subscribeOn(Schedulers.io())
                .cache()
        } else if (settingType == 4) {
            val adapter =
                binding.recyclerView.adapter as FavoriteListAdapter
            mRequest = favoriteRepository.sortFavorite(buildFavoriteIndexMap(adapter.items))
                .doOnComplete { syncData() }
                .subscribeOn(Schedulers.io())
                .cache()
        } else {
            val adapter =
                binding.recyclerView.adapter as CategorySettingListAdapter
            mRequest = categoryRepository.sort(adapter.copyCategories())
                .subscribeOn(Schedulers.io())
                .cache()
        }
        // Runs on the freshly assigned request, so the screen always observes the request it just
        // started.
        observeCompletable(mRequest!!)
    }

    /**
     * Configures listener attachments to the provided [Completable] representing data saving tasks.
     * Handles pending completion and error callback redirecting on the main thread.
     */
    private fun observeCompletable(completable: Completable) {
        // Adding the subscription to compositeDisposable lets onDestroy detach this instance. The
        // shared mRequest can still be observed again by the next instance.
        compositeDisposable.add(
            completable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // Clearing the request first keeps a later onCreate from re-observing work
                        // that has already finished.
                        mRequest = null
                        onOperationFinished(true)
                    },
                    {
                        // Failures are recorded to Crashlytics and then take the same cleanup path
                        // as success, with a failure toast.
                        Firebase.crashlytics.recordException(it)
                        mRequest = null
                        onOperationFinished(false)
                    })
        )
    }

    /**
     * Requests a forced sync of the user's data.
     */
    private fun syncData(): Boolean {
        // Marks the sync as manual and not download-only, then hands the request to SyncHelper for
        // the current user. Its Boolean result is dropped by the doOnComplete callers.
        val extras = Bundle()
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true)
        extras.putBoolean("down_load_only", false)
        val userId = (application as ZaimApplication).userId
        val helper = SyncHelper(this, userId)
        return helper.performSync(extras, null)
    }

    /**
     * Shows a toast when there are no hidden items to display.
     */
    private fun showEmptyMessage() {
        Toast.makeText(this, getString(ResourceIds2.category_setting_no_hidden_items), Toast.LENGTH_SHORT).show()
    }

    /**
     * Presents a bottom sheet dialog interface providing editing options
     * depending on selection types (e.g., payment/income categorization, favorite tags, selection hides).
     * Ensures session caching of the user's current active selected object reference.
     */
    private fun showEditDialog(position: Int) {
        // Looks up the tapped row in the adapter for the current type. An
        // IndexOutOfBoundsException ends the method without a dialog, and the previously selected
        // item stays unchanged.
        try {
            if (settingType == 2) {
                selectedGenre =
                    (binding.recyclerView.adapter as GenreSettingListAdapter).getGenre(position)
            } else if (settingType == 4) {
                selectedFavorite =
                    (binding.recyclerView.adapter as FavoriteListAdapter).getItem(position)
            } else {
                selectedCategory =
                    (binding.recyclerView.adapter as CategorySettingListAdapter).getCategory(position)
            }
        } catch (ignored: IndexOutOfBoundsException) {
            return
        }

        // Hidden mode is checked first, so any hidden row gets HIDDEN. Otherwise favorites get
        // DELETE, payment gets WITH_GENRE, and income and genre get WITHOUT_GENRE. For example,
        // settingType 0 in pageMode 2 yields HIDDEN, not WITH_GENRE.
        val editType =
            if (pageMode == 2) CategoryEditBottomSheetFragment.EditType.HIDDEN
            else if (settingType == 4) CategoryEditBottomSheetFragment.EditType.DELETE
            else if (settingType == 0)
                CategoryEditBottomSheetFragment.EditType.WITH_GENRE
            else CategoryEditBottomSheetFragment.EditType.WITHOUT_GENRE
        // isEditAllowed is evaluated here, so the sheet receives the premium and account-date
        // decision as it stands when the dialog opens.
        CategoryEditBottomSheetFragment.newInstance(
            editType, isEditAllowed
        )
            .show(supportFragmentManager, null)
    }

    private fun applyWindowInsets(paddingBottom: Int, marginBottom: Int, v: View?, insets: WindowInsetsCompat): WindowInsetsCompat {
        // The toolbar always takes the left, top and right insets. The list and FAB take the
        // bottom inset only when the ad container has no minimum height.
        val cutoutPadding = InsetsUtils.getInsets(insets)
        binding.toolbar.setPadding(
            cutoutPadding.left,
            cutoutPadding.top,
            cutoutPadding.right,
            0
        )
        if (binding.adContainer.minimumHeight > 0) {
            // Do nothing
        } else {
            // The base padding was captured once in setupInsets, so repeated inset passes do not
            // add up. For example, a base of 16 with a bottom inset of 48 always gives 64.
            binding.recyclerView.setPadding(
                cutoutPadding.left,
                0,
                cutoutPadding.right,
                paddingBottom + cutoutPadding.bottom
            )
            val layoutParams = binding.categorySettingFab.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.bottomMargin = marginBottom + cutoutPadding.bottom
            binding.categorySettingFab.layoutParams = layoutParams
        }
        // Returns the insets unconsumed, so child views still receive them.
        return insets
    }

    /**
     * Configures window insets for content display offsets.
     */
    private fun setupInsets() {
        // Captured before the listener is installed, so these values are the layout's own spacing
        // without any insets.
        val paddingBottom = binding.recyclerView.paddingBottom
        val layoutParams = binding.categorySettingFab.layoutParams as? ViewGroup.MarginLayoutParams
        val marginBottom = layoutParams?.bottomMargin ?: 0
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            applyWindowInsets(paddingBottom, marginBottom, v, insets)
        }
    }

    /**
     * Refreshes list visibility based on record occurrences to present helpful placeholder instructions.
     */
    private fun updateEmptyState() {
        // INVISIBLE keeps the list's space in the layout while the placeholder text shows. Hidden
        // and favorite modes use their own empty message.
        val isEmpty = isListEmpty
        if (isEmpty) {
            binding.recyclerView.visibility = View.INVISIBLE
            binding.emptyText.setText(
                if (pageMode == 2 || pageMode == 1) ResourceIds2.category_setting_empty_hidden_or_favorite
                else ResourceIds2.category_setting_empty
            )
            binding.emptyText.visibility = View.VISIBLE
        } else {
            binding.recyclerView.visibility = View.VISIBLE
            binding.emptyText.visibility = View.INVISIBLE
        }
    }

    /**
     * Merges favorites sharing a receipt id into a single entry, summing their amounts.
     */
    private fun mergeFavorites(): List<FavoriteModel> {
        // idxList maps a receiptId to that entry's index in list. The first favorite with a
        // receiptId is kept, and later ones only add their amount to it, with null counting as 0.
        // Favorites with receiptId 0 are never merged. For example, A(receipt 7, 100), B(receipt
        // 0, 50) and C(receipt 7, 30) become [A with amount 130, B]. The kept model's amount is
        // changed in place.
        val list = ArrayList<FavoriteModel>()
        val idxList = LongSparseArray<Int>()
        for (f in favoriteRepository.getItemByUserId()) {
            if (f.receiptId != 0L) {
                if (idxList[f.receiptId] == null) {
                    idxList.put(f.receiptId, list.size)
                    list.add(f)
                } else {
                    val idx = idxList[f.receiptId]!!
                    val mergedFavorite = list[idx]
                    mergedFavorite.amount = (mergedFavorite.amount ?: 0L) + (f.amount ?: 0L)
                }
            } else {
                list.add(f)
            }
        }
        return list
    }

    /**
     * Queries the repository database appropriate according to active edit screen mode visibility (hidden vs visible).
     */
    private fun loadGenresByCategory(categoryID: Long): List<GenreModel> {
        // Hidden mode lists the category's hidden genres, and every other mode lists the regular
        // ones. Callers must therefore set pageMode before loading.
        return if (pageMode == 2) {
            genreRepository.findHidedItemsByCategoryIdSync(categoryID)
        } else {
            genreRepository.findByCategoryIdSync(categoryID)
        }
    }

    /**
     * Loads the income categories; in hidden mode the hidden ones.
     */
    private fun loadIncomeCategories(): List<CategoryModel> {
        // Same mode switch as the genre loader, applied to income categories.
        return if (pageMode == 2) {
            categoryRepository.findAllHiddenIncomeSync()
        } else {
            categoryRepository.findAllIncomeSync()
        }
    }

    /**
     * Same mode switch as the genre loader, applied to payment categories. It is used for
     * settingType 0.
     */
    private fun loadPaymentCategories(): List<CategoryModel> {
        return if (pageMode == 2) {
            categoryRepository.findAllHiddenPaymentSync()
        } else {
            categoryRepository.findAllPaymentSync()
        }
    }

    /**
     * Builds a map from each favorite's remote id key to its 1-based position in the list. For
     * example, remote ids [12, 5] give {"id_12":"1", "id_5":"2"}. An empty list gives an empty
     * map, and a repeated remoteId keeps its later position.
     */
    private fun buildFavoriteIndexMap(favoriteList: List<FavoriteModel>): HashMap<String, String> {
        val map = HashMap<String, String>()
        val iter = favoriteList.iterator()
        var index = 1
        while (iter.hasNext()) {
            val g = iter.next()
            map["id_" + g.remoteId] = index.toString()
            index++
        }
        return map
    }

    /**
     * Same position map as for favorites, built from the genre order.
     */
    private fun buildGenreIndexMap(genreList: List<GenreModel>): HashMap<String, String> {
        val map = HashMap<String, String>()
        val iter = genreList.iterator()
        var index = 1
        while (iter.hasNext()) {
            val g = iter.next()
            map["id_" + g.remoteId] = index.toString()
            index++
        }
        return map
    }

    /**
     * Sets up the FAB for adding items.
     * For non-premium users the icon and the background tint are replaced.
     */
    private fun setupFab() {
        // The FAB is hidden for favorites. For non-premium users it shows the premium icon and
        // tint, and onFabClick sends them to the billing screen instead of the add dialog.
        binding.categorySettingFab.setOnClickListener { v -> onFabClick(v) }
        binding.categorySettingFab.visibility =
            if (settingType == 4) View.GONE else View.VISIBLE

        if (!isPremium) {
            binding.categorySettingFab.setIcon(AppCompatResources.getDrawable(this, IdIds.ic_premium_fab))
            binding.categorySettingFab.backgroundTintList =
                ContextCompat.getColorStateList(this, DrawableIds.premium_fab_tint)
        }
        if (settingType == 2) {
            binding.categorySettingFab.setText(ResourceIds2.category_setting_add_genre)
        }
    }

    /**
     * Opens the dialog for adding an item, or the premium screen for non-premium users.
     */
    private fun onFabClick(view: View?) {
        // The source string passed to the billing screen tells genre adds apart from category
        // adds.
        if (!isPremium) {
            startActivity(
                BillingPremiumActivity.createIntent(
                    this,
                    if (settingType == 2) "genre_setting_add" else "category_setting_add"
                )
            )
            return
        }

        // Type 4 has no branch, which matches the FAB being GONE for favorites. The genre add
        // passes the parent category id read with a default of 0.
        when (settingType) {
            0 -> dialogHandler.sendDefaultIdDialog(0)
            1 -> dialogHandler.sendDefaultIdDialog(1)
            2 -> {
                val categoryId = intent.getLongExtra("category_id", 0)
                dialogHandler.sendIdDialog(2, categoryId)
            }
        }
    }

    /**
     * Changes only the mode and the screen chrome. enterRestoreMode reloads the list afterwards.
     * The FAB is hidden only if it was VISIBLE, so the GONE favorites FAB stays GONE, and
     * exitEditMode restores only an INVISIBLE FAB.
     */
    private fun enterHiddenMode() {
        pageMode = 2
        supportActionBar?.setTitle(ResourceIds2.category_setting_hidden_title)
        if (binding.categorySettingFab.visibility == View.VISIBLE) {
            binding.categorySettingFab.visibility = View.INVISIBLE
        }
        invalidateOptionsMenu()
    }

    /**
     * Recreates the list view host renderer. Interprets and populates incoming serializable arguments
     * restoring visual consistency if certain background status evictions occur.
     */
    private fun setupRecyclerView(savedInstanceState: Bundle?) {
        // When state holds "sort_list", which only sort mode saves, the adapter gets the saved
        // order without a reload. Otherwise the list is loaded from the repositories according to
        // settingType and pageMode.
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.setHasFixedSize(true)
        if (savedInstanceState != null && savedInstanceState.containsKey("sort_list")) {
            if (settingType == 2) {
                @Suppress("UNCHECKED_CAST", "DEPRECATION")
                val list = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    savedInstanceState.getSerializable(
                        "sort_list",
                        ArrayList::class.java
                    )
                } else {
                    savedInstanceState.getSerializable("sort_list") as ArrayList<*>?
                }) as ArrayList<GenreModel>? ?: ArrayList()
                // Genre rows take their icon and colour from the parent category, found by its
                // remote id.
                val parent = categoryRepository.findByRemoteIdSync(
                    intent.getLongExtra("category_id", -1)
                )
                val parentImage = parent!!.image
                val parentColor = parent.color
                binding.recyclerView.adapter =
                    GenreSettingListAdapter(list,
                        parentImage!!,
                        parentColor!!, this, isPremium)
            } else if (settingType == 4) {
                @Suppress("UNCHECKED_CAST", "DEPRECATION")
                val list = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    savedInstanceState.getSerializable(
                        "sort_list",
                        ArrayList::class.java
                    )
                } else {
                    savedInstanceState.getSerializable("sort_list") as ArrayList<*>?
                }) as ArrayList<FavoriteModel>? ?: ArrayList()
                binding.recyclerView.adapter =
                    FavoriteListAdapter(this,
                        list, this)
            } else {
                @Suppress("UNCHECKED_CAST", "DEPRECATION")
                val list = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    savedInstanceState.getSerializable(
                        "sort_list",
                        ArrayList::class.java
                    )
                } else {
                    savedInstanceState.getSerializable("sort_list") as ArrayList<*>?
                }) as ArrayList<CategoryModel>?
                val finalList = list ?: ArrayList()
                // The restored path passes isPremium as it is, while the fresh path below also
                // treats hidden mode as premium.
                binding.recyclerView.adapter =
                    CategorySettingListAdapter(finalList, this, isPremium)
            }
        } else {
            if (settingType == 2) {
                val parent = categoryRepository.findByRemoteIdSync(
                    intent.getLongExtra("category_id", -1)
                )
                val genreList = loadGenresByCategory(
                    parent!!.remoteId
                )
                val list = genreList.toMutableList()
                val parentImage = parent.image
                val parentColor = parent.color
                // The adapter receives true in hidden mode whatever the subscription, so hidden
                // rows are shown with the premium value.
                val premium = pageMode == 2 || isPremium
                binding.recyclerView.adapter =
                    GenreSettingListAdapter(list,
                        parentImage!!,
                        parentColor!!, this, premium)
            } else if (settingType == 4) {
                // Favorites are shown merged by receipt, so one row can stand for several stored
                // entries.
                val list = mergeFavorites()
                binding.recyclerView.adapter =
                    FavoriteListAdapter(this,
                        list.toMutableList(), this)
            } else {
                val list = if (settingType == 0) {
                    loadPaymentCategories()
                } else {
                    loadIncomeCategories()
                }
                val premium = pageMode == 2 || isPremium
                binding.recyclerView.adapter =
                    CategorySettingListAdapter(
                        list.toMutableList(), this,
                        premium
                    )
            }
        }

        // Run after every rebuild, so the placeholder text always matches the new adapter.
        updateEmptyState()
    }

    private fun setupToolbar() {
        // For genres the subtitle is the parent category's name when it is found. exitEditMode
        // calls this method again to replace the title set by hidden or sort mode.
        when (settingType) {
            0 -> binding.toolbar.setTitle(ResourceIds2.category_setting_payment_title)
            1 -> binding.toolbar.setTitle(ResourceIds2.category_setting_income_title)
            2 -> {
                val category = categoryRepository.findByRemoteIdSync(
                    intent.getLongExtra("category_id", 0)
                )
                binding.toolbar.setTitle(ResourceIds2.category_setting_genre_title)
                if (category != null) {
                    binding.toolbar.subtitle = category.name
                }
            }
            4 -> binding.toolbar.setTitle(ResourceIds2.category_setting_favorite_title)
        }
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationIcon(IdIds.ic_arrow_back)
        binding.toolbar.setNavigationOnClickListener { v -> onNavigationClick(v) }
    }

    private fun onNavigationClick(view: View?) {
        // Matches the back callback: in hidden or sort mode it leaves that mode, and in the normal
        // modes it closes the screen.
        if (pageMode == 0 || pageMode == 1) {
            finish()
        } else {
            exitEditMode()
        }
    }

    /**
     * Identifies if the user has active Premium status or created the account before the
     * premium restriction start date.
     * @return `true` if items can be freely manipulated.
     */
    private val isEditAllowed: Boolean
        get() = DateUtils.toMillis(
            userRepository.findCurrentUserSync().created
        ) <
                DateUtils.parse(
                    PremiumRemoteConfig.categoryRestrictionStartDate,
                    "yyyyMMddHHmm"
                ) ||
                isPremium

    /**
     * Read from the adapter on each access, so the value reflects whichever adapter is currently
     * set.
     */
    private val isListEmpty: Boolean
        get() = binding.recyclerView.adapter!!.itemCount == 0

    /**
     * Reloads the list data into the adapter.
     */
    private fun refreshList() {
        // Reloads the data for the current pageMode into the existing adapter instead of building
        // a new one.
        if (settingType == 2) {
            refreshGenreList()
        } else if (settingType == 4) {
            (binding.recyclerView.adapter as FavoriteListAdapter).items =
                mergeFavorites()
            updateEmptyState()
        } else {
            val list =
                if (settingType == 0) loadPaymentCategories() else loadIncomeCategories()
            (binding.recyclerView.adapter as CategorySettingListAdapter).updateCategories(list)
        }
        updateEmptyState()
    }

    /**
     * Reads the category id with a default of -1. The query follows pageMode, so hidden mode
     * refreshes the hidden genres.
     */
    private fun refreshGenreList() {
        (binding.recyclerView.adapter as GenreSettingListAdapter).setGenres(
            loadGenresByCategory(
                intent.getLongExtra("category_id", -1)
            ))
        updateEmptyState()
    }

    /**
     * tap tracking 
     */
    private fun trackSettingTap(settingType: Int) {
        // Any other type value falls back to the payment tap action.
        val action: String =
            when (settingType) {
                0 -> "category_settings_tap"
                1 -> "income_settings_tap"
                2 -> "genre_settings_tap"
                4 -> "often_used_settings_tap"
                else -> "category_settings_tap"
            }
        AnalyticsHelper.logInputSettingsAction(analytics, action)
    }

    /**
     * Cancelling the progress dialog does not stop the running request. Its result still arrives
     * through observeCompletable.
     */
    override fun onProgressDialogCancel(dialog: DialogInterface) {}

    override fun onPositiveButtonClick(dialogId: Int) {
        // Dialog id 1000 comes from onHideClick for categories, 1001 from onHideClick for genres,
        // and 1003 from onDeleteClick for favorites.
        when (dialogId) {
            1000 -> {
                showProgress()
                val it = categoryRepository.hide(selectedCategory!!)
                    .subscribeOn(Schedulers.io())
                    .cache()
                mRequest = it
                observeCompletable(it)
            }

            1001 -> {
                showProgress()
                // After the repository hides the genre, deactivateGenre sets the local copy's
                // active to -1. This runs on the io thread before the main-thread callbacks.
                val it = genreRepository.hideGenre(selectedGenre!!.remoteId)
                    .subscribeOn(Schedulers.io())
                    .doOnComplete { this.deactivateGenre() }
                    .cache()
                mRequest = it
                observeCompletable(it)
            }

            // Favorite deletion shows no progress dialog and is not stored in mRequest or
            // compositeDisposable. Success reloads the list and an error shows a toast.
            1003 -> favoriteRepository.deleteItem(
                selectedFavorite!!
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Action { this.refreshList() },
                    Consumer { this.onDeleteError(it) })
        }
    }

    override fun onNeutralButtonClick(dialogId: Int) {}

    override fun onNegativeButtonClick(dialogId: Int) {}

    override fun onCancelGeneralDialog(dialogId: Int) {}

    private fun onDeleteError(it: Throwable) {
        Firebase.crashlytics.recordException(it)
        Toast.makeText(this, ResourceIds2.favorite_delete_error, Toast.LENGTH_SHORT).show()
    }

    private fun deactivateGenre() {
        // Marks the selected genre as inactive in local storage after a successful hide.
        // activateGenre reverses this after a restore.
        selectedGenre!!.active = -1
        genreRepository.updateItemSync(selectedGenre!!)
    }

    private fun onOperationFinished(isSuccess: Boolean) {
        // The order is: reload the data, dismiss the progress dialog by its tag, then leave sort
        // mode, which rebuilds the adapter again through exitEditMode. Hidden mode is not left
        // here, so after a restore the hidden list stays in view.
        refreshList()
        dialogHandler.sendDismiss("progress_dialog_tag")
        if (pageMode == 3) {
            exitEditMode()
        }

        val message =
            if (isSuccess) getString(ResourceIds2.category_setting_save_success)
            else getString(ResourceIds2.category_setting_save_failure)

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    private fun showProgress() {
        // Uses the same tag that onOperationFinished dismisses, so each save shows one progress
        // dialog and closes it again.
        dialogHandler.sendProgressDialog(
            getString(ResourceIds2.category_setting_saving),
            "progress_dialog_tag"
        )
    }

    private fun activateGenre() {
        // Sets the local genre's active flag to 1 after the repository restores it. It runs inside
        // doOnComplete on the io thread.
        selectedGenre!!.active = 1
        genreRepository.updateItemSync(selectedGenre!!)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(ResourceIdsSecondary.category_setting, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        super.onPrepareOptionsMenu(menu)
        if (menu == null) {
            return true
        }

        // Mode 0 offers "show hidden" and sort. Mode 1 offers sort only, and only when the list is
        // not empty. Mode 2 offers nothing. Mode 3 offers save only. Each mode change calls
        // invalidateOptionsMenu so this runs again.
        when (pageMode) {
            0 -> {
                menu.findItem(ResourceIds.menu_show_hidden).setVisible(true)
                menu.findItem(ResourceIds.menu_sort).setVisible(true)
                menu.findItem(ResourceIds.menu_save).setVisible(false)
            }

            1 -> {
                menu.findItem(ResourceIds.menu_show_hidden).setVisible(false)
                menu.findItem(ResourceIds.menu_sort).setVisible(true)
                menu.findItem(ResourceIds.menu_save).setVisible(false)
                if (isListEmpty) {
                    menu.findItem(ResourceIds.menu_sort).setVisible(false)
                }
            }

            2 -> {
                menu.findItem(ResourceIds.menu_show_hidden).setVisible(false)
                menu.findItem(ResourceIds.menu_sort).setVisible(false)
                menu.findItem(ResourceIds.menu_save).setVisible(false)
            }

            3 -> {
                menu.findItem(ResourceIds.menu_show_hidden).setVisible(false)
                menu.findItem(ResourceIds.menu_sort).setVisible(false)
                menu.findItem(ResourceIds.menu_save).setVisible(true)
            }
        }

        return true
    }

    /**
     * Modifies the adapter sorting interactions triggering UI adjustments to drag-and-drop mode.
     */
    private fun enterSortMode() {
        // Turns on drag handles in whichever adapter is active, updates the title, FAB and menu,
        // and finally attaches the ItemTouchHelper so drags can start.
        pageMode = 3

        if (settingType == 2) {
            (binding.recyclerView.adapter as GenreSettingListAdapter).setDragEnabled(true)
        } else if (settingType == 4) {
            (binding.recyclerView.adapter as FavoriteListAdapter).isDragEnabled = true
        } else {
            (binding.recyclerView.adapter as CategorySettingListAdapter).setDragEnabled(true)
        }

        supportActionBar?.setTitle(ResourceIds2.category_setting_sort_title)
        if (binding.categorySettingFab.visibility == View.VISIBLE) {
            binding.categorySettingFab.visibility = View.INVISIBLE
        }
        invalidateOptionsMenu()
        itemTouchHelper.attachToRecyclerView(binding.recyclerView)
    }

    override fun onItemClick(view: View?, position: Int) {
        // In sort mode row taps are ignored, so the edit sheet cannot change the selection during
        // a drag.
        if (pageMode == 3) {
            return
        }
        showEditDialog(position)
    }

    /**
     * Sends the user to the billing screen, with a source string that tells genre banners apart
     * from category banners.
     */
    override fun onPremiumItemClick() {
        startActivity(
            BillingPremiumActivity.createIntent(
                this,
                if (settingType == 2) "genre_setting_banner" else "category_setting_banner"
            )
        )
    }

    /**
     * Opens a confirmation dialog only. The hide itself runs in onPositiveButtonClick, keyed by
     * the dialog id passed here.
     */
    override fun onHideClick() {
        if (settingType == 2) {
            dialogHandler.sendGeneralDialogExtended(
                "delete_dialog_tag",
                1001,
                getString(ResourceIds2.genre_hide_dialog_title),
                getString(ResourceIds2.genre_hide_dialog_message),
                android.R.string.cancel,
                android.R.string.ok
            )
        } else {
            dialogHandler.sendGeneralDialogExtended(
                "delete_dialog_tag",
                1000,
                getString(ResourceIds2.category_hide_dialog_title),
                getString(ResourceIds2.category_hide_dialog_message),
                android.R.string.cancel,
                android.R.string.ok
            )
        }
    }

    override fun onEditClick() {
        // Users who are neither premium nor created before the restriction date are sent to the
        // billing screen. The others get the edit dialog with the selected remote id, where the
        // flag is true for categories and false for genres.
        if (!isEditAllowed) {
            startActivity(
                BillingPremiumActivity.createIntent(
                    this,
                    if (settingType == 2) "genre_setting_edit" else "category_setting_edit"
                )
            )
            return
        }
        if (settingType == 2) {
            dialogHandler.sendFlaggedIdDialog(selectedGenre!!.remoteId, false)
        } else {
            dialogHandler.sendFlaggedIdDialog(selectedCategory!!.remoteId, true)
        }
    }

    override fun onGenreClick() {
        // Opens another instance of this activity in genre mode for the selected category.
        startActivity(createGenreIntent(this, selectedCategory!!.remoteId))
    }

    override fun onDeleteClick() {
        // Only favorites can be deleted. For other types this callback does nothing.
        if (settingType == 4) {
            dialogHandler.sendGeneralDialogExtended(
                "delete_dialog_tag",
                1003,
                getString(ResourceIds2.favorite_delete_dialog_title),
                getString(ResourceIds2.favorite_delete_dialog_message),
                android.R.string.cancel,
                android.R.string.ok
            )
        }
    }

    override fun onRestoreClick() {
        // The genre branch restores on the server side and then sets the local active flag to 1.
        // The category branch only calls the repository. Both run through mRequest, so the result
        // survives a rotation.
        showProgress()
        if (settingType == 2) {
            mRequest = genreRepository.restoreGenre(selectedGenre!!.remoteId)
                .subscribeOn(Schedulers.io())
                .doOnComplete { this.activateGenre() }
                .cache()
        } else {
            mRequest = categoryRepository.restore(selectedCategory!!)
                .subscribeOn(Schedulers.io())
                .cache()
        }
        observeCompletable(mRequest!!)
    }

    override fun onDragClick(viewHolder: RecyclerView.ViewHolder?) {
        // Starts a drag directly from the row's drag handle. This only works while the
        // ItemTouchHelper is attached, that is, in sort mode.
        if (viewHolder == null) {
            return
        }
        itemTouchHelper.startDrag(viewHolder)
    }

    override fun onEditSuccess() {
        // Reloads the list after the edit dialog reports a successful change.
        refreshList()
    }

    private fun enterRestoreMode() {
        // Checks for hidden items before switching modes. Type 1 checks income, type 2 checks the
        // parent's genres, and every other type checks payment. When there are none, the screen
        // shows a toast and stays in its current mode.
        var isEmpty = false
        if (settingType == 1) {
            isEmpty = categoryRepository.findAllHiddenIncomeSync().isEmpty()
        } else if (settingType == 2) { 
            val categoryId = intent.getLongExtra("category_id", -1)
            isEmpty = genreRepository.findHidedItemsByCategoryIdSync(categoryId).isEmpty()
        } else {
            isEmpty = categoryRepository.findAllHiddenPaymentSync().isEmpty()
        }

        if (isEmpty) {
            showEmptyMessage()
        } else {
            // enterHiddenMode sets pageMode to 2 before the adapter is rebuilt. The loaders read
            // pageMode, so this order makes them fetch the hidden items.
            enterHiddenMode()
            setupRecyclerView(null)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            ResourceIds.menu_show_hidden -> enterRestoreMode()
            ResourceIds.menu_sort -> enterSortMode()
            ResourceIds.menu_save -> sortSettings()
        }
        // Returns true for every item, including ones not handled above.
        return true
    }

    /**
     * Navigates back from any task focus paths (restore/hidden checks, sort drags) into a regular foreground state
     * restoring default menu states back on the ActionBar.
     */
    private fun exitEditMode() {
        // Resets to the normal mode for this type, rebuilds the adapter from the repositories,
        // restores the type's title and the FAB, and detaches the ItemTouchHelper so rows can no
        // longer be dragged.
        pageMode = 0
        if (settingType == 4) {
            pageMode = 1
        }
        setupRecyclerView(null)
        setupToolbar()

        if (binding.categorySettingFab.visibility == View.INVISIBLE) {
            binding.categorySettingFab.visibility = View.VISIBLE
        }
        invalidateOptionsMenu()
        itemTouchHelper.attachToRecyclerView(null)
    }

    override fun onDestroy() {
        // During an orientation change mRequest is kept, so the next instance re-subscribes in
        // onCreate. Otherwise it is dropped together with this instance's subscriptions.
        val isChanging: Boolean = ConfigChangeUtil.isActivityOrientationChanging(this)
        if (!isChanging) {
            mRequest = null
        }
        compositeDisposable.dispose()
        customTabsHelper.unbind()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("page_mode", pageMode)
        // Sort mode saves the whole reordered list; the other modes save only the selection.
        if (pageMode == 3) {
            if (settingType == 2) {
                val list =
                    (binding.recyclerView.adapter as GenreSettingListAdapter).currentGenres
                outState.putSerializable("sort_list", list as Serializable)
            } else if (settingType == 4) {
                val list =
                    (binding.recyclerView.adapter as FavoriteListAdapter).items
                outState.putSerializable("sort_list", list as Serializable)
            } else {
                val list =
                    (binding.recyclerView.adapter as CategorySettingListAdapter).copyCategories()
                outState.putSerializable("sort_list", list as Serializable)
            }
        } else {
            if (settingType == 2) {
                // A null selection is stored as null and read back as null in onCreate.
                outState.putSerializable("selected_item", selectedGenre)
            } else if (settingType == 4) {
                outState.putSerializable("selected_item", selectedFavorite)
            } else {
                outState.putSerializable("selected_item", selectedCategory)
            }
        }
        super.onSaveInstanceState(outState)
    }

    override fun onPause() {
        // Pauses the handler before the activity stops.
        dialogHandler.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The handler is given this instance's fragment manager on every resume, because a
        // recreated activity has a new one.
        dialogHandler.setFragmentManager(supportFragmentManager)
        dialogHandler.resume()
    }
}
