/*
 * Serializable observable model of a housing plan: a period, two monthly costs, a housing type and
 * a payment method. Each setter stores the raw value, derives a display text, label or spinner
 * index, then notifies bindings with its own id. Type and payment method are matched against
 * string arrays loaded from resources, so those setters and the cost setters need a Context. The
 * constructor sets both costs to zero so that their texts exist before the first bind.
 */
package app.model;

import android.content.Context;

import androidx.databinding.BaseObservable;

import java.io.Serializable;

import app.money.CurrencyFormatter;

import res.ArrayResources;

public class HousingPlanViewModel extends BaseObservable implements Serializable
{
  private String periodStart;
  
  private String periodEnd;
  
  private double housingCost;
  
  private double otherCost;
  
  private String housingType;
  
  private String paymentMethod;
  
  private String periodText;
  
  private String housingCostText;
  
  private String otherCostText;
  
  private int housingTypeIndex;
  
  private int paymentMethodIndex;
  
  private String housingLabel;
  
  private static final long serialVersionUID = -5347682411176045540L;
  
  public String getPeriodText()
  {
    return periodText;
  }
  
  public double getOtherCost()
  {
    return otherCost;
  }
  
  public String getOtherCostText()
  {
    return otherCostText;
  }
  
  public void setPaymentMethod(Context context, String paymentMethod)
  {
    this.paymentMethod = paymentMethod;
    String[] options = loadOptions(context, ArrayResources.payment_methods);
    int k = options.length;
    int i = 0;
    // An unknown value ends up as the array length
    for (int m = 0; m < k && !paymentMethod.equals(options[m]); m++) {
      i++;
    }
    // Linear position in the options array: with options [A, B, C], the value "B" gives index 1.
    paymentMethodIndex = i;
    notifyPropertyChanged(3);
  }
  
  public HousingPlanViewModel(Context context)
  {
    setHousingCost(context, 0.0D);
    setOtherCost(context, 0.0D);
  }
  
  public void setHousingType(Context context, String housingType)
  {
    this.housingType = housingType;
    String[] options = loadOptions(context, ArrayResources.housing_types);
    int k = options.length;
    int m;
    for (m = 0; m < k; m++)
    {
      if (housingType.equals(options[m])) {
        break;
      }
    }
    // An unknown value falls back to the first entry
    if (m >= k) {
      m = 0;
    }
    int i = 0;
    // The label index is chosen by case-sensitive substring. Containing "rent" gives 0, otherwise
    // containing "own" gives 1, and anything else gives 2; for example "own-house" gives 1.
    // housing_labels therefore needs at least three entries.
    if (!housingType.contains("rent")) {
      if (housingType.contains("own")) {
        i = 1;
      } else {
        i = 2;
      }
    }
    housingLabel = loadOptions(context, ArrayResources.housing_labels)[i];
    // The label is announced before the index is stored, so the two notifications go out in this
    // order.
    notifyPropertyChanged(23);
    housingTypeIndex = m;
    notifyPropertyChanged(14);
  }
  
  private String[] loadOptions(Context context, int arrayId)
  {
    return context.getResources().getStringArray(arrayId);
  }
  
  public void setHousingCost(Context context, double cost)
  {
    housingCost = cost;
    // For example, the formatted cost followed by "/月".
    housingCostText = (formatter(context).formatWithSymbolScaled(housingCost) + "/月");
    notifyPropertyChanged(22);
  }
  
  public void setPeriod(String start, String end)
  {
    periodStart = start;
    periodEnd = end;
    // Start and end are joined with a single space, with no other separator.
    periodText = (periodStart + " " + periodEnd);
    notifyPropertyChanged(27);
  }
  
  public void setOtherCost(Context context, double cost)
  {
    otherCost = cost;
    otherCostText = (formatter(context).formatWithSymbolScaled(otherCost) + "/月");
    notifyPropertyChanged(33);
  }
  
  public String getPaymentMethod()
  {
    return paymentMethod;
  }
  
  public int getPaymentMethodIndex()
  {
    return paymentMethodIndex;
  }
  
  public String getHousingType()
  {
    return housingType;
  }
  
  public int getHousingTypeIndex()
  {
    return housingTypeIndex;
  }
  
  public double getHousingCost()
  {
    return housingCost;
  }
  
  public String getHousingCostText()
  {
    return housingCostText;
  }
  
  public String getHousingLabel()
  {
    return housingLabel;
  }
  
  private CurrencyFormatter formatter(Context context)
  {
    return CurrencyFormatter.getInstance(context);
  }
}
