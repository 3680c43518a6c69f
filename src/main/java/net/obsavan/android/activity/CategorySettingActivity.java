/*
 * Screen for managing one kind of list, chosen by the "type" intent extra: categories for type 0
 * or 1, the genres of one category for type 2, or favorites for type 4. A page mode (0 or 1 for
 * plain viewing, 2 for edit, 3 for sort) decides which rows the adapter gets, which menu items
 * show and what back navigation does. Taps open an item menu whose callbacks run hide, restore,
 * delete or edit, and sort mode saves the dragged order. Repository writes run as operations whose
 * latest one is held in a static field, so a recreated activity subscribes to it again and still
 * gets the result toast and list refresh.
 */
package net.obsavan.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import adapter.CategoryAdapter;
import adapter.FavoriteAdapter;
import adapter.GenreAdapter;

import background.BackgroundSchedulers;

import collection.LongKeyMap;

import date.DateParser;

import dialog.ConfirmDialogFragment;
import dialog.InputDialogFragment;

import disposal.DisposableHolder;

import editor.ItemEditorFragment;

import helper.AdManager;
import helper.AnalyticsHelper;
import helper.DialogHelper;
import helper.SdkInitializer;
import helper.SyncHelper;
import helper.SyncTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import menu.ItemMenuDialogFragment;

import net.obsavan.android.ZaimApplication;
import net.obsavan.android.data.model.CategoryModel;
import net.obsavan.android.data.model.FavoriteModel;
import net.obsavan.android.data.model.GenreModel;
import net.obsavan.android.view.activity.BillingPremiumActivity;

import provider.CategoryRepositoryProvider;
import provider.FavoriteRepositoryProvider;
import provider.GenreRepositoryProvider;
import provider.UserRepositoryProvider;

import repository.CategoryRepository;
import repository.FavoriteRepository;
import repository.GenreRepository;
import repository.UserRepository;

import res.ColorIds;
import res.DrawableIds;
import res.LayoutIds;
import res.MenuIds;
import res.StringIds;
import res.ViewIds;

import task.Operation;

import ui.ActivityState;
import ui.DateConstants;
import ui.EdgeToEdge;

import uithread.UiSchedulers;

