/*
 * Drives an edit screen for one receipt line: its amount, currency, name, memo, category and
 * genre. setReceiptItem must be called first, because it creates the view model that every other
 * handler reads and writes. Each edit updates the model, re-renders the whole model through the
 * view and sets a flag that makes back ask before discarding. Saving copies the model into a new
 * ReceiptItemModel and hands it back with the position from setPosition, or -1 for a new line.
 * saveState and restoreState carry the model and the flag across recreation, and release cancels a
 * pending delayed calculator opening.
 */
package net.obsavan.android.presentation.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import net.obsavan.android.R;
import net.obsavan.android.ZaimApplication;
import net.obsavan.android.data.database.helper.ReceiptHelper;
import net.obsavan.android.data.model.CategoryModel;
import net.obsavan.android.data.model.GenreModel;
import net.obsavan.android.data.repository.CategoryRepository;
import net.obsavan.android.data.repository.GenreRepository;
import net.obsavan.android.data.repository.impl.CategoryRepositoryFactory;
import net.obsavan.android.data.repository.impl.GenreRepositoryFactory;
import net.obsavan.android.domain.model.ReceiptItemModel;
import net.obsavan.android.module.view.contract.EditReceiptItemPresenterContract;
import net.obsavan.android.module.view.contract.EditReceiptItemView;
import net.obsavan.android.module.view.entity.ReceiptItemViewModel;
import net.obsavan.android.util.DimenUtils;

public class EditReceiptItemPresenter implements EditReceiptItemPresenterContract {
    private EditReceiptItemView view;
    private ReceiptItemViewModel viewModel;
    /**
     * Stays -1 until setPosition is called. After that it marks an existing line, so delete
     * removes that position instead of just closing.
     */
    private int selectedPosition = -1;

    /**
     * Set by every edit handler and never cleared here. onBackClicked reads it to choose between a
     * discard prompt and closing at once.
     */
    private boolean dataChanged = false;

    private CategoryModel category;
    private GenreModel genre;

    private ReceiptHelper receiptHelper;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the presenter. It is
     * used only for the delayed calculator opening.
     */
    private final Handler handler = new Handler();
    private Runnable pendingScrollRunnable;

    public EditReceiptItemPresenter(EditReceiptItemView view) {
        this.view = view;

        receiptHelper = ReceiptHelper.getInstance(view.getContext());
    }

    private void updateView() {
        view.render(viewModel);
    }

    private void loadCategoryAndGenre(long categoryId, long genreId) {
        // A zero or negative id skips the lookup entirely. The model then keeps any earlier ids,
        // label, image and color.
        if (categoryId <= 0 || genreId <= 0) return;

        viewModel.setCategoryId(categoryId);
        viewModel.setGenreId(genreId);

        CategoryRepository categoryRepository = CategoryRepositoryFactory.create(view.getContext(), ((ZaimApplication) view.getContext().getApplicationContext()).getUserId());
        GenreRepository genreRepository = GenreRepositoryFactory.create(view.getContext(), ((ZaimApplication) view.getContext().getApplicationContext()).getUserId());

        category = categoryRepository.findById(categoryId);
        genre = genreRepository.findById(genreId);
        // カテゴリ・ジャンルが見つからない場合は既定のIDのカテゴリ・ジャンルで表示する
        if (category == null || genre == null) {
            // The fallback replaces both values even when only one lookup failed, and the view is
            // told. The fixed ids may also be missing, which the null checks below allow for.
            category = categoryRepository.findById(199L);
            genre = genreRepository.findById(19905L);
            view.showCategoryFallbackNotice();
        }

        String categoryName = category != null ? category.name : "";
        String genreName = genre != null ? genre.name : "";
        // Example: category "Food" and genre "Cafe" give "Food > Cafe". A missing one leaves its
        // side empty, as in " > Cafe".
        viewModel.setCategoryLabel(String.format("%s > %s", categoryName, genreName));

        // Image and color are only set when a category was found.
        if (category != null) {
            int categoryImage = DimenUtils.getImageResId(view.getContext(), category.image);
            viewModel.setCategoryImage(categoryImage);

            int categoryColor = DimenUtils.parseColor(category.color);
            viewModel.setCategoryColor(categoryColor);
        }
    }

    @Override
    public void setReceiptItem(ReceiptItemModel receiptItem) {
        viewModel = new ReceiptItemViewModel();
        // The amount is kept as text formatted for its currency. parseAmount turns it back into a
        // number for the calculator and for saving.
        viewModel.setAmountText(ReceiptItemModel.formatAmount(receiptItem.getAmount(), receiptItem.getCurrency()));
        viewModel.setMemo(receiptItem.getMemo());
        // The memo must already be on the model, because isMemoTooLong reads the model and not the
        // argument.
        viewModel.setMemoErrorVisibility(isMemoTooLong() ? View.VISIBLE : View.GONE);
        viewModel.setCurrency(receiptItem.getCurrency());
        viewModel.setCurrencySymbol(ReceiptItemModel.getCurrencySymbol(receiptItem.getCurrency()));
        viewModel.setName(receiptItem.getName());
        loadCategoryAndGenre(receiptItem.getCategoryId(), receiptItem.getGenreId());
        updateView();

        // A zero amount opens the calculator after 150 ms. The runnable is kept so release can
        // cancel it if the screen closes first.
        if (receiptItem.getAmount() == 0) {
            pendingScrollRunnable = this::onAmountClicked;
            handler.postDelayed(pendingScrollRunnable, 150);
        }
    }

