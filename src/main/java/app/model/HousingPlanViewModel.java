package app.model;

import android.content.Context;

import androidx.databinding.BaseObservable;

import java.io.Serializable;

import app.money.CurrencyFormatter;

import res.ArrayResources;

/**
 * Serializable view state for housing costs, type, payment method and period.
 */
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
  
  /**
   * The index is the position of the value in the payment_methods array.
   */
  public void setPaymentMethod(Context paramContext, String paramString)
  {
    paymentMethod = paramString;
    String[] paramObject = loadOptions(paramContext, ArrayResources.payment_methods);
    int k = paramObject.length;
    int i = 0;
    // An unknown value ends up as the array length
    for (int m = 0; m < k && !paramString.equals(paramObject[m]); m++) {
      i++;
    }
    paymentMethodIndex = i;
    notifyPropertyChanged(3);
  }
  
  public HousingPlanViewModel(Context paramContext)
  {
    // Starts both costs at 0 so their texts are never null before first use.
    setHousingCost(paramContext, 0.0D);
    setOtherCost(paramContext, 0.0D);
  }
  
  public void setHousingType(Context paramContext, String paramString)
  {
    housingType = paramString;
    String[] paramObject = loadOptions(paramContext, ArrayResources.housing_types);
    int k = paramObject.length;
    int m;
    for (m = 0; m < k; m++)
    {
      if (housingType.equals(paramObject[m])) {
        break;
      }
    }
    // An unknown value falls back to the first entry
    if (m >= k) {
      m = 0;
    }
    int i = 0;
    // Label index: 0 when the type contains "rent", 1 when it contains "own", otherwise 2;
    // housing_labels needs at least three entries.
    if (!housingType.contains("rent")) {
      if (housingType.contains("own")) {
        i = 1;
      } else {
        i = 2;
      }
    }
    // The label is chosen by substring, apart from the index lookup above.
    housingLabel = loadOptions(paramContext, ArrayResources.housing_labels)[i];
    notifyPropertyChanged(23);
    housingTypeIndex = m;
    notifyPropertyChanged(14);
  }
  
  private String[] loadOptions(Context paramContext, int paramInt)
  {
    return paramContext.getResources().getStringArray(paramInt);
  }
  
  public void setHousingCost(Context paramContext, double paramDouble)
  {
    housingCost = paramDouble;
    housingCostText = (formatter(paramContext).formatWithSymbolScaled(housingCost) + "/月");
    notifyPropertyChanged(22);
  }
  
  public void setPeriod(String paramString1, String paramString2)
  {
    periodStart = paramString1;
    periodEnd = paramString2;
    // Joined with one space; a null part shows as "null".
    periodText = (periodStart + " " + periodEnd);
    notifyPropertyChanged(27);
  }
  
  public void setOtherCost(Context paramContext, double paramDouble)
  {
    otherCost = paramDouble;
    // Text gets a per-month suffix after the scaled currency format.
    otherCostText = (formatter(paramContext).formatWithSymbolScaled(otherCost) + "/月");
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
  
  private CurrencyFormatter formatter(Context paramContext)
  {
    return CurrencyFormatter.getInstance(paramContext);
  }
}
