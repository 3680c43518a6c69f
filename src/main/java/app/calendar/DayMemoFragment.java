/*
 * Drives a calendar screen: a seven-column month grid of daily spending and day memos, plus a
 * bottom sheet for one selected day with its payment list, total, up to three calendar events and
 * a memo editor. loadDayData zips history, memos and categories on an io thread into onDataLoaded,
 * which fills memoMap and then either scrolls the grid the first time or only refreshes it. A day
 * tap runs onDayClicked, selectDay and loadCalendarTotal; memo edits go persistMemo, uploadMemo,
 * onMemoSaved, and photos go picker, crop, uploadPhoto, storeMemo. onCreate must build
 * repositories and adapters before onCreateView wires the views.
 */
package app.calendar;

import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED;
import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED;
import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN;

import alert.LockScreenManager;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.money2.MoneyItemBinder;
import app.repository.provider.CategoryRepositoryHolder;
import app.repository.provider.DayOfMonthMemoRepositoryProvider;
import app.repository.provider.MoneyRepositoryProvider;
import app.repository.provider.SettingRepositoryHolder;
import app.repository.provider.StorageSettingRepositoryProvider;
import app.repository.provider.UserRepositoryProvider;
import app.review.CalendarViewModel;
import app.res.ColorIds;
import app.res.IdIds;
import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import app.res.ResourceIds2;
import app.res.StringIds;
import app.storage.GdprCurrencies;
import app.storage.ImageCropHelper;
import app.storage.UiUtils;
import app.storage.ViewAnimators;
import app.onlineaccount.answer.ToolbarScrollListener;
import onboarding.course.model.ColorPickerModel;
import ads.AdLoader2;
import ads.AdViewUtilsKt;
import kotlin.Triple;
import livedata.LiveDataExtensions;
import app.money.CurrencyFormatter;

import coil.request.Disposable;
import coil.request.ImageRequest;
import coil.request.SuccessResult;

import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.yalantis.ucrop.UCrop;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import kotlin.jvm.functions.Function2;

import net.obsavan.android.ZaimApplication;
import net.obsavan.android.activity.OnPagerContentsScrolledListener;
import net.obsavan.android.customview.ScrollingDetectGridLayoutManager;
import net.obsavan.android.data.model.CalendarEventModel;
import net.obsavan.android.data.model.CategoryModel;
import net.obsavan.android.data.model.MoneyModel;
import net.obsavan.android.data.repository.CategoryRepository;
import net.obsavan.android.data.repository.DayOfMonthMemoRepository;
import net.obsavan.android.data.repository.SettingRepository;
import net.obsavan.android.data.repository.StorageSettingRepository;
import net.obsavan.android.data.source.remote.entity.DayOfMonthMemo;
import net.obsavan.android.data.source.remote.entity.DayOfMonthMemoRemoteEntity;
import net.obsavan.android.helper.AnalyticsHelper;
import net.obsavan.android.helper.DialogHandler;
import net.obsavan.android.helper.SyncHelper;
import net.obsavan.android.presentation.view.activity.SelectInputMethodActivity;
import net.obsavan.android.presentation.view.dialog.GdprWarningDialog;
import net.obsavan.android.ui.dialog.ImagePickChooserBottomSheetDialogFragment;
import net.obsavan.android.ui.history.HistoryScreenFragment;
import net.obsavan.android.ui.history.detail.HistoryDetailActivity;
import net.obsavan.android.ui.main.MainActivity;
import net.obsavan.android.view.SettingsActivity;
import net.obsavan.android.ui.viewer.daymemo.DayMemoImageViewerActivity;
import net.obsavan.android.view.adapter.CalendarAdapter;
import net.obsavan.android.view.adapter.CalendarHistoryAdapter;
import net.obsavan.android.view.adapter.CalendarHistoryHeaderAdapter;

import org.joda.time.DateTime;
import org.joda.time.base.AbstractDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Listener for the calendar grid (onDayClicked), the sheet header and rows, the GDPR warning and
 * the image-source chooser, so those views call back here instead of holding logic of their own.
 * memoMap is replaced in onDataLoaded and updated in storeMemo, onMemoLoaded and onMemoSaved, all
 * of which run after observeOn(mainThread); uploadMemo only reads it, on an io thread.
 */
public class DayMemoFragment extends Fragment implements HistoryScreenFragment.HistoryScreenFragmentListener, CalendarAdapter.OnDayClickedListener, CalendarHistoryHeaderAdapter.OnHeaderClickedListener, CalendarHistoryAdapter.OnItemClickedListener, GdprWarningDialog.OnGdprWarningActionListener, ImagePickChooserBottomSheetDialogFragment.Listener {



    /**
     * One row of the category picker dialog built in setupMemoViews: name is the row label,
     * remoteId becomes categoryId, and image and color set the header icon and its tint. The extra
     * "all categories" row at index 0 carries remoteId -1 and empty image and color.
     */
    public class CategoryChoice {
        String name;
        Long remoteId;
        String image;
        String color;

        CategoryChoice(String name, Long remoteId, String image, String color) {
            this.name = name;
            this.remoteId = remoteId;
            this.image = image;
            this.color = color;
        }
    }


    // カテゴリ紐付けアイコン

    private ImageView categoryIcon;

    /**
     * First visible calendar position restored from saved state; initialScroll scrolls back to it
     * when it is above 0, otherwise it centres on today.
     */
    private int savedListPosition = 0;
    /**
     * True until the first onDataLoaded runs initialScroll; every later load goes through
     * updateHistory, which leaves the scroll position alone.
     */
    private boolean firstLoad = true;
    /**
     * Day memos keyed by a "yyyy-MM-dd" date string. It stays null until the first load delivers
     * it, which is why loadCalendarTotal checks it before binding.
     */
    private Map memoMap;

    private CategoryRepository categoryRepository;
    private SettingRepository settingRepository;
    private static final int[] FIRST_DAY_ORDER = { 7, 1, 2, 3, 4, 5, 6 };
    private static final List DAY_INDEXES = Arrays.asList(0, 1, 2, 3, 4, 5, 6);

    private HistoryScreenFragment historyFragment;

    /**
     * Source of calendar events: onMonthChanged asks for one month, and the events LiveData
     * observed in onViewCreated hands the result to onHistoryMap, which puts them in the grid
     * adapter.
     */
    private CalendarViewModel historyViewModel;
    private OnPagerContentsScrolledListener pagerListener;
    private ToolbarScrollListener scrollFabListener;
    private RecyclerView recyclerView;
    /**
     * Half of the adapter's item count, set in initialScroll; the two "today" buttons and
     * resetScrollPosition scroll back to it. With 1000 items it is 500.
     */
    private int todayPosition;
    private CalendarAdapter calendarAdapter;
    private CalendarHistoryAdapter historyAdapter;
    private CalendarHistoryHeaderAdapter headerAdapter;
    /**
     * Seven-column grid whose span sizes are set in setupCalendarList; its scrolling callback
     * keeps the month header text in step.
     */
    private ScrollingDetectGridLayoutManager layoutManager;
    private TextView summaryText;
    private TextView totalText;
    private BottomSheetBehavior sheetBehavior;

