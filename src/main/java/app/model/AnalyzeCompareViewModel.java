/*
 * Drives a screen that compares three amounts: me, another user and all. Each amount has an icon,
 * a percentage and a formatted string, all held in observable fields for data binding. init either
 * restores a model from a saved Bundle or fetches one from the repository. Either way
 * bindCompareData stores the model, fills every field, asks the activity to show a profile image
 * and clears the loading flag. init must run before refresh because it sets the genre id the fetch
 * uses. dispose drops a pending fetch.
 */
package app.model;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.storage.AppLogger;

import app.money.CurrencyFormatter;

import net.obsavan.android.data.model.CompareDataModel;
import net.obsavan.android.view.activity.AnalyzeCompareUserActivity;

import app.repository.provider.CompareDataRepositoryHolder;

import res.DrawableResources;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class AnalyzeCompareViewModel
{
  public final ObservableField<String> compareMeAmount = new ObservableField();
  
  public final ObservableField<String> compareUserAmount = new ObservableField();
  
  public final ObservableField<String> compareAllAmount = new ObservableField();
  
  /**
   * Bar lengths as a percentage of the largest of the three amounts, so the largest maps to 100.
   */
  public final ObservableInt compareMePercent = new ObservableInt(0);
  
  public final ObservableInt compareUserPercent = new ObservableInt(0);
  
  public final ObservableInt compareAllPercent = new ObservableInt(0);
  
  /**
   * Rank icons chosen by pickIcon: low, middle or high.
   */
  public final ObservableField<Drawable> compareMeIcon = new ObservableField();
  
  public final ObservableField<Drawable> compareUserIcon = new ObservableField();
  
  public final ObservableField<Drawable> compareAllIcon = new ObservableField();
  
  /**
   * Set when a fetch starts and cleared on a successful bind or on an error.
   */
  public final ObservableBoolean loading = new ObservableBoolean(false);
  
  private AnalyzeCompareUserActivity activity;
  
  private CompositeDisposable disposables = new CompositeDisposable();
  
  /**
   * The last bound model, kept so that saveState can write it; it stays null until the first bind.
   */
  private net.obsavan.android.data.model.CompareDataModel compareData = null;
  
  private long genreId;
  
  // The list is sorted ascending: lowest, middle, otherwise highest
  private Drawable pickIcon(int amount, List<Integer> sortedAmounts)
  {
    // The first match wins, so tied amounts share an icon: with sorted [100, 100, 300], both 100s
    // get the low icon and 300 gets the high one.
    if (amount == sortedAmounts.get(0).intValue()) {
      return ContextCompat.getDrawable(activity.getApplication(), DrawableResources.compare_low);
    }
    if (amount == sortedAmounts.get(1).intValue()) {
      return ContextCompat.getDrawable(activity.getApplication(), DrawableResources.compare_middle);
    }
    return ContextCompat.getDrawable(activity.getApplication(), DrawableResources.compare_high);
  }
  
  public AnalyzeCompareViewModel(AnalyzeCompareUserActivity activity)
  {
    this.activity = activity;
  }
  
  private void hideLoading()
  {
    if (loading.get()) {
      loading.set(false);
    }
  }
  
  private void handleCompareData(net.obsavan.android.data.model.CompareDataModel compareDataModel)
  {
    // Only readable models are bound; otherwise the fields and the loading flag stay as they were.
    if (compareDataModel.getReadable()) {
      bindCompareData(compareDataModel);
    }
  }
  
  public void init(long genreId, Bundle savedInstanceState)
  {
    this.genreId = genreId;
    // "compareDataKey" is the key saveState writes, so a restored screen reuses that model and
    // skips the network.
    if ((savedInstanceState == null) || (savedInstanceState.getSerializable("compareDataKey") == null))
    {
      fetchCompareData();
      return;
    }
    bindCompareData((net.obsavan.android.data.model.CompareDataModel)savedInstanceState.getSerializable("compareDataKey"));
  }
  
  public void refresh()
  {
    fetchCompareData();
  }
  
  private void handleError(Throwable throwable)
  {
    String str = throwable.toString();
    AppLogger.logDebug(AnalyzeCompareViewModel.class, "throwable: " + str);
    // The activity shows its error view while the fields keep any previously bound values.
    activity.showLoadError();
    hideLoading();
  }
  
  private void fetchCompareData()
  {
    showLoading();
    // The repository call runs on the IO scheduler and its result is delivered on the main thread,
    // where the observable fields are written. The subscription goes into the composite so that
    // dispose can cancel it.
    disposables.add(CompareDataRepositoryHolder.getRepository(activity.getBaseContext()).getCompareData(genreId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((compareDataModel) -> handleCompareData(compareDataModel), (throwable) -> handleError(throwable)));
  }
  
  private void bindCompareData(net.obsavan.android.data.model.CompareDataModel compareDataModel)
  {
    compareData = compareDataModel;
    bindAmounts(compareDataModel.getCompareMe(), compareDataModel.getCompareUser(), compareDataModel.getCompareAll());
    loadProfileImage(compareDataModel.getProfileImageUrl());
    hideLoading();
  }
  
  private void bindAmounts(int meAmount, int userAmount, int allAmount)
  {
    // Sorting this list reorders only the list; the three parameters keep their own values for the
    // per-field work below.
    List amounts = Arrays.asList(new Integer[] { Integer.valueOf(meAmount), Integer.valueOf(userAmount), Integer.valueOf(allAmount) });
    Collections.sort(amounts);
    int maxAmount = ((Integer)amounts.get(2)).intValue();
    CurrencyFormatter currencyFormatter = new CurrencyFormatter();
    compareMeIcon.set(pickIcon(meAmount, amounts));
    compareUserIcon.set(pickIcon(userAmount, amounts));
    compareAllIcon.set(pickIcon(allAmount, amounts));
    // With me=300, user=600 and all=1200, sorted [300, 600, 1200] gives max 1200, so the
    // percentages are 25, 50 and 100 and the icons are low, middle and high. The check avoids
    // dividing by zero.
    if (maxAmount != 0)
    {
      compareMePercent.set(meAmount * 100 / maxAmount);
      compareUserPercent.set(userAmount * 100 / maxAmount);
      compareAllPercent.set(allAmount * 100 / maxAmount);
    }
    else
    {
      compareMePercent.set(0);
      compareUserPercent.set(0);
      compareAllPercent.set(0);
    }
    compareMeAmount.set(currencyFormatter.formatWithSymbolScaled(meAmount));
    compareUserAmount.set(currencyFormatter.formatWithSymbolScaled(userAmount));
    compareAllAmount.set(currencyFormatter.formatWithSymbolScaled(allAmount));
  }
  
  private void loadProfileImage(String profileImageUrl)
  {
    // An empty URL leaves the current profile image untouched.
    if (!profileImageUrl.isEmpty()) {
      activity.showProfileImage(profileImageUrl);
    }
  }
  
  // Called when the screen is destroyed: a fetch still running no longer reaches it.
  public void dispose()
  {
    disposables.clear();
  }
  
  public android.os.Bundle saveState(android.os.Bundle outState)
  {
    // Nothing is written before the first bind, so init falls back to fetching.
    if (compareData != null) {
      outState.putSerializable("compareDataKey", compareData);
    }
    return outState;
  }
  
  private void showLoading()
  {
    if (!loading.get()) {
      loading.set(true);
    }
  }
}
