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

/**
 * Binds three compared amounts, their percentages of the largest and their ranking icons for the
 * compare screen.
 */
public class AnalyzeCompareViewModel
{
  public final ObservableField<String> compareMeAmount = new ObservableField();
  
  public final ObservableField<String> compareUserAmount = new ObservableField();
  
  public final ObservableField<String> compareAllAmount = new ObservableField();
  
  public final ObservableInt compareMePercent = new ObservableInt(0);
  
  public final ObservableInt compareUserPercent = new ObservableInt(0);
  
  public final ObservableInt compareAllPercent = new ObservableInt(0);
  
  public final ObservableField<Drawable> compareMeIcon = new ObservableField();
  
  public final ObservableField<Drawable> compareUserIcon = new ObservableField();
  
  public final ObservableField<Drawable> compareAllIcon = new ObservableField();
  
  public final ObservableBoolean loading = new ObservableBoolean(false);
  
  private AnalyzeCompareUserActivity activity;
  
  private CompositeDisposable disposables = new CompositeDisposable();
  
  private net.obsavan.android.data.model.CompareDataModel compareData = null;
  
  private long userId;
  
  // The list is sorted ascending: lowest, middle, otherwise highest
  private Drawable pickIcon(int paramInt, List<Integer> paramList)
  {
    // Ties with the lowest value get the low icon first, so equal amounts share the lower icon.
    if (paramInt == paramList.get(0).intValue()) {
      return ContextCompat.getDrawable(activity.getApplication(), DrawableResources.compare_low);
    }
    if (paramInt == paramList.get(1).intValue()) {
      return ContextCompat.getDrawable(activity.getApplication(), DrawableResources.compare_middle);
    }
    // Anything not equal to the two smaller values takes the high icon.
    return ContextCompat.getDrawable(activity.getApplication(), DrawableResources.compare_high);
  }
  
  public AnalyzeCompareViewModel(AnalyzeCompareUserActivity paramAnalyzeCompareUserActivity)
  {
    activity = paramAnalyzeCompareUserActivity;
  }
  
  private void hideLoading()
  {
    // Only writes on change to avoid redundant binding notifications.
    if (loading.get()) {
      loading.set(false);
    }
  }
  
  private void handleCompareData(net.obsavan.android.data.model.CompareDataModel paramCompareDataModel)
  {
    // Unreadable data is dropped silently and the loading state stays as it is.
    if (paramCompareDataModel.getReadable()) {
      bindCompareData(paramCompareDataModel);
    }
  }
  
  public void init(long paramLong, Bundle paramBundle)
  {
    userId = paramLong;
    // Restored data from a saved Bundle is shown without a new fetch; otherwise data is loaded
    // from the repository.
    if ((paramBundle == null) || (paramBundle.getSerializable("compareDataKey") == null))
    {
      fetchCompareData();
      return;
    }
    bindCompareData((net.obsavan.android.data.model.CompareDataModel)paramBundle.getSerializable("compareDataKey"));
  }
  
  public void refresh()
  {
    fetchCompareData();
  }
  
  private void handleError(Throwable paramThrowable)
  {
    String str = paramThrowable.toString();
    AppLogger.logDebug(AnalyzeCompareViewModel.class, "throwable: " + str);
    // Shows the error before hiding the loading indicator.
    activity.showLoadError();
    hideLoading();
  }
  
  private void fetchCompareData()
  {
    showLoading();
    AnalyzeCompareViewModel localAnalyzeCompareViewModel = this;
    // Loads on the io scheduler and delivers to the main thread; the subscription is kept in the
    // bag.
    disposables.add(CompareDataRepositoryHolder.getRepository(activity.getBaseContext()).getCompareData(userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((paramCompareDataModel) -> localAnalyzeCompareViewModel.handleCompareData(paramCompareDataModel), (paramThrowable) -> localAnalyzeCompareViewModel.handleError(paramThrowable)));
  }
  
  private void bindCompareData(net.obsavan.android.data.model.CompareDataModel paramCompareDataModel)
  {
    // Kept so saveState can put it back in the Bundle.
    compareData = paramCompareDataModel;
    bindAmounts(paramCompareDataModel.getCompareMe(), paramCompareDataModel.getCompareUser(), paramCompareDataModel.getCompareAll());
    loadProfileImage(paramCompareDataModel.getProfileImageUrl());
    hideLoading();
  }
  
  private void bindAmounts(int paramInt1, int paramInt2, int paramInt3)
  {
    List paramList = Arrays.asList(new Integer[] { Integer.valueOf(paramInt1), Integer.valueOf(paramInt2), Integer.valueOf(paramInt3) });
    // After sorting ascending, index 2 holds the largest amount, used as the 100 percent base.
    Collections.sort(paramList);
    int paramSort = ((Integer)paramList.get(2)).intValue();
    CurrencyFormatter currencyFormatter = new CurrencyFormatter();
    compareMeIcon.set(pickIcon(paramInt1, paramList));
    compareUserIcon.set(pickIcon(paramInt2, paramList));
    compareAllIcon.set(pickIcon(paramInt3, paramList));
    // A zero maximum would divide by zero, so all percentages are 0 then.
    if (paramSort != 0)
    {
      // Integer division truncates, e.g. 150 of max 400 gives 37. The product can overflow for
      // amounts above about 21 million.
      compareMePercent.set(paramInt1 * 100 / paramSort);
      compareUserPercent.set(paramInt2 * 100 / paramSort);
      compareAllPercent.set(paramInt3 * 100 / paramSort);
    }
    else
    {
      compareMePercent.set(0);
      compareUserPercent.set(0);
      compareAllPercent.set(0);
    }
    compareMeAmount.set(currencyFormatter.formatWithSymbolScaled(paramInt1));
    compareUserAmount.set(currencyFormatter.formatWithSymbolScaled(paramInt2));
    compareAllAmount.set(currencyFormatter.formatWithSymbolScaled(paramInt3));
  }
  
  private void loadProfileImage(String paramString)
  {
    // An empty URL shows no profile image; a null one would throw here.
    if (!paramString.isEmpty()) {
      activity.showProfileImage(paramString);
    }
  }
  
  public android.os.Bundle saveState(android.os.Bundle paramBundle)
  {
    // Nothing is stored until data has been bound, so init then fetches again.
    if (compareData != null) {
      paramBundle.putSerializable("compareDataKey", compareData);
    }
    return paramBundle;
  }
  
  private void showLoading()
  {
    if (!loading.get()) {
      loading.set(true);
    }
  }
}
