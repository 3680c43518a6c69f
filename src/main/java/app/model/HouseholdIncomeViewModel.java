/*
 * Holds one display string for household income, rebuilt and announced to bindings on each
 * updateIncome call.
 */
package app.model;

import android.content.Context;

import androidx.databinding.BaseObservable;

import app.money.CurrencyFormatter;

public class HouseholdIncomeViewModel extends BaseObservable
{
  private String incomeText;
  
  public String getIncomeText()
  {
    return incomeText;
  }
  
  public void updateIncome(Context context, double income)
  {
    // The income is formatted as a decimal between a fixed label and a yen suffix.
    incomeText = ("世帯年収: " + CurrencyFormatter.getInstance(context).formatDecimal(income) + " 円");
    notifyPropertyChanged(15);
  }
}
