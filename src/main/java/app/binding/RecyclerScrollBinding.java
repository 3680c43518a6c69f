/*
 * Abstract data-binding holder for fourteen views of a list screen, among them a RecyclerView, a
 * ScrollView, several text views and relative panels. Only the constructor is declared here. It
 * forwards component, root and index to ViewDataBinding and stores each view.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerScrollBinding extends androidx.databinding.ViewDataBinding {
  public final TextView amountText;

  public final TextView dateText;

  public final LinearLayout filterBar;

  public final RelativeLayout progressPanel;

  public final ImageView iconImage;

  public final RelativeLayout listPanel;

  public final TextView emptyText;

  public final TextView totalText;

  public final TextView summaryText;

  public final TextView titleText;

  public final TextView subtitleText;

  public final RelativeLayout searchPanel;

  public final RecyclerView recyclerView;

  public final ScrollView scrollView;

  /**
   * Parameters come in a different order from the field declarations; for instance, emptyText and
   * totalText follow dateText. Callers must therefore match this signature. Assignment is by name,
   * so each field still receives its own argument.
   */
  protected RecyclerScrollBinding(Object component, View root, int index, TextView amountText,
      TextView dateText, TextView emptyText, TextView totalText, LinearLayout filterBar,
      RelativeLayout progressPanel, TextView summaryText, RelativeLayout listPanel,
      ImageView iconImage, RelativeLayout searchPanel, TextView titleText, TextView subtitleText,
      RecyclerView recyclerView, ScrollView scrollView) {
    super(component, root, index);
    this.amountText = amountText;
    this.dateText = dateText;
    this.emptyText = emptyText;
    this.totalText = totalText;
    this.filterBar = filterBar;
    this.progressPanel = progressPanel;
    this.summaryText = summaryText;
    this.listPanel = listPanel;
    this.iconImage = iconImage;
    this.searchPanel = searchPanel;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.recyclerView = recyclerView;
    this.scrollView = scrollView;
  }
}
