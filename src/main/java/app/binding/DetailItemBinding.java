package app.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import androidx.appcompat.content.res.AppCompatResources;
import app.model.DetailItem;
import app.res.IdIds;
import app.res.ResourceIds;
import tint.TintColors;

/**
 * Data-binding subclass that fills an item row from a DetailItem model. setModel and invalidateAll
 * set bits in mDirtyFlags and request a rebind. executeBindings later takes those bits under the
 * lock, reads the model once and pushes the icon, rotation, tint, texts and text colours into the
 * views inherited from GroupFragmentBinding. No observable fields are tracked, so only setModel or
 * invalidateAll ever changes what is shown.
 */
public class DetailItemBinding extends GroupFragmentBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * These are views that have an id but are not bound by expressions. detail_item_container is
   * placed in slot 6 of the seven-slot array that mapBindings fills.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ResourceIds.detail_item_container, 6);
  }

  @NonNull
  private final LinearLayout mRootLayout;

  /**
   * Bit 0x1 marks a model change and bit 0x2 a full invalidation. The constructor's invalidateAll
   * replaces the starting value of -1, with all bits set, by 2.
   */
  private long mDirtyFlags = -1L;

  public DetailItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  /**
   * Slot 0 is the root layout and slots 1 to 5 are the expression-bound views. Their tags are
   * cleared afterwards because mapBindings found them by tag.
   */
  private DetailItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
      , (ImageView) bindings[1]
      , (TextView) bindings[3]
      , (LinearLayout) bindings[6]
      , (TextView) bindings[2]
      , (TextView) bindings[4]
      , (TextView) bindings[5]
      );
    this.image.setTag(null);
    this.mRootLayout = (LinearLayout) bindings[0];
    this.mRootLayout.setTag(null);
    this.title.setTag(null);
    this.subtitle.setTag(null);
    this.detail.setTag(null);
    this.footer.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigning, not OR-ing: after this, only the invalidate bit is pending, and any model bit
        // set earlier is dropped. Either bit alone still triggers a full bind.
        mDirtyFlags = 2;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void setModel(@Nullable DetailItem Model) {
    this.model = Model;
    synchronized(this) {
      // OR keeps any pending invalidation. For example, after the constructor the value is 2, and
      // this call makes it 3. The single mask 0x3 in executeBindings treats both bits the same.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(32);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // The flags are read and cleared in one step under the lock. A setModel that arrives during
    // binding sets new bits and requests another pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int modelTint = 0;
    int modelRotation = 0;
    String modelTitle = null;
    boolean modelIdZero = false;
    String modelSubtitle = null;
    String modelFooter = null;
    long modelId = 0L;
    String modelDetail = null;
    DetailItem Model = model;
    int modelTextColor = 0;
    Drawable modelIcon = null;

    // With a null model, every value keeps its default: texts are null, colours and rotation are
    // 0, and modelId is 0. The row therefore shows the ic_without_id icon.
    if ((dirtyFlags & 0x3L) != 0) {

        if (Model != null) {
          modelTint = Model.getTintColor();
          modelSubtitle = Model.getSubtitle();
          modelFooter = Model.getFooter();
          modelRotation = Model.getRotation();
          modelDetail = Model.getDetail(getRoot().getContext());
          modelId = Model.getId();
          modelTitle = Model.getTitle(getRoot().getContext());
          modelTextColor = Model.getTextColor();
        }

        // the icon depends on whether the item has an id yet
        modelIdZero = modelId == 0L;
        if((dirtyFlags & 0x3L) != 0) {
          if(modelIdZero) {
              dirtyFlags |= 0x8L;
          }
          else {
              dirtyFlags |= 0x4L;
          }
        }

        modelIcon = AppCompatResources.getDrawable(image.getContext(), modelIdZero ? IdIds.ic_without_id : IdIds.ic_with_id);
    }

    if ((dirtyFlags & 0x3L) != 0) {
        // setRotation exists from API 11 and setImageTintList from API 21. On older builds these
        // two steps are skipped, while texts and colours are still set.
        if (ViewDataBinding.getBuildSdkInt() >= 11) {
            this.image.setRotation(modelRotation);
        }
        this.image.setImageDrawable(modelIcon);
        TextViewBindingAdapter.setText(this.title, modelTitle);
        TextViewBindingAdapter.setText(this.subtitle, modelSubtitle);
        TextViewBindingAdapter.setText(this.detail, modelDetail);
        this.detail.setTextColor(modelTextColor);
        TextViewBindingAdapter.setText(this.footer, modelFooter);
        this.footer.setTextColor(modelTextColor);
        if (ViewDataBinding.getBuildSdkInt() >= 21) {
            this.image.setImageTintList(TintColors.toColorStateList(modelTint));
        }
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // No BR ids are mapped; variables are set through the typed setters.
    return false;
  }
}