public class CategorySettingActivity
  extends BaseActivity
  implements ConfirmDialogFragment.Listener, CategoryAdapter.Listener, GenreAdapter.Listener, FavoriteAdapter.Listener, InputDialogFragment.Listener, ItemEditorFragment.Listener, ItemMenuDialogFragment.Listener
{
  // Pending operation kept across activity recreation so it can be re-subscribed
  private static Operation disposable = null;
  /**
   * Supplies the current user, read for the premium flag and for the creation timestamp that
   * isTrialExpired compares.
   */
  private UserRepository accountRepository;
  private AdManager adManager;
  /**
   * Fixed for the activity's life from the "type" extra; 0, 1, 2 and 4 are the values the
   * create*Intent factories put, and any other value takes the default branches, which treat it
   * like a category list.
   */
  private int categoryType;
  private CategoryRepository categoryRepository;
  /**
   * Only the helper matching categoryType is created by initDialogHelpers; the other two stay
   * null, and getDialogHelper picks the same one by the same switch.
   */
  private DialogHelper categoryDialogs;
  private DialogHelper favoriteDialogs;
  private FavoriteRepository favoriteRepository;
  private DialogHelper genreDialogs;
  private GenreRepository genreRepository;
  private boolean isPremium;
  /**
   * Built in onCreate and attached to recyclerView only while in sort mode; enterSortMode and
   * exitSortMode attach and detach it.
   */
  private ItemTouchHelper itemTouchHelper;
  private RecyclerView recyclerView;
  private SyncHelper syncHelper;
  /**
   * 0 is the default view, 1 the favorites view, 2 edit mode (set by setEditModeUi) and 3 sort
   * mode (set by enterSortMode); saved and restored across recreation.
   */
  private int pageMode = 0;
  /**
   * Holds the "param_init_page_mode" extra, -1 when absent; any value above -1 makes back and
   * navigation finish the screen instead of leaving a mode.
   */
  private int initPageMode = -1;
  /**
   * Collects the UI-side subscriptions made in setSubscription so onDestroy can dispose them while
   * the static operation survives.
   */
  private DisposableHolder disposables;
  /**
   * The row last chosen in handleItemSelection; the item-menu callbacks act on it, and
   * onSaveInstanceState keeps it outside sort mode.
   */
  private GenreModel selectedGenre;
  private CategoryModel selectedCategory;
  private FavoriteModel selectedFavorite;

  /**
   * Runs after restoreGenre completes: marks the local model active with 1 and writes it back so
   * the next list load sees it.
   */
  private void activateGenre()
  {
    selectedGenre.active = 1;
    genreRepository.update(selectedGenre);
  }

  /**
   * Clears the static operation before showing the result so a later onCreate does not subscribe
   * to a finished operation again.
   */
  private void onSuccess()
  {
    disposable = null;
    showResult(true);
  }

  /**
   * Logs the failure to Crashlytics, then handles it like success except that the toast reports
   * failure.
   */
  private void onError(Throwable paramThrowable)
  {
    FirebaseCrashlytics.getInstance().recordException(paramThrowable);
    disposable = null;
    showResult(false);
  }

  private void refreshList()
  {
    // Types 0 and 1 reload through CategoryAdapter, 0 from getCategoryItems and 1 from
    // getGenreItems, which reads income categories.
    switch (categoryType) {
      default:
        ((CategoryAdapter)recyclerView.getAdapter()).setItems(categoryType == 0 ? getCategoryItems() : getGenreItems());
        break;
      case 4:
        ((FavoriteAdapter)recyclerView.getAdapter()).setItems(buildFavoriteList());
        updateEmptyView();
        break;
      case 2:
        reloadGenreList();
        break;
    }

    updateEmptyView();
  }

  /**
   * Genres are loaded for the "category_id" extra, with -1 when the extra is missing; in edit mode
   * hidden genres are included.
   */
  private void reloadGenreList()
  {
    ((GenreAdapter)recyclerView.getAdapter()).setItems(getGenreList(getIntent().getLongExtra("category_id", -1L)));
    updateEmptyView();
  }

  private void logTabTap(int paramInt)
  {
    String str;
    // Types 0 and any unlisted value log category_settings_tap.
    switch (paramInt) {
      default:
        str = "category_settings_tap";
        break;
      case 4:
        str = "often_used_settings_tap";
        break;
      case 2:
        str = "genre_settings_tap";
        break;
      case 1:
        str = "income_settings_tap";
    }

    AnalyticsHelper.logEvent(analytics, str);
  }

  public static Intent createExpenseIntent(Context paramContext)
  {
    return createIntent(paramContext, 0);
  }

  public static Intent createFavoriteIntent(Context paramContext) {
    return createIntent(paramContext, 4);
  }

  /**
   * Unlike the other factories this also puts the parent category id, which genre loading, the
   * toolbar subtitle and adding a genre read back.
   */
  public static Intent createGenreIntent(Context paramContext, long paramLong) {
    Intent localIntent = new Intent(paramContext, CategorySettingActivity.class);
    localIntent.putExtra("category_id", paramLong);
    localIntent.putExtra("type", 2);
    return localIntent;
  }

  public static Intent createIncomeIntent(Context paramContext) {
    return createIntent(paramContext, 1);
  }

  private static Intent createIntent(Context paramContext, int paramInt)
  {
    Intent localIntent = new Intent(paramContext, CategorySettingActivity.class);
    localIntent.putExtra("type", paramInt);
    return localIntent;
  }

  /**
   * Called on both outcomes of a hide, restore or sort operation. In sort mode the screen finishes
   * when it was opened directly into sort mode, otherwise it returns to the normal mode; the list
   * is refreshed first either way.
   */
  private void showResult(boolean paramBoolean)
  {
    refreshList();

    getDialogHelper().dismiss("progress_dialog_tag");
    if (pageMode == 3)
    {
      if (initPageMode == 3)
        finish();
      else {
        exitSortMode();
      }
    }
    Toast.makeText(this, paramBoolean ? getString(StringIds.update_succeeded) : getString(StringIds.update_failed), 0)
      .show();
  }

  private void showProgress() {
    getDialogHelper().showProgress(getString(StringIds.processing), "progress_dialog_tag");
  }

  /**
   * Refuses to enter edit mode when there is nothing to edit. For genres the toast only shows when
   * the list is non-null and empty. Type 4 takes the default branch and checks expense categories.
   */
  private void enterEditMode()
  {
    switch (categoryType) {
      default:
        if (categoryRepository.getAllExpenseCategories().isEmpty()) {
          showNoItemsMessage();
          return; } break;
      case 2:
        List localList = genreRepository.getAllGenres(getIntent().getLongExtra("category_id", -1L));
        if ((localList != null) && (localList.isEmpty())) {
          showNoItemsMessage();
          return;
        } break;
      case 1:
        if (categoryRepository.getAllIncomeCategories().isEmpty()) {
          showNoItemsMessage();
          return; } break;
    }
    // The adapter is rebuilt after pageMode becomes 2, so it gets all items including hidden ones
    // and an enabled flag of true.
    setEditModeUi();
    setupRecyclerView(null);
  }

  private void enterSortMode()
  {
    // Set first so the menu rebuilt by invalidateOptionsMenu shows only the save item.
    pageMode = 3;

    switch (categoryType) {
      default:
        ((CategoryAdapter)recyclerView.getAdapter()).setSortMode(true);
        break;
      case 4:
        ((FavoriteAdapter)recyclerView.getAdapter()).setSortMode(true);
        break;
      case 2:
        ((GenreAdapter)recyclerView.getAdapter()).setSortMode(true);
        break;
    }

    getSupportActionBar().w(StringIds.sort_mode_title);
    MaterialButton localMaterialButton = (MaterialButton)findViewById(ViewIds.add_button);
    // Only a VISIBLE button is hidden, so the favorites button, set GONE in setupButton, stays
    // GONE.
    if (localMaterialButton.getVisibility() == 0) {
      localMaterialButton.setVisibility(4);
    }
    invalidateOptionsMenu();

    itemTouchHelper.attachToRecyclerView(recyclerView);
  }

  /**
   * Also used to leave edit mode. The adapter is rebuilt from the repositories, so an unsaved
   * dragged order is dropped; setupToolbar puts back the title replaced by the mode title.
   */
  private void exitSortMode()
  {
    pageMode = 0;

    if (categoryType == 4)
      pageMode = 1;
    setupRecyclerView(null);

    setupToolbar();

    MaterialButton localMaterialButton = (MaterialButton)findViewById(ViewIds.add_button);
    // Only an INVISIBLE button is shown again, which keeps the GONE favorites button hidden.
    if (localMaterialButton.getVisibility() == 4) {
      localMaterialButton.setVisibility(0);
    }
    invalidateOptionsMenu();

    itemTouchHelper.attachToRecyclerView(null);
  }

  /**
   * The saved order is the adapter's current item order. Favorites and genres are sent as maps of
   * 1-based positions and then trigger a forced sync when done; categories send the item list
   * itself. The cached operation is kept in the static field before subscribing.
   */
  private void saveSortOrder()
  {
    showProgress();

    switch (categoryType) {
      default:
        disposable = (categoryRepository.sort(((CategoryAdapter)recyclerView.getAdapter()).getItems()).subscribeOn(BackgroundSchedulers.io()).cache());
        break;
      case 4:
        disposable = (favoriteRepository.sortFavorite(buildFavoriteSortMap(((FavoriteAdapter)recyclerView.getAdapter()).getItems())).doOnComplete(() -> syncData())
          .subscribeOn(BackgroundSchedulers.io())
          .cache());

        break;
      case 2:
        disposable = (genreRepository.sortGenre(buildGenreSortMap(((GenreAdapter)recyclerView.getAdapter()).getItems())).doOnComplete(() -> syncData())
          .subscribeOn(BackgroundSchedulers.io())
          .cache());

        break;
    }

    setSubscription(disposable);
  }

  /**
   * An IndexOutOfBoundsException from the adapter ends the tap without a menu. The menu mode is
   * HIDDEN in edit mode, otherwise DELETE for favorites, WITH_GENRE for type 0 and WITHOUT_GENRE
   * for the rest.
   */
  private void handleItemSelection(View paramView, int paramInt)
  {
    try
    {
      switch (categoryType) {
      default:
        selectedCategory = ((CategoryAdapter)recyclerView.getAdapter()).getItem(paramInt);
        break;
      case 4:
        selectedFavorite = ((FavoriteAdapter)recyclerView.getAdapter()).getItem(paramInt);
        break;
      case 2:
        selectedGenre = ((GenreAdapter)recyclerView.getAdapter()).getItem(paramInt);
      }
    }
    catch (IndexOutOfBoundsException localIndexOutOfBoundsException) {
      return;
    }

    ItemMenuDialogFragment.Mode localMode;
    if (pageMode == 2)
      localMode = ItemMenuDialogFragment.Mode.HIDDEN;
    else if (categoryType == 4)
      localMode = ItemMenuDialogFragment.Mode.DELETE;
    else if (categoryType == 0)
      localMode = ItemMenuDialogFragment.Mode.WITH_GENRE;
    else {
      localMode = ItemMenuDialogFragment.Mode.WITHOUT_GENRE;
    }

    boolean bool = isTrialExpired();
    ItemMenuDialogFragment.newInstance(localMode, bool)
      .C3(getSupportFragmentManager(), null);
  }

  /**
   * Used only for a failed favorite delete, so its toast is the delete-failed text.
   */
  private void onSortError(Throwable paramThrowable)
  {
    FirebaseCrashlytics.getInstance().recordException(paramThrowable);
    Toast.makeText(this, StringIds.delete_failed, 0).show();
  }

  /**
   * Results are observed on the main thread so the UI work in onSuccess and onError can run there;
   * the subscription goes into disposables for onDestroy.
   */
  private void setSubscription(Operation paramOperation)
  {
    disposables.add(paramOperation.observeOn(UiSchedulers.main()).subscribe(() -> onSuccess(),
      throwable -> onError(throwable)));
  }

  /**
   * Requests a forced sync that also uploads, for the user id held by the application. It runs
   * from doOnComplete of the favorite and genre sort operations.
   */
  private boolean syncData()
  {
    Bundle localBundle = new Bundle();
    localBundle.putBoolean("force", true);
    localBundle.putBoolean("down_load_only", false);

    return new SyncTask(this, ((ZaimApplication)getApplicationContext()).getUserId()).run(localBundle, null);
  }

  private void showNoItemsMessage()
  {
    Toast.makeText(this, getString(StringIds.no_editable_items), 0).show();
  }

  /**
   * The original bottom padding of the list and bottom margin of the button are read once here, so
   * each insets pass adds the inset to these base values instead of to the already enlarged ones.
   */
  private void setupInsets()
  {
    RecyclerView localRecyclerView = (RecyclerView)findViewById(ViewIds.recycler_view);
    MaterialButton localMaterialButton = (MaterialButton)findViewById(ViewIds.add_button);
    final int i = localRecyclerView.getPaddingBottom();
    int k = ((ViewGroup.MarginLayoutParams)localMaterialButton.getLayoutParams()).bottomMargin;
    ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content),
      (view, insets) -> applyInsets(localRecyclerView, i, localMaterialButton, k, view, insets));
  }

  /**
   * Uses INVISIBLE rather than GONE for both views. The empty text is no_items_message in modes 1
   * and 2 and no_categories_message in modes 0 and 3.
   */
  private void updateEmptyView()
  {
    View localView = findViewById(ViewIds.empty_text);

    if (isListEmpty()) {
      recyclerView.setVisibility(4);
      int i;
      if ((pageMode != 2) && (pageMode != 1))
        i = StringIds.no_categories_message;
      else {
        i = StringIds.no_items_message;
      }

      ((TextView)localView).setText(i);
      localView.setVisibility(0);
    } else {
      recyclerView.setVisibility(0);
      localView.setVisibility(4);
    }
  }

  // Favorites sharing a receipt are merged into one entry with summed amounts
  private List buildFavoriteList()
  {
    // Example: favorites A (receipt 0), B (receipt 7, amount 100) and C (receipt 7, amount 50)
    // give [A, B] with B's amount set to 150; receipt 0 entries are never merged.
    ArrayList localArrayList = new ArrayList();
    // Maps a receipt id to the position in the result list of the first favorite seen with that
    // receipt.
    LongKeyMap localIndexMap = new LongKeyMap();

    for (FavoriteModel localFavoriteModel : (List<FavoriteModel>)favoriteRepository.getFavorites())
    {
      if (localFavoriteModel.receiptId == 0L) {
        localArrayList.add(localFavoriteModel);
      } else {
        Integer localInteger = (Integer)localIndexMap.get(localFavoriteModel.receiptId);
        if (localInteger == null) {
          localIndexMap.put(localFavoriteModel.receiptId, localArrayList.size());
          localArrayList.add(localFavoriteModel);
        } else {
          FavoriteModel localFavoriteModel1 = (FavoriteModel)localArrayList.get(((Integer)localIndexMap.get(localFavoriteModel.receiptId))
            .intValue());
          localFavoriteModel1.amount = localFavoriteModel1.amount + localFavoriteModel.amount;
        }
      }
    }
    return localArrayList;
  }

  /**
   * Edit mode lists every genre of the category, other modes only active ones.
   */
  private List getGenreList(long paramLong) {
    List localList;
    if (pageMode == 2)
      localList = genreRepository.getAllGenres(paramLong);
    else
      localList = genreRepository.getActiveGenres(paramLong);
    return localList;
  }

  /**
   * Despite the name this returns income categories, all of them in edit mode and only active ones
   * otherwise.
   */
  private List getGenreItems()
  {
    List localList;
    if (pageMode == 2)
      localList = categoryRepository.getAllIncomeCategories();
    else
      localList = categoryRepository.getActiveIncomeCategories();
    return localList;
  }

  /**
   * Expense categories, all of them in edit mode and only active ones otherwise.
   */
  private List getCategoryItems()
  {
    List localList;
    if (pageMode == 2)
      localList = categoryRepository.getAllExpenseCategories();
    else
      localList = categoryRepository.getActiveExpenseCategories();
    return localList;
  }

  /**
   * Keys are "id_" plus the remote id and values are 1-based list positions as strings; for remote
   * ids 12 then 5 the map is {"id_12": "1", "id_5": "2"}. A repeated remote id keeps the later
   * position.
   */
  private HashMap buildFavoriteSortMap(List<FavoriteModel> paramList)
  {
    HashMap localHashMap = new HashMap();

    int i = 1;

    for (FavoriteModel localFavoriteModel : paramList)
    {
      localHashMap.put("id_" + localFavoriteModel.remoteId, String.valueOf(i));

      i++;
    }

    return localHashMap;
  }

  /**
   * Same layout as the favorite map: "id_" plus the genre's remote id mapped to its 1-based
   * position as a string.
   */
  private HashMap buildGenreSortMap(List<GenreModel> paramList)
  {
    HashMap localHashMap = new HashMap();

    int i = 1;

    for (GenreModel localGenreModel : paramList)
    {
      localHashMap.put("id_" + localGenreModel.remoteId, String.valueOf(i));

      i++;
    }

    return localHashMap;
  }

  /**
   * Types 0, 1 and any unlisted type share categoryDialogs.
   */
  private DialogHelper getDialogHelper()
  {
    switch (categoryType) {
    default:
      return categoryDialogs;
    case 4:
      return favoriteDialogs;
    case 2:
      return genreDialogs;
    }
  }

  /**
   * Non-premium users see a lock icon and premium tint; onAddClick then opens the premium purchase
   * screen instead of an add dialog.
   */
  private void setupButton()
  {
    MaterialButton localMaterialButton = (MaterialButton)findViewById(ViewIds.add_button);

    localMaterialButton.setOnClickListener(view -> onAddClick(view));

    // Favorites get GONE (8), the others VISIBLE (0).
    localMaterialButton.setVisibility(categoryType == 4 ? 8 : 0);
    if (!isPremium) {
      Drawable localDrawable = getDrawable(DrawableIds.ic_premium_lock);
      localMaterialButton.setIcon(localDrawable);
      localMaterialButton.setBackgroundTintList(ContextCompat.getColorStateList(this, ColorIds.premium_accent));
    }
    if (categoryType == 2)
      localMaterialButton.setText(StringIds.add_genre);
  }

  private void initDialogHelpers()
  {
    switch (categoryType) {
    default:
      if (categoryDialogs == null) {
        categoryDialogs = new DialogHelper();
      }break;
    case 4:
      if (favoriteDialogs == null) {
        favoriteDialogs = new DialogHelper();
      }break;
    case 2:
      if (genreDialogs == null)
        genreDialogs = new DialogHelper();
      break;
    }
  }

  /**
   * Only changes mode, title, button and menu; callers that need the hidden items too must rebuild
   * the adapter afterwards.
   */
  private void setEditModeUi()
  {
    pageMode = 2;

    getSupportActionBar().w(StringIds.edit_mode_title);
    MaterialButton localMaterialButton = (MaterialButton)findViewById(ViewIds.add_button);
    if (localMaterialButton.getVisibility() == 0) {
      localMaterialButton.setVisibility(4);
    }
    invalidateOptionsMenu();
  }

  /**
   * With saved state holding "sort_list", the adapters are built from that list so a recreated
   * sort mode keeps the dragged order; otherwise items come from the repositories for the current
   * pageMode. Row enabling is passed as edit mode or premium, but a restored sort list passes the
   * premium flag alone.
   */
  private void setupRecyclerView(Bundle paramBundle)
  {
    recyclerView = ((RecyclerView)findViewById(ViewIds.recycler_view));
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setHasFixedSize(true);

    if ((paramBundle != null) && (paramBundle.containsKey("sort_list")))
    {
      switch (categoryType) {
      default:
        recyclerView.setAdapter(new CategoryAdapter
          ((List)paramBundle.getSerializable("sort_list"), this, isPremium));
        break;
      case 4:
        recyclerView.setAdapter(new FavoriteAdapter
          (this, (List)paramBundle.getSerializable("sort_list"), this));
        break;
      case 2:
        // The genre adapter needs the parent category's image and color, read from the category in
        // the "category_id" extra.
        CategoryModel localCategoryModel = categoryRepository.getCategory(getIntent().getLongExtra("category_id", -1L));

        recyclerView.setAdapter(new GenreAdapter
          ((List)paramBundle.getSerializable("sort_list"), localCategoryModel.image, localCategoryModel.color, this, isPremium));

        break;
      }

    }
    else
    {
      switch (categoryType) {
      default:
        recyclerView.setAdapter(new CategoryAdapter
          (categoryType == 0 ? getCategoryItems() : getGenreItems(), this, (pageMode == 2) || (isPremium)));
        break;
      case 4:
        recyclerView.setAdapter(new FavoriteAdapter
          (this, buildFavoriteList(), this));
        break;
      case 2:
        CategoryModel localCategoryModel1 = categoryRepository.getCategory(getIntent().getLongExtra("category_id", -1L));

        // Genres are loaded here by the loaded category's remote id rather than by the extra
        // itself.
        recyclerView.setAdapter(new GenreAdapter(getGenreList(localCategoryModel1.remoteId), localCategoryModel1.image, localCategoryModel1.color, this, (pageMode == 2) || (isPremium)));
        break;
      }
    }

    updateEmptyView();
  }

  private void setupToolbar() {
    Toolbar localToolbar = (Toolbar)findViewById(ViewIds.toolbar);
    switch (categoryType) {
    case 0:
      localToolbar.setTitle(StringIds.category_settings_title);
      break;
    case 1:
      localToolbar.setTitle(StringIds.income_category_settings_title);
      break;
    case 4:
      localToolbar.setTitle(StringIds.favorite_settings_title);
      break;
    case 2:
      // Type 2 also shows the parent category's name as the subtitle.
      CategoryModel localCategoryModel = categoryRepository.getCategory(getIntent().getLongExtra("category_id", 0L));
      localToolbar.setTitle(StringIds.genre_settings_title);
      localToolbar.setSubtitle(localCategoryModel.name);
    }
    setSupportActionBar(localToolbar);

    localToolbar.setNavigationIcon(DrawableIds.ic_arrow_back);

    localToolbar.setNavigationOnClickListener(view -> onNavigationClick(view));
  }

  /**
   * True when the account was created before the threshold from DateConstants, parsed with the
   * "yyyyMMddHHmm" pattern, or when the user is premium. When it is false, onEditClick opens the
   * premium purchase screen.
   */
  private boolean isTrialExpired()
  {
    boolean bool = DateParser.parseTimestamp(accountRepository.getUser().created) < DateParser.parse(DateConstants.getThreshold(), "yyyyMMddHHmm") || (isPremium);
    return bool;
  }

  private boolean isListEmpty()
  {
    return recyclerView.getAdapter().getItemCount() == 0;
  }

  private WindowInsetsCompat applyInsets(RecyclerView paramRecyclerView, int paramInt1, MaterialButton paramMaterialButton, int paramInt2, View paramView, WindowInsetsCompat paramInsets)
  {
    // The toolbar takes the top, left and right system bar insets.
    Insets localInsets = EdgeToEdge.getSystemBarInsets(paramInsets);
    ((Toolbar)findViewById(ViewIds.toolbar))
      .setPadding(localInsets.left, localInsets.top, localInsets.right, 0);
    // Bottom insets go to the list and button only when bottom_spacer has no minimum height.
    // Example: a base padding of 16 with a bottom inset of 48 becomes 64.
    if (findViewById(ViewIds.bottom_spacer).getMinimumHeight() <= 0)
    {
      paramRecyclerView.setPadding(localInsets.left, 0, localInsets.right, paramInt1 + localInsets.bottom);
      ViewGroup.MarginLayoutParams localMarginLayoutParams = (ViewGroup.MarginLayoutParams)paramMaterialButton.getLayoutParams();
      localMarginLayoutParams.bottomMargin = (paramInt2 + localInsets.bottom);
      paramMaterialButton.setLayoutParams(localMarginLayoutParams);
    }
    return paramInsets;
  }

  /**
   * Only types 0, 1 and 2 have an add dialog; the favorites button is GONE, so it is not clicked.
   */
  private void onAddClick(View paramView)
  {
    if (!isPremium) {
      String str;
      if (categoryType == 2)
        str = "genre_setting_add";
      else
        str = "category_setting_add";
      startActivity(BillingPremiumActivity.createIntent(this, str));
      return;
    }
    switch (categoryType) {
    case 0:
      categoryDialogs.showAddCategory(0);
      break;
    case 1:
      categoryDialogs.showAddCategory(1);
      break;
    case 2:
      genreDialogs.showAddGenre(2, getIntent().getLongExtra("category_id", 0L));
    }
  }

  /**
   * Same rules as onBackPressed: a screen opened into a mode finishes, modes 0 and 1 finish, and
   * edit or sort mode goes back to the normal mode.
   */
  private void onNavigationClick(View paramView)
  {
    if (initPageMode > -1) {
      finish();
    } else if ((pageMode == 0) || (pageMode == 1))
      finish();
    else
      exitSortMode();
  }

  /**
   * Runs after hideGenre completes: marks the local model inactive with -1 and writes it back.
   */
  private void deactivateGenre()
  {
    selectedGenre.active = -1;
    genreRepository.update(selectedGenre);
  }

  @Override
  public void onDialogCancel(DialogInterface paramDialogInterface)
  {
  }

  @Override
  public void onDialogCancelled(int paramInt)
  {
  }

  @Override
  public void onDataChanged() {
    refreshList();
  }

  @Override
  public void onDialogDismissed(int paramInt)
  {
  }

  @Override
  public void onDialogNeutral(int paramInt)
  {
  }

  /**
   * 1000 and 1001 come from confirmDelete and 1003 from onDeleteClick. Hiding a category or genre
   * shows progress and goes through the static operation, but the favorite delete is subscribed
   * directly, so no progress dialog or result toast follows it and a failure only shows
   * onSortError's toast.
   */
  @Override
  public void onDialogPositive(int paramInt)
  {
    switch (paramInt) {
    default:
      break;
    case 1000:
      showProgress();
      disposable = categoryRepository.hideCategory(selectedCategory).subscribeOn(BackgroundSchedulers.io()).cache();
      setSubscription(disposable);
      break;
    case 1001:
      showProgress();
      disposable = genreRepository.hideGenre(selectedGenre.remoteId).subscribeOn(BackgroundSchedulers.io()).doOnComplete(() -> deactivateGenre()).cache();

      setSubscription(disposable);
      break;
    case 1003:
      favoriteRepository.delete(selectedFavorite).observeOn(UiSchedulers.main()).subscribe(() -> refreshList(),
        throwable -> onSortError(throwable));
    }
  }

  @Override
  public void onItemClick(View paramView, int paramInt)
  {
    // Taps are ignored in sort mode so no item menu opens while rows are being reordered.
    if (pageMode == 3) {
      return;
    }

    handleItemSelection(paramView, paramInt);
  }

  @Override
  public void onStartDrag(RecyclerView.ViewHolder paramViewHolder)
  {
    // Forwards the holder the adapter reports to itemTouchHelper.
    itemTouchHelper.H(paramViewHolder);
  }

  @Override
  public void onDeleteClick()
  {
    // Only favorites can be deleted here; other types ignore this callback.
    if (categoryType == 4) {
      getDialogHelper().showConfirm("delete_dialog_tag", 1003, getString(StringIds.delete_favorite_title), getString(StringIds.delete_favorite_message), android.R.string.cancel, android.R.string.ok);
    }
  }

  @Override
  public void onRestoreClick()
  {
    // Restore writes to the repository and then, for a genre, marks the local model active; types
    // other than 2 restore selectedCategory.
    showProgress();

    switch (categoryType) {
    default:
      disposable = categoryRepository.restoreCategory(selectedCategory).subscribeOn(BackgroundSchedulers.io()).cache();
      break;
    case 2:
      disposable = genreRepository.restoreGenre(selectedGenre.remoteId).subscribeOn(BackgroundSchedulers.io()).doOnComplete(() -> activateGenre()).cache();
    }
    setSubscription(disposable);
  }

  @Override
  public void confirmDelete()
  {
    // The confirm dialog's request code picks the branch onDialogPositive runs.
    if (categoryType != 2) {
      getDialogHelper().showConfirm("delete_dialog_tag", 1000, getString(StringIds.delete_category_title), getString(StringIds.delete_category_message), android.R.string.cancel, android.R.string.ok);
    }
    else
      getDialogHelper().showConfirm("delete_dialog_tag", 1001, getString(StringIds.delete_genre_title), getString(StringIds.delete_genre_message), android.R.string.cancel, android.R.string.ok);
  }

  @Override
  public void onEditClick()
  {
    // The edit dialog opens only when isTrialExpired is true.
    if (!isTrialExpired()) {
      String str;
      if (categoryType == 2)
        str = "genre_setting_edit";
      else
        str = "category_setting_edit";
      startActivity(BillingPremiumActivity.createIntent(this, str));
      return;
    }
    if (categoryType != 2) {
      categoryDialogs.showEdit(selectedCategory.remoteId, true);
    }
    else {
      genreDialogs.showEdit(selectedGenre.remoteId, false);
    }
  }

  @Override
  public void onBannerClick() {
    String str;
    if (categoryType == 2)
      str = "genre_setting_banner";
    else {
      str = "category_setting_banner";
    }
    startActivity(BillingPremiumActivity.createIntent(this, str));
  }

  @Override
  public void openGenreSettings()
  {
    // Opens this screen again for genres, with the chosen category's remote id as the parent.
    startActivity(createGenreIntent(this, selectedCategory.remoteId));
  }

  @Override
  public void onBackPressed()
  {
    // initPageMode above -1 means the screen was opened straight into a mode, so back closes it
    // instead of returning to the normal list.
    if (initPageMode > -1) {
      super.onBackPressed();
    } else if ((pageMode == 0) || (pageMode == 1))
      super.onBackPressed();
    else
      exitSortMode();
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    FirebaseCrashlytics.getInstance().log("D/CategorySettingActivity onCreate");
    super.onCreate(paramBundle);
    EdgeToEdge.enable(this);
    setContentView(LayoutIds.activity_category_setting);
    // Must follow setContentView, because it looks up the list and add button views.
    setupInsets();

    ((ZaimApplication)getApplication()).prepare();

    if (!SdkInitializer.isInitialized())
      SdkInitializer.initialize(this);
    // The repositories are scoped to this user id and must exist before setupToolbar, which reads
    // the parent category for genres.
    int i = ((ZaimApplication)getApplicationContext()).getUserId();
    categoryRepository = CategoryRepositoryProvider.get(this, i);
    genreRepository = GenreRepositoryProvider.get(this, i);
    favoriteRepository = FavoriteRepositoryProvider.get(this, i);
    disposables = new DisposableHolder();

    adManager = new AdManager(this);
    adManager.load();
    syncHelper = new SyncHelper(this);

    accountRepository = UserRepositoryProvider.get(this);
    isPremium = accountRepository.getUser().isPremium();

    categoryType = getIntent().getIntExtra("type", 0);
    logTabTap(categoryType);
    // Favorites start in mode 1, which hides the edit item in the menu.
    if (categoryType == 4) {
      pageMode = 1;
    }
    switch (categoryType) {
    case 0:
    case 1:
      AnalyticsHelper.logSettingType(analytics, true);
      break;
    case 2:
      AnalyticsHelper.logSettingType(analytics, false);
    }

    // Read before saved state so a recreated screen uses the saved value instead.
    initPageMode = getIntent().getIntExtra("param_init_page_mode", -1);

    // selected_item is saved outside sort mode, so in sort mode the selection restores as null.
    if (paramBundle != null) {
      pageMode = paramBundle.getInt("page_mode");
      initPageMode = paramBundle.getInt("init_page_mode");
      switch (categoryType) {
      default:
        selectedCategory = ((CategoryModel)paramBundle.getSerializable("selected_item"));
        break;
      case 4:
        selectedFavorite = ((FavoriteModel)paramBundle.getSerializable("selected_item"));
        break;
      case 2:
        selectedGenre = ((GenreModel)paramBundle.getSerializable("selected_item"));
      }
    }

    // Must follow the categoryType read, since only that type's helper is created and
    // getDialogHelper picks it the same way.
    initDialogHelpers();

    setupToolbar();
    setupButton();
    // Gets the saved state so a sort list kept in onSaveInstanceState becomes the adapter's items.
    setupRecyclerView(paramBundle);

    // The callback is built with drag directions 3 (ItemTouchHelper UP and DOWN) and no swipe
    // directions; it must exist before enterSortMode attaches it below.
    itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback
      (3, 0) {
      @Override
      public void B(RecyclerView.ViewHolder paramAnonymousViewHolder, int paramAnonymousInt) {
      }

      @Override
      public void A(RecyclerView.ViewHolder paramAnonymousViewHolder, int paramAnonymousInt)
      {
        super.A(paramAnonymousViewHolder, paramAnonymousInt);

        // When the int argument is 2 the row gets a white background; c below puts back the
        // theme's default background.
        if (paramAnonymousInt == 2)
          paramAnonymousViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(CategorySettingActivity.this, android.R.color.white));
      }

      // Rows whose o() value is 100 are never moved for category and genre lists, while favorites
      // always move. The items are moved in the adapter by the two holders' k() values, and the
      // method returns false in every case.
      @Override
      public boolean y(RecyclerView paramAnonymousRecyclerView, RecyclerView.ViewHolder paramAnonymousViewHolder1, RecyclerView.ViewHolder paramAnonymousViewHolder2)
      {
        int i = categoryType;

        switch (i) {
        default:
          if ((paramAnonymousViewHolder2.o() == 100) || (paramAnonymousViewHolder1.o() == 100)) {
            return false;
          }

          ((CategoryAdapter)recyclerView.getAdapter()).moveItem(paramAnonymousViewHolder1.k(), paramAnonymousViewHolder2.k());
          break;
        case 4:
          ((FavoriteAdapter)recyclerView.getAdapter()).moveItem(paramAnonymousViewHolder1.k(), paramAnonymousViewHolder2.k());
          break;
        case 2:
          if ((paramAnonymousViewHolder2.o() == 100) || (paramAnonymousViewHolder1.o() == 100))
            break;
          ((GenreAdapter)recyclerView.getAdapter()).moveItem(paramAnonymousViewHolder1.k(), paramAnonymousViewHolder2.k());
        }

        return false;
      }

      @Override
      public void c(RecyclerView paramAnonymousRecyclerView, RecyclerView.ViewHolder paramAnonymousViewHolder) {
        super.c(paramAnonymousRecyclerView, paramAnonymousViewHolder);

        TypedValue localTypedValue = new TypedValue();
        // Resolves the theme's selectableItemBackground so the row looks as before the white
        // background was set.
        CategorySettingActivity.this.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, localTypedValue, true);
        paramAnonymousViewHolder.itemView.setBackgroundResource(localTypedValue.resourceId);
      }

      @Override
      public int k(RecyclerView paramAnonymousRecyclerView, RecyclerView.ViewHolder paramAnonymousViewHolder)
      {
        // A row whose o() value is 100 gets 0 for category and genre lists, so it cannot be
        // dragged; favorite rows use the default.
        if ((categoryType == 2) && (paramAnonymousViewHolder.o() == 100))
          return 0;
        if (((categoryType == 0) || (categoryType == 1)) && (paramAnonymousViewHolder.o() == 100))
        {
          return 0;
        }

        return super.k(paramAnonymousRecyclerView, paramAnonymousViewHolder);
      }
    });
    // An initial mode from the intent takes priority over a restored pageMode. Restored edit mode
    // only needs its UI, since setupRecyclerView already loaded items for mode 2.
    if (initPageMode == 2) {
      enterEditMode();
    } else if (initPageMode == 3) {
      enterSortMode();
    } else if (pageMode == 2) {
      setEditModeUi();
    } else if (pageMode == 3) {
      enterSortMode();
    }
    // A static operation still set here belongs to the previous instance, so the new one
    // subscribes to it to get the result and dismiss the progress dialog.
    if (disposable != null)
      setSubscription(disposable);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu paramMenu)
  {
    getMenuInflater().inflate(MenuIds.category_setting, paramMenu);
    return true;
  }

  @Override
  protected void onDestroy() {
    // On a configuration change the static operation is kept for the next instance; any other
    // destroy drops it.
    if (!ActivityState.isChangingConfigurations(this)) {
      disposable = null;
    }
    // Disposing the UI subscriptions stops results from reaching this destroyed instance.
    disposables.dispose();
    adManager.destroy();

    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem paramMenuItem)
  {
    int i = paramMenuItem.getItemId();
    // Items other than edit, sort and save are still reported as handled.
    if (i == ViewIds.menu_edit)
      enterEditMode();
    else if (i == ViewIds.menu_sort) {
      enterSortMode();
    }
    else if (i == ViewIds.menu_save)
    {
      saveSortOrder();
    }

    return true;
  }

  @Override
  protected void onPause()
  {
    // The dialog helper is paused here and resumed in onResume.
    getDialogHelper().pause();
    super.onPause();
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu paramMenu)
  {
    super.onPrepareOptionsMenu(paramMenu);

    // Mode 0 offers edit and sort, mode 1 sort only when the list has rows, mode 2 nothing, and
    // mode 3 only save.
    switch (pageMode) {
    case 0:
      paramMenu.findItem(ViewIds.menu_edit).setVisible(true);
      paramMenu.findItem(ViewIds.menu_sort).setVisible(true);
      paramMenu.findItem(ViewIds.menu_save).setVisible(false);
      break;
    case 1:
      paramMenu.findItem(ViewIds.menu_edit).setVisible(false);
      paramMenu.findItem(ViewIds.menu_sort).setVisible(true);
      paramMenu.findItem(ViewIds.menu_save).setVisible(false);
      if (isListEmpty()) {
        paramMenu.findItem(ViewIds.menu_sort).setVisible(false);
      }
      break;
    case 2:
      paramMenu.findItem(ViewIds.menu_edit).setVisible(false);
      paramMenu.findItem(ViewIds.menu_sort).setVisible(false);
      paramMenu.findItem(ViewIds.menu_save).setVisible(false);
      break;
    case 3:
      paramMenu.findItem(ViewIds.menu_edit).setVisible(false);
      paramMenu.findItem(ViewIds.menu_sort).setVisible(false);
      paramMenu.findItem(ViewIds.menu_save).setVisible(true);
    }

    return true;
  }

  @Override
  protected void onResume()
  {
    super.onResume();

    // The helper is attached to the current fragment manager before resume, as a recreated
    // activity has a new one.
    getDialogHelper().attach(getSupportFragmentManager());
    getDialogHelper().resume();
  }

  /**
   * Sort mode saves the dragged order, and the other modes save the selected item.
   */
  @Override
  protected void onSaveInstanceState(Bundle paramBundle)
  {
    paramBundle.putInt("page_mode", pageMode);
    paramBundle.putInt("init_page_mode", initPageMode);
    if (pageMode == 3) {
      switch (categoryType) {
      default:
        // The saved list is read back under "sort_list" by setupRecyclerView.
        paramBundle.putSerializable("sort_list", (Serializable)((CategoryAdapter)recyclerView.getAdapter()).getItems());
        break;
      case 4:
        paramBundle.putSerializable("sort_list", (Serializable)((FavoriteAdapter)recyclerView.getAdapter()).getItems());
        break;
      case 2:
        paramBundle.putSerializable("sort_list", (Serializable)((GenreAdapter)recyclerView.getAdapter()).getItems());
      }
    }
    else {
      switch (categoryType) {
      default:
        paramBundle.putSerializable("selected_item", selectedCategory);
        break;
      case 4:
        paramBundle.putSerializable("selected_item", selectedFavorite);
        break;
      case 2:
        paramBundle.putSerializable("selected_item", selectedGenre);
      }
    }

    super.onSaveInstanceState(paramBundle);
  }
}