    @Override
    public void onAmountClicked() {
        view.showCalculator(ReceiptItemModel.parseAmount(viewModel.getAmountText(), viewModel.getCurrency()), viewModel.getCurrency());
    }

    @Override
    public void onAmountEntered(String amount, String currency) {
        // Double.valueOf throws NumberFormatException for text that is not a number and
        // NullPointerException for null.
        viewModel.setAmountText(ReceiptItemModel.formatAmount(Double.valueOf(amount), currency));
        viewModel.setCurrency(currency);
        updateView();
        view.refreshAmount();

        dataChanged = true;
    }

    @Override
    public void onMemoChanged() {
        // Events that leave the text equal to the model's memo do nothing, so they do not mark the
        // data as changed.
        if (view.getMemoText().equals(viewModel.getMemo())) return;

        viewModel.setMemo(view.getMemoText());
        viewModel.setMemoErrorVisibility(isMemoTooLong() ? View.VISIBLE : View.GONE);
        updateView();

        dataChanged = true;
    }

    private boolean isMemoTooLong() {
        // Example: a 100-character memo passes and a 101-character memo is flagged. A null memo is
        // never too long.
        return (viewModel.getMemo() != null && viewModel.getMemo().length() > 100);
    }

    @Override
    public void onMemoFocused() {
        // getDimension returns pixels, truncated here by the cast. Example: a content bottom of
        // 1200 and a memo height of 300 scroll the content to 900.
        int memoHeight = (int) view.getContext().getResources().getDimension(R.dimen.input_memo_height);
        view.scrollContentTo(view.getContentBottom() - memoHeight);
    }

    @Override
    public void onCategorySelected(long categoryId, long genreId, String amount, String currency) {
        loadCategoryAndGenre(categoryId, genreId);
        // A null amount keeps the current amount and currency, so only the category changes.
        if (amount != null) {
            viewModel.setAmountText(ReceiptItemModel.formatAmount(Double.valueOf(amount), currency));
            viewModel.setCurrency(currency);
            view.refreshAmount();
        }

        // Rendered once, after both the category change and the optional amount change.
        updateView();

        dataChanged = true;
    }

    @Override
    public void onCategoryClicked() {
        view.showCategorySelector();
    }

    @Override
    public void onBackClicked() {
        if (dataChanged) {
            view.showDiscardConfirm();
        } else {
            view.close();
        }
    }

    @Override
    public void onDeleteClicked() {
        view.showDeleteConfirm();
    }

    @Override
    public void onNameChanged() {
        if (view.getNameText().equals(viewModel.getName())) return;

        viewModel.setName(view.getNameText());
        updateView();

        dataChanged = true;
    }

    @Override
    public void onDeleteConfirmed() {
        // -1 means the line is not yet part of the receipt, so confirming delete only closes the
        // screen.
        if (selectedPosition == -1) {
            view.close();
        } else {
            view.deleteItem(selectedPosition);
        }
    }

    @Override
    public void onSaveClicked() {
        // A memo that is too long blocks saving and shows an error, and nothing is handed back.
        if (isMemoTooLong()) {
            view.showMemoTooLongError();
            return;
        }

        ReceiptItemModel itemModel = new ReceiptItemModel();
        itemModel.setCategoryId(viewModel.getCategoryId());
        itemModel.setGenreId(viewModel.getGenreId());
        itemModel.setCurrency(viewModel.getCurrency());
        // The amount is parsed from its display text using the stored currency, so the text and
        // the currency must stay in step.
        itemModel.setAmount(ReceiptItemModel.parseAmount(viewModel.getAmountText(), viewModel.getCurrency()));
        itemModel.setName(viewModel.getName());
        itemModel.setMemo(viewModel.getMemo());
        // selectedPosition is passed unchanged, and it is -1 for a new line.
        view.finishWithItem(itemModel, selectedPosition);
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // A null bundle means a fresh start, so the model built by setReceiptItem stays in place.
        if (savedInstanceState == null) return;

        // These keys must match the ones written in saveState. The restored model replaces any
        // model set earlier.
        viewModel = (ReceiptItemViewModel) savedInstanceState.getSerializable("view_model");
        updateView();
        dataChanged = savedInstanceState.getBoolean("is_data_changed", false);
    }

    @Override
    public void saveState(Bundle outState) {
        outState.putSerializable("view_model", viewModel);
        outState.putBoolean("is_data_changed", dataChanged);
    }

    @Override
    public void setPosition(int selectedItem) {
        this.selectedPosition = selectedItem;
        // Setting a position also reveals the delete button, so call it only for an existing line.
        view.showDeleteButton();
    }

    @Override
    public void release() {
        // Removes the delayed calculator opening so it cannot run after the screen is gone. The
        // field is cleared, so calling release again does nothing.
        if (pendingScrollRunnable != null) {
            handler.removeCallbacks(pendingScrollRunnable);
            pendingScrollRunnable = null;
        }
    }
}
