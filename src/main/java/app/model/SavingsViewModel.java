/*
 * Observable model for a savings summary. Each setter stores an amount, formats it with the shared
 * CurrencyFormatter for the stored Context, builds a labelled text and notifies its binding id.
 * setSavings also rebuilds the recommendation text from the same formatted value. CategoryAmount
 * is a plain pairing of a category with an amount.
 */
package app.model;

import android.content.Context;

import androidx.databinding.BaseObservable;

import app.money.CurrencyFormatter;

import net.obsavan.android.data.model.CategoryModel;

public class SavingsViewModel extends BaseObservable
{
  private Context context;
  
  private double savings;
  
  private double incomeAmount;
  
  private double expenseAmount;
  
  private double budgetAmount;
  
  private String incomeLabel;
  
  private String expenseLabel;
  
  private String recommendationText;
  
  private String budgetText;
  
  private String savingsLabel;
  
  public SavingsViewModel(Context context)
  {
    this.context = context;
  }
  
  public String getIncomeLabel()
  {
    return incomeLabel;
  }
  
  public String getExpenseLabel()
  {
    return expenseLabel;
  }
  
  public String getRecommendation()
  {
    return recommendationText;
  }
  
  public String getSavingsLabel()
  {
    return savingsLabel;
  }
  
  public String getBudgetText()
  {
    return budgetText;
  }
  
  public void setIncome(double income)
  {
    incomeAmount = income;
    // The label is a heading and the formatted amount separated by a newline.
    incomeLabel = "収入\n" + formatter().formatWithSymbolScaled(incomeAmount);
    notifyPropertyChanged(20);
  }
  
  public void setExpense(double expense)
  {
    expenseAmount = expense;
    expenseLabel = "支出\n" + formatter().formatWithSymbolScaled(expenseAmount);
    notifyPropertyChanged(25);
  }
  
  public void setSavings(double savings)
  {
    this.savings = savings;
    // One formatted string feeds both the recommendation and the savings label, so the two always
    // show the same figure. The recommendation is notified first.
    String savingsText = formatter().formatWithSymbolScaled(savings);
    showRecommendation(savingsText);
    savingsLabel = ("貯金\n" + savingsText);
    notifyPropertyChanged(31);
  }
  
  public void setBudget(double budget)
  {
    budgetAmount = budget;
    budgetText = formatter().formatWithSymbolScaled(budgetAmount);
    notifyPropertyChanged(35);
  }
  
  private void showRecommendation(String savingsText)
  {
    // The formatted savings value is embedded inside the fixed sentence.
    recommendationText = ("おすすめ予算なら\n年間" + savingsText + "円貯金できます！");
    notifyPropertyChanged(30);
  }
  
  /**
   * A formatter is looked up on every call rather than stored in a field.
   */
  private CurrencyFormatter formatter()
  {
    return CurrencyFormatter.getInstance(context);
  }
  
  /**
   * Immutable after construction: both fields are set only in the constructor, and there are no
   * setters.
   */
  public static class CategoryAmount
  {
    private net.obsavan.android.data.model.CategoryModel category;
    
    private double amount;
    
    public CategoryAmount(net.obsavan.android.data.model.CategoryModel category, double amount)
    {
      this.category = category;
      this.amount = amount;
    }
    
    public net.obsavan.android.data.model.CategoryModel getCategory()
    {
      return category;
    }
    
    public double getAmount()
    {
      return amount;
    }
  }
}