    /** Back closes the day sheet while it shows (collapseSheet) instead of leaving the screen. */
    private final OnBackPressedCallback closeSheetOnBack = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            collapseSheet();
        }
    };
    private AdView adView;
    private ConstraintLayout headerLayout;
    private Button leftButton;
    private Button rightButton;
    private TextView categoryText;
    private StorageSettingRepository storageSettingRepository;
    private DialogHandler dialogHandler;
    private ProgressBar syncProgressBar;
    /**
     * Holds the photo upload, viewer reload and sync subscriptions so onDestroy can dispose them
     * together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The Coil request for the memo photo; loadCalendarTotal disposes it before binding another
     * day, so a slow load for the previous day is cancelled and cannot draw into photoView
     * afterwards.
     */
    private Disposable imageDisposable;

    /**
     * -1 means all categories. fetchHistory (through loadDayData), fetchCategoryTotal and
     * fetchMoneyListGrouped read it at the moment they run, so changing it affects the next load
     * only.
     */
    private Long categoryId = -1L;
    private List eventIds = new ArrayList();
    /**
     * View type of the previous first visible calendar row. The scroll listeners compare it with
     * the new first row's type to tell when a month title row (type 1) has just left the top.
     */
    private int viewType = 1;

    private boolean isPremium = false;
    /**
     * Set once resizeSheet has sized the sheet, so the global layout listener, which fires on
     * every layout pass, changes the height only once.
     */
    private boolean headerSized = false;

    /**
     * loadingState covers grid loads and syncingState covers memo and photo saves; combinedState
     * is true while either is, and onViewCreated feeds it to setLoading for the top progress bar.
     */
    private final MutableLiveData loadingState = new MutableLiveData(false);
    private final MutableLiveData syncingState = new MutableLiveData(false);
    private final LiveData combinedState;
    private final ActivityResultLauncher cropLauncher;
    private final ActivityResultLauncher cameraLauncher;
    private final ActivityResultLauncher galleryLauncher;
    private final ActivityResultLauncher permissionLauncher;
    private final ActivityResultLauncher viewerLauncher;

    public DayMemoFragment() {
        // 読み込み中・保存中のどちらかでプログレスを表示する
        combinedState = LiveDataExtensions.combine(loadingState, Boolean.FALSE, syncingState,
                (Function2<Boolean, Boolean, Boolean>) (loading, syncing) -> loading || syncing);
        // The Activity Result API needs launchers registered before the fragment is created, and
        // the constructor meets that; each launcher routes its result to the matching on...Result
        // method.
        cropLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onCropResult(result));
        cameraLauncher = registerForActivityResult(new ActivityResultContracts.TakePicture(), success -> onCameraResult(success));
        galleryLauncher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> onGalleryResult(uri));
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), results -> onPermissionResult(results));
        // The viewer contract returns a memo remote id or null; onViewerResult ignores null and
        // otherwise reloads that memo.
        viewerLauncher = registerForActivityResult(new DayMemoImageViewerActivity.ImageViewerContract(), (Long remoteId) -> onViewerResult(remoteId));
    }

    /**
     * Stores the memo returned by a photo upload, redraws the grid, and if the key is the day now
     * shown, rebinds the sheet so the new photo appears.
     */
    private void storeMemo(String key, DayOfMonthMemo memo) {

        // (2) Map 更新
        memoMap.put(key, memo);

        // (3) UI 更新
        calendarAdapter.setDayOfMonthMemos(memoMap);

        // (4) 画面に反映
        if (selectedDate != null && key.equals(selectedDate.toString("yyyy-MM-dd"))) {
            // bindMemo overwrites the text field with the saved memo, so the text being typed is
            // saved first, put back afterwards, and the cursor is moved to its end; without this,
            // unsaved typing would be lost when a photo finishes uploading.
            String editing = memoEdit.getText().toString();
            bindMemo(memo);
            memoEdit.setText(editing);
            memoEdit.setSelection(editing.length());
        }
    }


    /**
     * Upload failures are recorded in Crashlytics and reported with a short toast; the memo map is
     * left as it was.
     */
    private void showUploadError(Throwable t) {
        FirebaseCrashlytics.getInstance().recordException(t);
        Toast.makeText(requireContext(), ResourceIds2.save_error, Toast.LENGTH_SHORT).show();
    }





    private RadioButton radioColor0;
    private RadioButton radioColor1;
    private RadioButton radioColor2;
    private EditText memoEdit;

    /**
     * Fills the sheet's memo controls from one memo. Context is checked first because it also runs
     * after asynchronous loads, when the fragment may already be detached. Color ids 0, 1 and 2
     * check the matching radio button; any other id leaves the current check unchanged.
     */
    private void bindMemo(DayOfMonthMemo memo) {
        Context context = getContext();
        if (context == null) return;

        if (memo != null) {

            // The memo's color id is narrowed to int before the comparisons below.
            int color = (int) memo.getColorId();
            if (color != 1) {
                if (color != 2) {
                    if (color != 0) {
                    } else {
                        radioColor0.setChecked(true);
                    }
                } else {
                    radioColor2.setChecked(true);
                }
            } else {
                radioColor1.setChecked(true);
            }


            memoEdit.setText(memo.getMemo());


            // ---- 画像が存在する ----
            if (!memo.getImageUrls().isEmpty() &&
                        !TextUtils.isEmpty(memo.getImageUrls().get(0))) {

                // Only the first URL is shown here; the image viewer receives the whole list.
                String imageUrl = memo.getImageUrls().get(0);


                    // The placeholder drawable also stands in for load errors. On success the view
                    // is widened to the loaded width; clearPhoto sets the narrower empty width
                    // back.
                    ImageRequest request = new ImageRequest.Builder(context)
                                                   .data(imageUrl)
                                                   .placeholder(IdIds.memo_photo_placeholder)
                                                   .error(IdIds.memo_photo_placeholder)
                                                   .target(photoView)
                                                   .listener(new ImageRequest.Listener() {
                                                          private void applyLoadedWidth(ViewGroup.LayoutParams l) {

                                                              int w = getResources().getDimensionPixelSize(StringIds.memo_photo_width_loaded);
                                                              l.width = w;

                                                          }

                                                          @Override
                                                          public void onSuccess(@NonNull ImageRequest request, @NonNull SuccessResult result) {
                                                              updateLayoutParams(photoView, this::applyLoadedWidth);
                                                          }
                                                      })
                                                   .build();

                    // Kept so that loadCalendarTotal can cancel this request when another day is
                    // bound.
                    imageDisposable = coil.Coil.imageLoader(context).enqueue(request);


            } else {
                // ---- 画像なし ----
                clearPhoto();
            }

        } else {
            // ---- メモなし ----
            radioColor0.setChecked(true);
            // Emptying the field also runs the TextWatcher, which hides the length error for the
            // new, empty text.
            memoEdit.setText("");
            clearPhoto();
        }
    }


    // ==========================================================
    // 撮影・選択した画像をトリミング画面へ渡す
    // ==========================================================

    private void launchCrop(Uri sourceUri) {

        // requireContext throws if the fragment is detached; every caller is a result callback or
        // a UI event while the fragment is attached.
        Context context = requireContext();

        // ① uCrop 出力先
        Uri destinationUri = ImageCropHelper.createCropDestinationUri(context);
        // No destination URI means nothing to crop into, so the picked image is dropped without a
        // message.
        if (destinationUri == null) return;

        try {
            Intent intent = ImageCropHelper.buildCropIntent(sourceUri, destinationUri, context);

            cropLauncher.launch(intent);

            // The camera and album paths set the skip-lock flag to true before leaving the app; it
            // goes back to false once the crop screen has launched.
            LockScreenManager.setSkipLock(false);

        } catch (ActivityNotFoundException e) {
            // Shown when no activity can handle the crop intent, using the dialog tag
            // "intent_error_dialog" with cancel and OK buttons.
            dialogHandler.sendGeneralDialogExtended(
                    "intent_error_dialog",
                    1,
                    getString(ResourceIds2.intent_error_title),
                    getString(ResourceIds2.intent_error_message),
                    android.R.string.cancel,
                    android.R.string.ok
            );
        }
    }





    /**
     * Empties the sheet's payment list and shows its progress bar; showHistory or onHistoryError
     * hides the bar once the list load ends.
     */
    private void showLoading() {
        historyAdapter.clearItems();

        loadingBar.setVisibility(View.VISIBLE);
    }

    /**
     * Reloads the grid data and, only when a day is selected, that day's total and list;
     * loadCalendarTotal dereferences selectedDate and would fail with none.
     */
    private void reloadData() {
        showLoading();
        loadHistory();
        if (selectedDate != null) {
            loadCalendarTotal();
        }
    }

    private void loadHistory() {
        loadDayData(categoryId);
    }

    /**
     * Scans the parent fragment manager for an exact HistoryScreenFragment class match, and the
     * last match wins. If there is none, the field keeps and returns whatever it held before,
     * which can be null.
     */
    private HistoryScreenFragment findHistoryFragment() {
        List<Fragment> fragments = getParentFragmentManager().getFragments();

        for (Fragment fragment : fragments) {
            if (fragment.getClass() == HistoryScreenFragment.class) {
                historyFragment = (HistoryScreenFragment) fragment;
            }
        }

        return historyFragment;
    }

    // ==========================================================
    // 日別履歴 + 日記 + カテゴリ情報を同時取得
    // ==========================================================
    private void loadDayData(Long selectedCategoryId) {

        // The context is read once on the main thread and captured by the fetch lambdas, which
        // then run on an io thread.
        Context context = getContext();
        if (context == null) return;

      // zip waits for one item from each source and pairs them into one Triple; each source emits
      // a single value, so onDataLoaded runs once per call. subscribeOn(io) makes all three create
      // blocks run off the main thread.
      Observable.zip(

                // 1). 日別の支出リスト
                Observable.<Map>create(emitter -> fetchHistory(context, selectedCategoryId, emitter)),

                // 2). カレンダーの日記
                Observable.<Map>create(emitter -> fetchMemos(context, emitter)),

                // 3). カテゴリリスト
                Observable.<List>create(emitter -> fetchPaymentsSync(emitter)),

                // ① 取得部分
                (Map dailyMap, Map memoMap, List categories) ->
                        new Triple(dailyMap, memoMap, categories)
        )

        // ② UI へ反映
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(result -> onDataLoaded(result));

        // カレンダー権限がある場合のみ予定を取得
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR)
                    == PackageManager.PERMISSION_GRANTED) {

            // Events are requested for the displayed month only when READ_CALENDAR is granted;
            // without it the grid simply shows no events.
            if (displayedDate != null) {
                historyViewModel.onMonthChanged(displayedDate);
            }
        }
    }


    /**
     * All-day events show a fixed label; others show start and end times, such as "09:00 - 10:30".
     */
    private String formatEventTime(CalendarEventModel event) {
        if (event.getAllDay()) {
            return getString(ResourceIds2.all_day);
        } else {
            return event.getStartDateTime()
                           .toString(DateTimeFormat.forPattern("HH:mm")) + " - " + event.getEndDateTime()
                           .toString(DateTimeFormat.forPattern("HH:mm"));
        }
    }

    /**
     * Loads everything the sheet shows for selectedDate, which must be non-null: the total, the
     * grouped payment list and the day memo. The total and the list run as independent
     * subscriptions, so either one can finish first.
     */
    private void loadCalendarTotal() {

        Context context = getContext();
        if (context == null) return;

        if (imageDisposable != null && !imageDisposable.isDisposed()) {
            imageDisposable.dispose();
            imageDisposable = null;
        }

        // The same "yyyy-MM-dd" key is used for memoMap lookups and for the repository queries
        // below.
        String dateKey = selectedDate.toString("yyyy-MM-dd");
        long uid = ((ZaimApplication)context.getApplicationContext()).getUserId();

        // -------------------------------------------------------
        // 1) 合計金額
        // -------------------------------------------------------
        Single.<Double>create(emitter -> fetchCategoryTotal(context, uid, dateKey, emitter))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(total -> showCategoryTotal(context, total));


        // -------------------------------------------------------
        // 2) 日別の支出リスト
        // -------------------------------------------------------
        List loadedIds = new ArrayList();
        // concatMap flattens the grouped list into single models in their original order, doOnNext
        // records each payment id in that order, map turns each model into an adapter row through
        // eventMapper, and toList gathers the rows back into one list.
        Observable
            .<List<MoneyModel>>create(emitter -> fetchMoneyListGrouped(context, uid, dateKey, emitter))
            .subscribeOn(Schedulers.io())
            .<MoneyModel>concatMap(Observable::fromIterable) // List → Observable<MoneyModel>
            .doOnNext(model -> loadedIds.add(model.id))
            .map(model -> mapEvent(model))
            .toList()

            // 最後の項目の区切り線を非表示
            .doOnSuccess(list -> {
                // Hides the divider of the last row only; with three rows the row at index 2 loses
                // its divider, and an empty list is skipped.
                if (list.size() >= 1) {
                    list.get(list.size() - 1)
                        .dividerVisibility.set(View.GONE);
                }
            })

            // UI 反映
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess(list -> {
                // eventIds is swapped on the main thread just before showHistory sets the same
                // rows, so onItemClicked always maps positions against the list now shown.
                clearEventIds(list);
                eventIds.addAll(loadedIds);
            })
            .subscribe(this::showHistory, this::onHistoryError);


        // -------------------------------------------------------
        // 3) 日記メモ反映
        // -------------------------------------------------------
        if (memoMap != null) {
            // A day with no memo gives null, and bindMemo then resets the color, text and photo.
            DayOfMonthMemo memo = (DayOfMonthMemo) memoMap.get(dateKey);
            bindMemo(memo);
        }
    }


    /**
     * Parses a header-format month text such as the one in dateText; a parse failure is printed
     * and returns null, and the caller skips the event request then.
     */
    private DateTime parseDate(String dateText) {
        try {
            String pattern = getString(ResourceIds2.header_date_format);
            return DateTimeFormat.forPattern(pattern).parseDateTime(dateText);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }



    /**
     * The only way to build this fragment with arguments; onCreate reads year, month (1-based, as
     * Joda's withMonthOfYear expects) and day from them.
     */
    public static DayMemoFragment newInstance(int year, int month, int day) {
        Bundle args = new Bundle();
        args.putInt("year", year);
        args.putInt("month", month);
        args.putInt("day", day);


        DayMemoFragment fragment = new DayMemoFragment();
        fragment.setArguments(args);
        return fragment;
    }



    /**
     * Returns the month before a header-format month text in the same format. January rolls back
     * to December of the previous year: month 1 of year Y gives month 12 of Y-1. Only year and
     * month are replaced on a new DateTime; the other fields come from the current time.
     */
    private String getPreviousMonth(String currentDate) {
        DateTimeFormatter fa = DateTimeFormat.forPattern(getString(ResourceIds2.header_date_format));
        AbstractDateTime parsed = DateTime.parse(currentDate, fa);

        int year = parsed.getYear();
        int month = parsed.getMonthOfYear();

        month -= 1;
        if (month == 0) {
            month = 12;
            year -= 1;
        }

        return new DateTime()
                   .withYear(year)
                   .withMonthOfYear(month)
                   .toString(getString(ResourceIds2.header_date_format));
    }

    /**
     * Used for every load after the first: gives the grid new histories and memos without moving
     * the scroll, then clears loadingState.
     */
    private void updateHistory(Map history) {
        calendarAdapter.setHistoriesAndMemos(history, memoMap);
        loadingState.setValue(false);
    }

    /**
     * Only the camera permission is needed to take a photo; the album path does not go through
     * this check.
     */
    private List requiredPermissions() {
        List result = new ArrayList();
        result.add("android.permission.CAMERA");
        return result;
    }

    /**
     * Shows the placeholder and narrows the view back to the empty-photo width.
     */
    private void clearPhoto() {
        photoView.setImageResource(IdIds.memo_photo_placeholder);
        updateLayoutParams(photoView, this::setPhotoWidth);
    }

    /**
     * Week-start setting passed to CalendarAdapter. It is stored as a string under "week" with
     * default "0"; a value that does not parse is recorded in Crashlytics and becomes 0.
     */
    private int getWeekStartSetting() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String v = pref.getString("week", "0"); // ← Default も String で

        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return 0;
        }

    }



    /**
     * Sizes the bottom sheet to fill the list below the header: list height minus list padding
     * minus header height, so a 1800 px list with 100 px padding and a 150 px header gives a 1550
     * px sheet. An early return leaves headerSized false, so a later layout pass tries again.
     */
    private void resizeSheet(View v, RecyclerView recyclerView) {
        if (headerSized) return;

        // リストの高さからパディングとヘッダーの高さを引いてシートの高さにする
        View sheet = v.findViewById(ResourceIds.history_sheet);
        View headerContainer = v.findViewById(ResourceIds.calendar_header);

        ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
        if (params == null) return;

// ヘッダーの高さ
        int headerHeight = params.height;

// BottomSheet の高さを設定
        ViewGroup.LayoutParams sheetParams = sheet.getLayoutParams();
        if (sheetParams == null) return;

        sheetParams.height = recyclerView.getHeight() - UiUtils.getListPadding(requireContext()) - headerHeight;

        sheet.setLayoutParams(sheetParams);


        headerSized = true;
    }

    /**
     * Returns false at the first permission not granted; an empty list counts as all granted.
     */
    private boolean hasAllPermissions(List permissions) {
        for(Iterator iterator = permissions.iterator(); iterator.hasNext(); ) {
            String permission = (String) iterator.next();
            if (ContextCompat.checkSelfPermission(this.requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * Both buttons scroll back to today; one shows when the list is far past today and the other
     * when it is far before.
     */
    private void setupFloatingButtons() {
        leftButton.setOnClickListener(v -> onTodayClicked(v));
        rightButton.setOnClickListener(v -> onResetClicked(v));
    }

    /**
     * Shows one day in the sheet. The sheet is unhidden if needed, the grid is scrolled so the
     * day's row sits just below the header, the header and summary show the date, up to three
     * calendar events are filled in, and the day's total, list and memo load last.
     */
    private void selectDay(int position, int year, int month, int day) {

        if (sheetBehavior != null && sheetBehavior.getState() == STATE_HIDDEN) {
            sheetBehavior.setState(STATE_COLLAPSED);
        }

        // The row is placed one header height below the top so the floating header does not cover
        // it.
        int padding = getResources().getDimensionPixelSize(StringIds.calendar_header_height);

        summaryText.setText(String.format(getString(ResourceIds2.history_date_format), month, day));
        layoutManager.scrollToPositionWithOffset(position, padding);

        // new DateTime() supplies the current time of day and zone; only year, month and day are
        // replaced.
        selectedDate = (new DateTime()).withYear(year).withMonthOfYear(month).withDayOfMonth(day);
        dateText.setText(selectedDate.toString(getString(ResourceIds2.header_date_format)));
        selectedDateText = selectedDate.toString(getString(ResourceIds2.header_date_format));
        // The jump to the day is no scroll up past a month title: the header keeps the day's month.
        viewType = calendarAdapter.getItemViewType(position);

        String dateKey = selectedDate.toString(getString(ResourceIds2.event_date_format));
        // Events are keyed by a date in the event format; a day without events gives null and the
        // event block stays hidden.
        List events = (List) calendarAdapter.getCalendarEvents().get(dateKey);

        View view = this.getView();
        if (view != null) {
            View row1Layout = view.findViewById(ResourceIds.event_row_1);
            View row2Layout = view.findViewById(ResourceIds.event_row_2);
            View row3Layout = view.findViewById(ResourceIds.event_row_3);

            View eventLayout = view.findViewById(ResourceIds.event_layout);

// まず4つとも GONE
            row1Layout.setVisibility(View.GONE);
            row2Layout.setVisibility(View.GONE);
            row3Layout.setVisibility(View.GONE);
            eventLayout.setVisibility(View.GONE);

// events が空なら、そのまま終了（全部非表示のまま）
            if (events == null || events.isEmpty()) {
                // そのまま return して OK
            } else {

                // 1件目
                String timeText1 = formatEventTime((CalendarEventModel) events.get(0));
                ((TextView) view.findViewById(ResourceIds.event_time_1))
                .setText(timeText1);
                ((TextView) view.findViewById(ResourceIds.event_title_1))
                .setText(((CalendarEventModel) events.get(0)).getTitle());
                row1Layout.setVisibility(View.VISIBLE);

// 2件目
                if (events.size() >= 2) {
                    String timeText2 = formatEventTime((CalendarEventModel) events.get(1));
                    ((TextView) view.findViewById(ResourceIds.event_time_2))
                    .setText(timeText2);
                    ((TextView) view.findViewById(ResourceIds.event_title_2))
                    .setText(((CalendarEventModel) events.get(1)).getTitle());
                    row2Layout.setVisibility(View.VISIBLE);
                }

// 3件目
                if (events.size() >= 3) {
                    String timeText3 = formatEventTime((CalendarEventModel) events.get(2));
                    ((TextView) view.findViewById(ResourceIds.event_time_3))
                    .setText(timeText3);
                    ((TextView) view.findViewById(ResourceIds.event_title_3))
                    .setText(((CalendarEventModel) events.get(2)).getTitle());
                    row3Layout.setVisibility(View.VISIBLE);
                }

// リンク部分
                view.findViewById(ResourceIds.open_calendar_button)
                .setOnClickListener(this::openCalendarApp);

                // The event block is shown only when there is at least one event.
                eventLayout.setVisibility(View.VISIBLE);
            }


        }

        // The list is emptied before loading so the previous day's payments don't show under the
        // new date.
        showLoading();
        loadCalendarTotal();
    }

    /**
     * Wires the day sheet: its initial state, its state callback, the payment list with header and
     * ad, and the add button. It calls loadCalendarTotal, which binds memo views, so
     * setupMemoViews must run before it.
     */
    private void setupBottomSheet(View rootView) {
        View sheet = rootView.findViewById(ResourceIds.history_sheet);
        loadingBar = rootView.findViewById(ResourceIds.history_progress);

        sheetBehavior = BottomSheetBehavior.from(sheet);
        // showHistory is restored from saved state, so a sheet that was open reopens collapsed
        // after recreation.
        sheetBehavior.setState((showHistory) ?
                             STATE_COLLAPSED : STATE_HIDDEN);

        if (showHistory) {
            historyAdapter.clearItems();
            loadCalendarTotal();
        }

        sheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(@NonNull View view, float v) {
            }

            @Override
            public void onStateChanged(@NonNull View view, int newState) {
                // The back callback is enabled in every state except hidden, so back closes the
                // sheet first and leaves the screen only once it is hidden.
                closeSheetOnBack.setEnabled(newState != STATE_HIDDEN);
                FragmentActivity activity = DayMemoFragment.this.getActivity();
                // Bottom bar and add-button changes apply only inside MainActivity; in any other
                // host only the back callback is updated.
                if (!(activity instanceof MainActivity)) {
                    return;
                }

                MainActivity mainActivity = (MainActivity)activity;

                switch (newState) {
                    case STATE_EXPANDED:
                    case STATE_COLLAPSED:
                        historyFragment.setAddButtonVisible(false);
                        showHistory = true;
                        mainActivity.setBottomBarVisible(false);
                        break;
                    case STATE_HIDDEN:
                        historyFragment.setAddButtonVisible(true);
                        showHistory = false;
                        mainActivity.setBottomBarVisible(true);
                        // Clearing focus runs the memo field's focus listener, which saves any
                        // typed memo before the sheet's day is dropped.
                        memoEdit.clearFocus();
                        calendarAdapter.clearSelection();
                        // After the sheet closes, the grid and list reload so edits made in the
                        // sheet show in the calendar.
                        reloadData();
                        break;
                }

            }
        });

        summaryText = rootView.findViewById(ResourceIds.history_date_text);
        totalText = (TextView) rootView.findViewById(ResourceIds.history_total_text);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(ResourceIds.history_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);

        // The header adapter comes first and the day's payments follow it in one list.
        ConcatAdapter adapter = new ConcatAdapter();
        adapter.addAdapter(headerAdapter);
        adapter.addAdapter(historyAdapter);
        recyclerView.setAdapter(adapter);

        ImageView addItemButton = (ImageView) rootView.findViewById(ResourceIds.add_entry_button);

       // Premium users get no banner; for others the ad reloads and is handed to the history
       // adapter to place in the list.
       if (!isPremium) {
           AdViewUtilsKt.reloadAd(adView);
            historyAdapter.setAdView(adView);
        }

        addItemButton.setOnClickListener(v -> onAddEntryClick(v));
    }

    /**
     * The chooser calls back onCameraClick or onAlbumClick through its Listener interface.
     */
    private void openImagePicker() {
        ImagePickChooserBottomSheetDialogFragment bottomSheetDialogFragment = ImagePickChooserBottomSheetDialogFragment.newInstance();
        bottomSheetDialogFragment.show(getChildFragmentManager(), null);
    }

    /**
     * First load only: gives the grid its data, then scrolls either to the restored position or to
     * today, which sits at the adapter's midpoint.
     */
    private void initialScroll(Map payments) {
        calendarAdapter.setHistoriesAndMemos(payments, memoMap);
        todayPosition = calendarAdapter.getItemCount() / 2;

        if (savedListPosition > 0) {
            recyclerView.scrollToPosition(savedListPosition);
        } else {
            layoutManager.scrollToPositionWithOffset(todayPosition, 0);
        }

        // ---  loading 完了 ---
        loadingState.setValue(false);

        firstLoad = false;
    }

    /**
     * The caller's lambda edits the view's current LayoutParams in place, and setting them back
     * makes the view lay out again with the new size.
     */
    private void updateLayoutParams(View view, java.util.function.Consumer<ViewGroup.LayoutParams> modifier) {
        ViewGroup.LayoutParams params = view.getLayoutParams();

        // 呼び出し側のラムダで LayoutParams を直接変更
        modifier.accept(params);

        view.setLayoutParams(params);
    }

    /**
     * Finds the memo, photo, color and category views and wires their listeners. It reads
     * headerLayout and displayedDate, so onCreateView's findViewById calls and onCreate must come
     * before it.
     */
    private void setupMemoViews(View view) {

        dateText = (TextView) view.findViewById(ResourceIds.calendar_date_text);
        memoEdit = (EditText) view.findViewById(ResourceIds.memo_edit);
        photoView = (ImageView) view.findViewById(ResourceIds.memo_photo);
        categoryText = (TextView) view.findViewById(ResourceIds.category_text);
        categoryIcon = (ImageView) view.findViewById(ResourceIds.category_icon);
        radioColor0 = (RadioButton) view.findViewById(ResourceIds.memo_color_0);
        radioColor1 = (RadioButton) view.findViewById(ResourceIds.memo_color_1);
        radioColor2 = (RadioButton) view.findViewById(ResourceIds.memo_color_2);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(ResourceIds.memo_color_group);

        radioColor0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each color button saves at once with the current text and its own fixed id of 0,
                // 1 or 2, without waiting for focus to leave the text field.
                radioColor0.setChecked(true);

                String dateKey = selectedDate.toString("yyyy-MM-dd");
                String memo = memoEdit.getText().toString();

                persistMemo(
                    dateKey,
                    0, memo

                );
                AnalyticsHelper.logHistorySelectCalendarDailyColor(FirebaseAnalytics.getInstance(getActivity()),0);

            }
        });

        radioColor1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                radioColor1.setChecked(true);

                String dateKey = selectedDate.toString("yyyy-MM-dd");
                String memo = memoEdit.getText().toString();

                persistMemo(
                    dateKey,
                    1, memo
                );
                AnalyticsHelper.logHistorySelectCalendarDailyColor(FirebaseAnalytics.getInstance(getActivity()),1);

            }
        });

        radioColor2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                radioColor2.setChecked(true);

                String dateKey = selectedDate.toString("yyyy-MM-dd");
                String memo = memoEdit.getText().toString();

                persistMemo(
                    dateKey,
                    2, memo
                );
                AnalyticsHelper.logHistorySelectCalendarDailyColor(FirebaseAnalytics.getInstance(getActivity()),2);

            }
        });


        memoEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {

                    // Losing focus hides the keyboard and saves the memo with the checked color.
                    InputMethodManager imm = (InputMethodManager) requireContext()
                                                                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                        v.getRootView()
                        .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS
                    );

                    String dateKey = selectedDate.toString("yyyy-MM-dd");
                    String memo = memoEdit.getText().toString();


                    // The color id is the checked button's index in the group, so the buttons'
                    // order in the group has to match the ids 0, 1 and 2 that the click listeners
                    // send.
                    int radioButtonID = radioGroup.getCheckedRadioButtonId();   //選択中の色の位置取得
                    View radioButton = radioGroup.findViewById(radioButtonID);
                    int selectedPos = radioGroup.indexOfChild(radioButton);

                    // Text over 100 characters is not saved here and is not counted in analytics;
                    // the field keeps it and the length error stays visible.
                    if (memoEdit.getText().length() <= 100) {
                        persistMemo(
                            dateKey,
                            selectedPos, memo
                        );
                        AnalyticsHelper.logHistoryInputDayMemo(FirebaseAnalytics.getInstance(getActivity()));

                    }

                    memoEdit.setBackground(getResources().getDrawable(IdIds.memo_edit_background));


                } else {
                    // The focused background is tinted with the theme accent color; losing focus
                    // puts back the plain background.
                    Drawable drawable = getResources().getDrawable(IdIds.memo_edit_background_focused);

                    // Tint を設定
                    drawable.setTint(
                        ContextCompat.getColor(
                            requireContext(),
                            UiUtils.getThemeResourceId(requireContext(), ColorIds.theme_accent)
                        )
                    );
                    memoEdit.setBackground(drawable);
                    // フォーカス中は枠を変える
                }
            }
        });

        photoView.setOnClickListener(v -> onPhotoClick(v));

        // A raw single-line text type together with IME_ACTION_DONE makes the keyboard show Done
        // instead of a newline key.
        memoEdit.setRawInputType(InputType.TYPE_CLASS_TEXT);
        memoEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);

        memoEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A null key event means the keyboard sent an action; Done clears focus, which
                // runs the save in the focus listener.
                if (event == null) {
                    // 物理キーではない（IME アクション）
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // DONE が押された
                        memoEdit.clearFocus();
                        memoEdit.setBackground(getResources().getDrawable(IdIds.memo_edit_background));
                    }
                    return false; // IME アクション時は false を返す
                }

                // 物理 Enter キーの場合
                if (actionId == EditorInfo.IME_NULL) {
                    // Enter が押された（物理キー）
                    return true; // ← 改行無効化
                }

                return false;
            }

        });


        memoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The limit matches the 100-character check used when saving; the error shows
                // while the text is longer.
                if (memoEdit.getText().length() > 100) {
                    ((TextView) view.findViewById(ResourceIds.memo_length_error)).setVisibility(View.VISIBLE);
                } else {
                    ((TextView) view.findViewById(ResourceIds.memo_length_error)).setVisibility(View.GONE);
                }
            }
        });


        // Before any scrolling the header shows the month of displayedDate, the date the fragment
        // was created with.
        dateText.setText(displayedDate.toString(getString(ResourceIds2.header_date_format)));
        selectedDateText = displayedDate.toString(getString(ResourceIds2.header_date_format));
        categoryText.setText(ResourceIds2.all_categories);

        // The header is pinned at full width and the header-height dimension, offset down by the
        // list padding; resizeSheet later reads this height.
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                     getResources().getDimensionPixelSize(StringIds.calendar_header_height)
        );

        params.setMargins(0, UiUtils.getListPadding(getContext()), 0, 0);
        headerLayout.setLayoutParams(params);
        headerLayout.requestLayout();

        categoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The choices come from paymentModelList, which onDataLoaded fills, so the list
                // reflects categories as of the last load.
                List<CategoryChoice> choices = new ArrayList<>();
                for (CategoryModel category : (List<CategoryModel>) paymentModelList) {
                    choices.add(new CategoryChoice(category.name, category.remoteId, category.image, category.color));
                }

                CategoryChoice addCategoryPressed = new CategoryChoice(getResources().getString(ResourceIds2.all_categories), -1L, "", "");
                choices.add(0, addCategoryPressed);


                List<String> names = new ArrayList<>();
                for (Object choice : choices) {
                    names.add(((CategoryChoice) choice).name);
                }

                String[] choicesArray = names.toArray(new String[names.size()]);


                AlertDialog.Builder alertDialog = new AlertDialog.Builder(requireContext());
                alertDialog.setTitle(ResourceIds2.select_category)
                    .setItems(choicesArray, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // updateHistory clears this flag again when the reload for the new
                            // category arrives.
                            loadingState.setValue(true);

                            // Index 0 gives -1, all categories; any other index gives that
                            // category's remote id, which every later query uses.
                            categoryId = choices.get(which).remoteId;
                            loadDayData(categoryId);
                            categoryText.setText(choices.get(which).name);

                            // The all-categories row shows a generic icon tinted with the accent
                            // color and logs id 0; any other row shows its own icon and color.
                            if (which == 0) {   // 0 index==すべて　カテゴリー指定がない場合の分岐

                                categoryIcon.setImageResource(IdIds.ic_category_all);
                                categoryIcon.setColorFilter(
                                    ContextCompat.getColor(
                                        requireContext(),
                                        UiUtils.getThemeResourceId(requireContext(), ColorIds.theme_accent)
                                    )
                                );
                                AnalyticsHelper.logHistoryTapCategory(FirebaseAnalytics.getInstance(getActivity()),(long)0);

                            } else {    //選択したカテゴリーに基づく処理
                                categoryIcon.setImageResource(UiUtils.getCategoryIconRes(requireContext(), choices.get(which).image));
                                categoryIcon.setColorFilter(UiUtils.toColorInt(choices.get(which).color), PorterDuff.Mode.SRC_IN);
                                AnalyticsHelper.logHistoryTapCategory(FirebaseAnalytics.getInstance(getActivity()),categoryId);

                            }
                            //カテゴリー選択ダイアログの後にシートの状態を見て特定の状態の場合のみ今開いた日付と同じ日付を開いたまま処理再発火する

                            if (sheetBehavior != null && (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED || sheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED)) {
                                selectDay(selectedPosition, selectedYear, selectedMonth, selectedDay);
                            }


                        }

                    })
                    .show();


            }
        });
    }

    /**
     * Starts a save of one day's memo text and color; syncingState stays true until onMemoSaved or
     * onMemoSaveError clears it.
     */
    private void persistMemo(String dateKey, int colorId, String memo) {
        // A memo over 100 characters is never sent (the length error shows under the field).
        if (memo.length() > 100) return;

        syncingState.setValue(true);

        // uploadMemo does blocking network and database work, so it runs on an io thread and its
        // result comes back on the main thread.
        Observable.<DayOfMonthMemoRemoteEntity>create(emitter -> uploadMemo(dateKey, colorId, memo, emitter)).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                entity -> onMemoSaved(dateKey, entity),
                error -> onMemoSaveError(error)
            );
    }



    /**
     * The last tapped day's adapter position and date parts, set by onDayClicked or restored from
     * saved state; category re-selection and the add button reuse them.
     */
    private int selectedPosition = 0;
    private int selectedYear = 0;
    private int selectedMonth = 0;
    private int selectedDay = 0;
    /**
     * Month text shown in the header; the scroll listeners replace it from month title rows as the
     * grid scrolls.
     */
    private String selectedDateText;
    /**
     * Date from the fragment arguments. It sets the initial header month, the month for the first
     * event request, and the centre of the twenty-year fetch range.
     */
    private DateTime displayedDate;
    private TextView dateText;


    /**
     * Null until a day is picked or restored; memo saving, photo upload and loadCalendarTotal all
     * build their date key from it.
     */
    private DateTime selectedDate;
    /**
     * Whether the day sheet is showing; it is kept in step by the sheet callback and saved in
     * onSaveInstanceState.
     */
    private boolean showHistory;



    /**
     * Sets up the calendar list: span sizes, both scroll listeners that keep the header month in
     * step, the today buttons' fade logic and the top padding.
     */
    private void setupCalendarList() {
        this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions 0 and 1 of every block of 50 fill all seven columns and the rest take
                // one cell each: 100 % 50 = 0 gives 7, while 52 % 50 = 2 gives 1.
                position %= 50;
                return position != 0 && position != 1 ? 1 : 7;
            }
        });
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setAdapter(this.calendarAdapter);

        this.layoutManager.setOnScrollingListener(new ScrollingDetectGridLayoutManager.OnScrollingListener() {
            @Override
            public void onScrolling(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {

                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int newViewType = calendarAdapter.getItemViewType(firstVisibleItem);
                // When a month title row is first visible, its text becomes the header month.
                if (newViewType == 1) {

                        View view =  recyclerView.getLayoutManager().findViewByPosition(firstVisibleItem);
                        TextView textView = (TextView) view.findViewById(ResourceIds.month_title);
                       selectedDateText = textView.getText().toString();
                }

                // Leaving a title row into a type 2 row moves the header one month back; leaving
                // it into a type 0 row shows the title's own month.
                if (viewType == 1 && newViewType == 2) {
                    selectedDateText = getPreviousMonth(selectedDateText);
                    dateText.setText(selectedDateText);
                } else if (viewType == 1 && newViewType == 0) {
                    dateText.setText(selectedDateText);
                }
                viewType = newViewType;
            }
        });

        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int newViewType = DayMemoFragment.this.calendarAdapter.getItemViewType(firstVisibleItem);
                    if (newViewType == 1) {

                        View view =  recyclerView.getLayoutManager().findViewByPosition(firstVisibleItem);
                        TextView textView = (TextView) view.findViewById(ResourceIds.month_title);
                       selectedDateText = textView.getText().toString();
                    }

                    // The same month tracking as the layout manager listener, but this one also
                    // asks for the new month's calendar events when permission is granted and the
                    // header text parses.
                    if (DayMemoFragment.this.viewType == 1 && (newViewType == 2 || newViewType == 0)) {
                        if (newViewType == 2) {
                            selectedDateText = getPreviousMonth(selectedDateText);
                        }

                        DayMemoFragment.this.dateText.setText(selectedDateText);
                        DateTime date = parseDate(selectedDateText);

                        if (ContextCompat.checkSelfPermission(requireContext(), "android.permission.READ_CALENDAR")
                            == PackageManager.PERMISSION_GRANTED

                            && date != null) {

                            historyViewModel.onMonthChanged(date);
                        }
                    }

                    DayMemoFragment.this.viewType = newViewType;



            }
        });

        // Fades the today buttons in and out by distance from the middle of the list. With 1000
        // items the middle is 500, so the left button shows once the first row passes 570 and the
        // right one below 430. The two flags make each fade-out run once, after this listener has
        // shown the button.
        this.scrollFabListener = new ToolbarScrollListener(this.getContext()) {
            private boolean leftShowing = false;
            private boolean rightShowing = false;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstPosition = ((LinearLayoutManager)DayMemoFragment.this.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                int maxPosition = DayMemoFragment.this.recyclerView.getAdapter().getItemCount() / 2;
                int threshold = 70;
                if (maxPosition + threshold < firstPosition) {
                    if (DayMemoFragment.this.leftButton.getVisibility() == View.GONE) {
                        this.leftShowing = true;
                        DayMemoFragment.this.leftButton.setVisibility(View.VISIBLE);
                        ViewAnimators.fadeIn(DayMemoFragment.this.leftButton, 0L).start();
                    }
                } else if (this.leftShowing) {
                    this.leftShowing = false;
                    ViewAnimators.fadeOut(DayMemoFragment.this.leftButton, 0L, new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // The button is set to GONE only when the fade ends, so the next show
                            // check in onScrolled sees it as hidden.
                            DayMemoFragment.this.leftButton.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationStart(Animator animator) {
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    }).start();
                }

                if (firstPosition < maxPosition - threshold) {
                    if (DayMemoFragment.this.rightButton.getVisibility() == View.GONE) {
                        this.rightShowing = true;
                        DayMemoFragment.this.rightButton.setVisibility(View.VISIBLE);
                        ViewAnimators.fadeIn(DayMemoFragment.this.rightButton, 0L).start();
                    }
                } else if (this.rightShowing) {
                    this.rightShowing = false;
                    ViewAnimators.fadeOut(DayMemoFragment.this.rightButton, 0L, new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            DayMemoFragment.this.rightButton.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationStart(Animator animator) {
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    }).start();
                }

            }

            @Override
            public void onHide() {
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onOffsetChanged(int state) {
            }
        };
        this.recyclerView.addOnScrollListener(this.scrollFabListener);
        // The list clears the fixed header by the list padding plus the extra top padding.
        this.recyclerView.setPadding(0, UiUtils.getListPadding(this.getContext()) + this.getResources()
                                                                                                      .getDimensionPixelSize(StringIds.calendar_list_padding_top), 0, 0);
    }

    /**
     * Uploads the cropped file for one date. syncingState is true from subscribe until the stream
     * finishes either way; success stores the returned memo, and failure goes to showUploadError.
     */
    private void uploadPhoto(final String dateKey, final File imageFile) {

        disposables.add(

            Single.fromCallable(() -> uploadImage(dateKey, imageFile))
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .doOnSubscribe(disposable -> onUploadStart(disposable))              // ② ローディング開始
               .doFinally(() -> onUploadFinish())                        // ③ ローディング終了
               .subscribe(
                   server -> {

                       // ⑤ Map 更新
                       storeMemo(dateKey, server);
                   },
                   this::showUploadError
               )
        );
    }



    /**
     * Both today buttons reset the scroll and log the same analytics event.
     */
    private void onTodayClicked(View v) {
        resetScrollPosition();
        AnalyticsHelper.logHistoryTapBackToToday(FirebaseAnalytics.getInstance(getActivity()));

    }

    private void onResetClicked(View v) {
        resetScrollPosition();
        AnalyticsHelper.logHistoryTapBackToToday(FirebaseAnalytics.getInstance(getActivity()));

    }

    /**
     * Works only while the sheet is showing, and opens the entry screen for the last tapped day.
     */
    private void onAddEntryClick(View v) {
        if (sheetBehavior == null || !(sheetBehavior.getState() ==
                                           BottomSheetBehavior.STATE_EXPANDED || sheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED))
            return;
        Intent intent = SelectInputMethodActivity.createIntent(requireContext(), selectedYear, selectedMonth, selectedDay);
        startActivity(intent);
        AnalyticsHelper.logHistoryTapCalendarInput(FirebaseAnalytics.getInstance(getActivity()));


    }

    /**
     * A day with no memo or no image URLs opens the image source chooser; otherwise the viewer
     * opens with the date key and every URL.
     */
    private void onPhotoClick(View v) {

        String dateKey = selectedDate.toString("yyyy-MM-dd");
        DayOfMonthMemo memo = (DayOfMonthMemo) memoMap.get(dateKey);
        // ---- 画像が存在しない場合 ----
        if (memo == null || memo.getImageUrls().isEmpty()) {

            // 画像ピッカーを開く
            openImagePicker();

        } else {

            // --- すでに画像があるので拡大表示 ---
            DayMemoImageViewerActivity.ImageViewerInput info = new DayMemoImageViewerActivity.ImageViewerInput(dateKey, memo.getImageUrls()
            );
            viewerLauncher.launch(info);


        }
    }

// ==========================================================
    // 1. 日別支出リスト（dailyHistoryList）
    // ==========================================================
    private void fetchHistory(Context context, Long selectedCategoryId, ObservableEmitter emitter) {
        long uid = ((ZaimApplication)context.getApplicationContext()).getUserId();

        Map dailyHistoryList =
            MoneyRepositoryProvider
                .get(context, uid)
                .getDailyHistoryList(
                    displayedDate.minusYears(10).getMillis(),
                    displayedDate.plusYears(10).getMillis(),
                    selectedCategoryId
                );

        emitter.onNext(dailyHistoryList);
    }



    // ==========================================================
    // 2. カレンダーの日記メモ
    // ==========================================================
    private void fetchMemos(Context context, ObservableEmitter emitter) {

        // Memos for the same twenty-year window as fetchHistory, so every grid day that has
        // history can also show its memo.
        int uid = ((ZaimApplication)context.getApplicationContext()).getUserId();

        // 直接 Repository から Map を返す
        Map memoMap =
            DayOfMonthMemoRepositoryProvider.get(context, uid).getDayOfMonthMemo(
                displayedDate.minusYears(10).getMillis(),
                displayedDate.plusYears(10).getMillis()
            );

        emitter.onNext(memoMap);
    }



    // ==========================================================
    // 3. カテゴリ情報（paymentModelList）
    // ==========================================================
    private void fetchPaymentsSync(ObservableEmitter emitter) {
        // Categories are fetched synchronously, which is fine here because loadDayData runs this
        // on an io thread.
        emitter.onNext(categoryRepository.findAllPaymentSync());
    }

    private List paymentModelList;
    /**
     * memoMap and paymentModelList are set before the grid update because both initialScroll and
     * updateHistory pass memoMap to the adapter. On the first load a restored selected day also
     * gets its memo bound.
     */
    private void onDataLoaded(Triple triple) {

        Map dailyHistory = (Map) triple.getFirst();
        memoMap = (Map) triple.getSecond();
        paymentModelList = (List) triple.getThird();

        // 初回 or 更新判定
        if (firstLoad) {
            if (selectedDate != null) {
                bindMemo((DayOfMonthMemo) memoMap.get(selectedDate.toString("yyyy-MM-dd")));
            }
            initialScroll(dailyHistory);   // ← カレンダー初期化
        } else {
            updateHistory(dailyHistory);   // ← 通常更新
        }

    }


    /**
     * Reads categoryId when it runs, so the total always matches the category the list query uses
     * at the same time.
     */
    private void fetchCategoryTotal(Context context, long uid, String dateKey, SingleEmitter emitter){

        emitter.onSuccess(
            MoneyRepositoryProvider.get( context,
                                         uid)
                .getCalendarTotalPaymentWithCategory(
                    dateKey, categoryId
                ));
    }


    /**
     * Formats the day total through CurrencyFormatter with its symbol and inserts it into the
     * total label's format string.
     */
    private void showCategoryTotal(Context context,double aggregated) {

        totalText.setText(
            String.format(getString(ResourceIds2.history_total_format),
                          CurrencyFormatter.getInstance(context)
                              .formatWithSymbolScaled(aggregated))
        );
    }

    /**
     * Loads one day's payments, filtered by categoryId unless it is -1, and merges rows that share
     * a receipt. A receiptId of 0 stays a row of its own; for any other receipt only the first of
     * its items is kept, its amount set to the sum, so items of 300 and 200 give one row of 500.
     */
    private void fetchMoneyListGrouped(
        Context context,
        long uid,
        String dateKey,
        ObservableEmitter emitter
    ) {

        List<MoneyModel> list;

        if (categoryId != -1) {
            list = MoneyRepositoryProvider.get(context, uid)
                       .getMoneyListByDateWithoutBalance(dateKey, categoryId.longValue());
        } else {
            list = MoneyRepositoryProvider.get(context, uid)
                       .getMoneyListByDateWithoutBalance(dateKey);
        }

        List result = new ArrayList();
        List alreadyReceiptIDs = new ArrayList();

        for (MoneyModel m : list) {

            // receiptId == 0（単発）
            if (m.receiptId == 0) {
                result.add(m);
                continue;
            }

            // すでに処理済みのレシートID
            if (alreadyReceiptIDs.contains(m.receiptId)) {
                continue;
            }

            alreadyReceiptIDs.add(m.receiptId);

            // --- 同じレシートID支払い一覧を取得 ---
            List<MoneyModel> itemList =
                MoneyRepositoryProvider.get(context, uid)
                    .getSameIdItem(m.receiptId);

            long price = 0;
            for (MoneyModel item : itemList) {
                price += item.amount;
            }

            MoneyModel original = itemList.get(0);
            original.amount = price;

            result.add(original);
        }

        // Emits the whole list once and completes, which lets toList in loadCalendarTotal finish.
        emitter.onNext(result);
        emitter.onComplete();
    }

    /**
     * The argument is not used; the id list is emptied so the following addAll replaces it.
     */
    private void clearEventIds(Object subscription) {
        eventIds.clear();
    }

    /**
     * eventIds is filled in the same order as the adapter items, so onItemClicked can map a list
     * position back to a payment id. Each load collects its ids and replaces eventIds on the main
     * thread when its items are shown.
     */
    private ColorPickerModel mapEvent(MoneyModel paymentModel) {
        return this.eventMapper.bind(paymentModel);
    }
    private MoneyItemBinder eventMapper;

    /**
     * Hands the mapped rows to the sheet adapter and hides the list progress bar that showLoading
     * turned on.
     */
    private void showHistory( List resultList) {

        historyAdapter.setItems(resultList);

        loadingBar.setVisibility(View.INVISIBLE);


    }

    /**
     * Errors in the list load are recorded; eventIds and the list keep their previous contents and
     * only the progress bar is hidden.
     */
    private void onHistoryError(Throwable throwable) {

        FirebaseCrashlytics.getInstance().recordException(throwable);

        loadingBar.setVisibility(View.INVISIBLE);
    }
    /**
     * The memo key is taken from selectedDate when the crop returns, not when the photo was taken.
     */
    private void onCropped(File imageFile) {
        String dateKey = selectedDate.toString("yyyy-MM-dd");
        uploadPhoto(dateKey, imageFile);
    }

    /**
     * A cancelled crop is ignored. Each mapping step can give null (no data, no uCrop output, no
     * path), and Optional then ends without uploading anything.
     */
    private void onCropResult(ActivityResult result) {

        if (result.getResultCode() != Activity.RESULT_OK) return;

        Optional.ofNullable(result.getData())
            .map(UCrop::getOutput)
            .map(Uri::getPath)
            .map(File::new)
            .ifPresent(this::onCropped);
    }

    private Uri pendingPhotoUri;
    /**
     * A failed or cancelled capture is ignored. The output URI was saved in onCameraClick just
     * before launching, because TakePicture reports only success and no URI.
     */
    private void onCameraResult(Boolean success) {

        if (!success) return;

        // 事前に退避した pendingPhotoUri を前提にする
        Uri sourceUri = pendingPhotoUri;
        if (sourceUri == null) return;

        launchCrop(sourceUri);   // ← 退避していた Uri を渡す
    }

    /**
     * The picker returns null when nothing was chosen.
     */
    private void onGalleryResult(Uri sourceUri) {
        if (sourceUri == null) return;

        launchCrop(sourceUri);
    }

    /**
     * Opens the system app-details settings page for this package, where the user can grant a
     * denied permission.
     */
    private void openAppSettings(View v) {

        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        Uri uri = Uri.fromParts(
            "package",
            requireContext().getPackageName(),
            null
        );

        intent.setData(uri);
        startActivity(intent);
    }
    /**
     * A single denied permission shows a long Snackbar with a settings action and stops. When all
     * are granted, the chooser opens again so the user can pick the camera once more. An empty
     * result map also counts as all granted.
     */
    private void onPermissionResult(Map results) {

        for (Map.Entry<String, Boolean> e : ((Set<Map.Entry<String, Boolean>>)results.entrySet())) {

            if (!e.getValue()) {

                Snackbar snackbar = Snackbar.make(
                        this.requireView(),
                        ResourceIds2.permission_denied,
                        Snackbar.LENGTH_LONG
                    )
                                            .setAction(
                        ResourceIds2.open_settings,
                        v -> openAppSettings(v)
                    );

                // The raised Z keeps the Snackbar drawn above the bottom sheet.
                snackbar.getView().setZ(200);

                snackbar.show();
                return;
            }
        }

        openImagePicker();
    }
    /**
     * Called on an io thread from onViewerResult, since the repository lookup blocks.
     */
    private DayOfMonthMemo fetchMemoByRemoteId(Long remoteId) {

        DayOfMonthMemo entity = memoRepository.findMemoByRemoteId(remoteId);

        return entity;
    }
    /**
     * Puts the reloaded memo under its own date, redraws the grid and rebinds the sheet's memo
     * controls with it.
     */
    private void onMemoLoaded(DayOfMonthMemo updated) {

        // Map 更新
        memoMap.put(updated.getDate(), updated);


        // Calendar UI 更新
        calendarAdapter.setDayOfMonthMemos(memoMap);

        // 下部の日記表示更新
        bindMemo(updated);
    }
    // ==========================================================
    // 画像ビューアから戻ってきた → メモを再取得して UI 更新
    // ==========================================================
    private void onViewerResult(Long remoteId) {

        // null means the viewer returned nothing, so there is nothing to reload.
        if (remoteId == null) return;
        disposables.add(

            Single.fromCallable(() -> fetchMemoByRemoteId(remoteId))
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(this::onMemoLoaded)
        );
    }
    private DayOfMonthMemoRepository memoRepository;
    /**
     * Events arrive from the view model's LiveData; selectDay reads them back from the adapter for
     * the event rows.
     */
    private void onHistoryMap(Map events) {
        calendarAdapter.setCalendarEvents(events);
    }
    private ProgressBar loadingBar;
    /**
     * Driven by combinedState, so the top bar shows while either a grid load or a memo or photo
     * save is in progress.
     */
    private void setLoading(Boolean visible) {
        if (visible) {
            syncProgressBar.setVisibility(View.VISIBLE);
        } else {
            syncProgressBar.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Used by clearPhoto so an empty memo shows a narrower photo slot than a loaded image.
     */
    private void setPhotoWidth(ViewGroup.LayoutParams params) {

        int w = getResources().getDimensionPixelSize(StringIds.memo_photo_width_empty);

        params.width = w;
    }

    private ImageView photoView ;

// 選択中の日付でカレンダーアプリを開く
    private void openCalendarApp(View v) {
        // カレンダーアプリのインテントを作成
        Calendar beginTime = Calendar.getInstance();

        // java.util.Calendar months are zero-based while Joda's are 1-based, hence the -1; the
        // time of day stays at the current time.
        beginTime.set(selectedDate.getYear(),
                          selectedDate.getMonthOfYear() - 1,
                          selectedDate.getDayOfMonth());

        // カレンダーの予定を開くためのURIを作成
        Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
        // The calendar provider's "time/<millis>" URI asks a calendar app to open at that moment.
        builder = builder.appendPath("time");
        builder = ContentUris.appendId(builder, beginTime.getTimeInMillis());

        Intent intent = new Intent(Intent.ACTION_VIEW)
                            .setData(builder.build())
                            .setPackage("com.google.android.calendar");
        startActivity(intent);

        AnalyticsHelper.logHistoryTapCalendarApp(FirebaseAnalytics.getInstance(requireContext()));

    }


    /**
     * Runs a forced full sync (force true, not download-only) through SyncHelper on the io thread
     * from sync(), then completes once performSync returns.
     */
    private void syncData(CompletableEmitter emitter) {

        SyncHelper syncHelper = new SyncHelper(
            getContext(),
            ((ZaimApplication) getActivity().getApplicationContext())
                .getUserId()
        );

        Bundle extras = new Bundle();
        extras.putBoolean("force", true);
        extras.putBoolean("down_load_only", false);

        syncHelper.performSync(extras, null);

        emitter.onComplete();
    }

    /**
     * Saves a memo remotely first and then mirrors the server's copy locally: an update when
     * memoMap already had the date, an insert otherwise. An IOException thrown here reaches the
     * stream's error path and ends in onMemoSaveError.
     */
    private void uploadMemo(String dateKey, int colorId, String memoText, ObservableEmitter emitter)
    throws IOException {

            DayOfMonthMemoRemoteEntity first =
                memoRepository.updateDayOfMonthMemo(dateKey, colorId, memoText, null);

            DayOfMonthMemo existingEntity =
                (DayOfMonthMemo) memoMap.get(dateKey);

            if (existingEntity != null) {

                memoRepository.localUpdateDayOfMonthMemo(first.getCalendarDaylyMemo()
                                                             .toLocalEntity()

                );

            } else {

                memoRepository.localInsertDayOfMonthMemo(first.getCalendarDaylyMemo()
                                                             .toLocalEntity()

                );

            }
        emitter.onNext(first);

    }


    /**
     * Replaces the day's entry with the server's memo and redraws the grid; the editor is not
     * rebound, so text typed since the save started stays untouched.
     */
    private void onMemoSaved(String dateKey, DayOfMonthMemoRemoteEntity second) {

            syncingState.setValue(false);


            // RemoteEntity

            DayOfMonthMemo remoteResult = second.getCalendarDaylyMemo();


            memoMap.put(dateKey, remoteResult);
            calendarAdapter.setDayOfMonthMemos(memoMap);

    }

    /**
     * On failure the flag is cleared and a toast is shown; memoMap keeps the previous memo.
     */
    private void onMemoSaveError(Throwable t) {

        syncingState.setValue(false);
        Toast.makeText(requireContext(), ResourceIds2.save_error, Toast.LENGTH_SHORT).show();
    }
    /**
     * Blocking upload that returns the updated memo; uploadPhoto calls it on an io thread.
     */
    private DayOfMonthMemo uploadImage(final String dateKey, final File file) throws IOException {

        return memoRepository.uploadImage(dateKey, file);
    }
    private void onUploadStart(final Object uSubscription) {

        syncingState.setValue(true);
    }

    private void onUploadFinish() {

        syncingState.setValue(false);

    }
    /**
     * Hides the sheet when it is expanded or collapsed and returns true; in any other state it
     * returns false. The hidden-state callback then restores the bottom bar and reloads data.
     */
    public boolean collapseSheet() {
        if ( sheetBehavior == null  || !(sheetBehavior.getState() ==
                                             BottomSheetBehavior.STATE_EXPANDED || sheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED)) {
            return false;
        }

        sheetBehavior.setState(STATE_HIDDEN);

        return true;
    }

    /**
     * The host's add button is visible only while the day sheet is not showing.
     */
    public void updateSheetState() {
        if (sheetBehavior != null) {
            historyFragment.setAddButtonVisible(sheetBehavior.getState() != STATE_COLLAPSED && sheetBehavior.getState() != STATE_EXPANDED);
        }
    }

    @Override
    public boolean isHistoryEmpty() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the detail screen opened in onItemClicked with request code 1001; when it
        // carries a string resource id under "key_cancel_transfer", that message is shown in a
        // raised Snackbar.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("key_cancel_transfer")) {
            this.getView().findViewById(ResourceIds.history_sheet);
            Snackbar snack = Snackbar.make(this.getView(), data.getIntExtra("key_cancel_transfer", 0), Snackbar.LENGTH_LONG);
            snack.getView().setZ(200.0F);
            snack.show();
        }

    }

    @Override
    public void onAddNewEntryClicked() {
        // When the currency list needs it, the GDPR warning appears instead; otherwise the entry
        // screen opens for selectedDate, which must be set.
        if (GdprCurrencies.isUsingCurrencyInList(getContext())) {
            dialogHandler.sendGdprWarningDialog();
        } else {
            Intent intent = SelectInputMethodActivity.createIntent(getContext(), selectedDate.getYear(), selectedDate.getMonthOfYear(), selectedDate.getDayOfMonth());
            startActivity(intent);
        }

    }

    @Override
    public void onAlbumClick() {

        // The skip-lock flag is set before leaving for the picker; launchCrop sets it back to
        // false.
        LockScreenManager.setSkipLock(true);
        PickVisualMediaRequest request =
            new PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                .build();

        galleryLauncher.launch(request);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A missing "history" fragment is recorded in Crashlytics and then fails the instanceof
        // check, so attaching throws a ClassCastException.
        Fragment fragment = this.requireActivity().getSupportFragmentManager().findFragmentByTag("history");
        if (fragment == null) {
            FirebaseCrashlytics.getInstance().recordException(new NullPointerException("HistoryScreenFragment is null"));
        }

        if (!(fragment instanceof OnPagerContentsScrolledListener)) {
            throw new ClassCastException("Fragment must implement OnPagerContentsScrolledListener");
        } else {
            this.pagerListener = (OnPagerContentsScrolledListener)fragment;
        }
    }




    @Override
    public void onCameraClick() {

        // Without the camera permission, the request result goes to onPermissionResult; the camera
        // is not launched from this call.
        final List permissions = this.requiredPermissions();

        if (!this.hasAllPermissions(permissions)) {
            // まだ権限付与されていない → 権限リクエスト
            this.permissionLauncher.launch(permissions.toArray(new String[0]));
            return;
        }

        LockScreenManager.setSkipLock(true);

        // pendingPhotoUri に登録するのは “実行の直前”
        pendingPhotoUri = ImageCropHelper.createCameraOutputUri(requireContext());
        cameraLauncher.launch(pendingPhotoUri);
    }



    @Override
    public void onCloseClicked() {
        // Marks the control guide closed so the next onCreate builds the header adapter without
        // it.
        settingRepository.saveControlGuideScheduleClosed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are required here, so the fragment has to be built through newInstance.
        Bundle args = getArguments();
        int year = args.getInt("year");
        int month = args.getInt("month");
        int day = args.getInt("day");

        // Premium status is read synchronously, before setupBottomSheet decides whether to show
        // the banner.
        this.isPremium = UserRepositoryProvider.getUserRepository(this.requireContext()).findCurrentUserSync().isPremium();
        int uid = ((ZaimApplication) this.requireActivity().getApplicationContext()).getUserId();


        this.categoryRepository = CategoryRepositoryHolder.getRepository(this.requireContext(), uid);
        this.settingRepository = SettingRepositoryHolder.getRepository(this.requireContext());
        this.storageSettingRepository = StorageSettingRepositoryProvider.get(this.requireContext());
        this.memoRepository = DayOfMonthMemoRepositoryProvider.get(requireContext(), uid);
        this.eventMapper = new MoneyItemBinder(requireContext(), uid);
        this.displayedDate = new DateTime().withYear(year).withMonthOfYear(month).withDayOfMonth(day);
        this.calendarAdapter = new CalendarAdapter(year, month, day, this.getWeekStartSetting(), this,isPremium);

        this.historyAdapter = new CalendarHistoryAdapter(this);
        boolean syncEnabled = settingRepository.isCalendarSyncEnabled(uid);
        boolean isScheduleClosed = settingRepository.isControlGuideScheduleClosed();
        boolean showControlGuide = false;

        // カレンダー連携が無効＋closeされていない場合に表示
        if (!syncEnabled && !isScheduleClosed) {
            showControlGuide = true;
        }

        this.headerAdapter = new CalendarHistoryHeaderAdapter(this, showControlGuide);
        this.layoutManager = new ScrollingDetectGridLayoutManager(this.requireContext(), 7);
        this.dialogHandler = new DialogHandler();
        this.historyFragment = this.findHistoryFragment();
        this.historyViewModel = (new ViewModelProvider(this, CalendarViewModel.FACTORY)).get(CalendarViewModel.class);

        if (savedInstanceState != null) {
            showHistory = savedInstanceState.getBoolean("is_show_history", false);
            this.savedListPosition = savedInstanceState.getInt("list_position");
            if (savedInstanceState.containsKey("selected_day")) {
                // Restores the selected day; its sheet contents load again through
                // setupBottomSheet and onDataLoaded, not through selectDay.
                selectedDate = (DateTime) savedInstanceState.getSerializable("selected_day");
                selectedYear = selectedDate.getYear();
                selectedMonth = selectedDate.getMonthOfYear();
                selectedDay = selectedDate.getDayOfMonth();
                selectedPosition = savedInstanceState.getInt("selected_position");
            }
        }
    }







    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters below: memo views before the bottom sheet, which binds memo controls, and
        // the list setup before any load scrolls it.
        View view = inflater.inflate(ResourceIdsPrimary.fragment_calendar, container, false);
        recyclerView = (RecyclerView) view.findViewById(ResourceIds.calendar_list);
        headerLayout = (ConstraintLayout) view.findViewById(ResourceIds.calendar_header);
        leftButton = (Button) view.findViewById(ResourceIds.today_button_future);
        rightButton = (Button) view.findViewById(ResourceIds.today_button_past);


        // This listener stays attached for every layout pass; headerSized makes the resize happen
        // once.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeSheet(view, recyclerView);


            }
        });
        syncProgressBar = (ProgressBar) view.findViewById(ResourceIds.calendar_progress);
        // A new banner is created with each view and destroyed in onDestroyView.
        this.adView = AdLoader2.createBanner(this.requireContext(), this.getString(ResourceIds2.calendar_banner_ad_unit_id));




        this.setupMemoViews(view);

        this.setupFloatingButtons();
        this.setupCalendarList();
        // The grid loads here only when the page is visible and has no data yet; otherwise
        // setUserVisibleHint or onStart starts the load.
        if (this.getUserVisibleHint() && this.calendarAdapter.getItemCount() == 0) {
            this.loadHistory();
        }

        this.setupBottomSheet(view);

        return view;
    }

    @Override
    public void onDayClicked(int position, int year, int month, int day) {
        // The selection is kept in fields so category changes and the add button can reuse it.
        this.selectedPosition = position;
        this.selectedYear = year;
        this.selectedMonth = month;
        this.selectedDay = day;
        this.selectDay(position, year, month, day);
    }

    @Override
    public void onDestroy() {
        this.disposables.dispose();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The banner is removed from its parent, whose children are all cleared, before it is
        // destroyed, so no view keeps holding it.
        if (this.adView != null) {
            if (this.adView.getParent() instanceof ViewGroup) {
                ((ViewGroup)this.adView.getParent()).removeAllViews();
            }

            this.adView.destroy();
        }

        super.onDestroyView();
    }

    @Override
    public void onGdprWarningCancel() {
    }

    @Override
    public void onHeaderClicked() {
        // Opening settings from the header also closes the control guide.
        settingRepository.saveControlGuideScheduleClosed();
        Context context = this.requireContext();
        Intent intent = SettingsActivity.createIntent(context);
        startActivity(intent);

    }

    @Override
    public void onItemClicked(int position) {
        // Out-of-range positions are ignored; ids come from eventIds, which lists payment ids in
        // row order.
        if (position < this.eventIds.size() && position >= 0) {
            Intent detailIntent = HistoryDetailActivity.createIntent(this.requireContext(), ((Long)this.eventIds.get(position)).longValue());
            this.startActivityForResult(detailIntent, 1001);
        }

    }

    @Override
    public void onPause() {
        // DialogHandler is paused here and resumed in onResume with the child fragment manager.
        this.dialogHandler.pause();
        super.onPause();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onResume() {
        super.onResume();
        this.dialogHandler.setFragmentManager(this.getChildFragmentManager());
        this.dialogHandler.resume();
        // sheetBehavior exists once the view is created; the bottom bar shows only while the sheet
        // is hidden.
        if (this.requireActivity() instanceof MainActivity) {
            ((MainActivity)this.requireActivity()).setBottomBarVisible(this.sheetBehavior.getState() == STATE_HIDDEN);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("is_show_history", this.showHistory);
        int firstVisibleItem = this.layoutManager.findFirstVisibleItemPosition();
        // -1 means no row is visible; it is saved as 0 so initialScroll falls back to today.
        outState.putInt("list_position", firstVisibleItem == -1 ? 0 : firstVisibleItem);
        if (this.selectedDate != null) {
            outState.putSerializable("selected_day", this.selectedDate);
            outState.putInt("selected_position", this.selectedPosition);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the page starts while visible, the grid and any selected day's sheet are
        // reloaded.
        if (this.getUserVisibleHint()) {
            this.reloadData();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Enabled from showHistory because the sheet callback does not fire for the initial state,
        // and the callback is tied to the view lifecycle so it is removed with the view.
        closeSheetOnBack.setEnabled(showHistory);
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), closeSheetOnBack);
        this.historyViewModel.getEvents().observe(this.getViewLifecycleOwner(), events -> this.onHistoryMap((Map)events));
        this.combinedState.observe(this.getViewLifecycleOwner(), isLoading -> this.setLoading((Boolean)isLoading));
    }





    @Override
    public void resetScrollPosition() {
        // Scrolls back to today, resets the header month to displayedDate, shows the header again
        // and hides the sheet; an empty list is left alone.
        if (this.recyclerView != null && this.recyclerView.getAdapter().getItemCount() != 0) {
            this.layoutManager.scrollToPositionWithOffset(todayPosition, 0);
            this.selectedDateText = this.displayedDate.toString(DateTimeFormat.forPattern(this.getResources()
                                                                                                    .getString(ResourceIds2.header_date_format)));
            this.dateText.setText(this.selectedDateText);
            this.headerLayout.setTranslationY(0.0F);
            this.collapseSheet();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can run before the view exists, hence the null checks; a visible page with no grid
        // data starts loading.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (this.headerLayout != null) {
                this.headerLayout.setTranslationY(0.0F);
            }

            if (this.calendarAdapter != null && this.calendarAdapter.getItemCount() == 0) {
                this.loadHistory();
            }
        }

    }

    @Override
    public void sync() {
        // Sync runs on an io thread with no UI feedback, and errors are only recorded in
        // Crashlytics.
        disposables.add(

            Completable.create(emitter -> syncData(emitter))
               .subscribeOn(Schedulers.io())
               .subscribe(
                   () -> {
                   },
                   t -> FirebaseCrashlytics.getInstance().recordException(t)
               )
        );
    }
}
