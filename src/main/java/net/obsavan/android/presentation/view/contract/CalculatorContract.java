/*
 * Defines the three roles of a calculator screen that produces an amount with a currency. The
 * Presenter receives key presses, currency choices and saved-state bundles. The View displays
 * amounts, operators, currency and errors. Listener receives the chosen amount and currency
 * symbol. Because View extends Listener, any view implementation must also accept sendAmount,
 * sendSpecialButtonClick and showWarningForCurrencySelector. The SELECT_ constants name the kind
 * of special button the view carries, and SpecialButtonType limits int parameters and returns to
 * those values, checked at source level only.
 */
package net.obsavan.android.presentation.view.contract;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.StringRes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface CalculatorContract {
    /**
     * Consecutive values 0 through 8, one per special button kind. They travel as plain ints
     * through setSpecialButtonType, getSpecialButtonType and sendSpecialButtonClick, so each must
     * stay distinct.
     */
    int SELECT_NONE = 0;
    int SELECT_CATEGORY = 1;
    int SELECT_PAYMENT = 2;
    int SELECT_INCOME = 3;
    int SELECT_ACCOUNT = 4;
    int SELECT_FROM_ACCOUNT = 5;
    int SELECT_TO_ACCOUNT = 6;
    int SELECT_PLACE = 7;
    int SELECT_ITEM_CATEGORY = 8;

    /**
     * With SOURCE retention, lint checks arguments against this list but nothing reaches the class
     * files, so any int can still be passed at run time; a new constant must be added here as
     * well.
     */
    @IntDef({
            SELECT_NONE,
            SELECT_CATEGORY,
            SELECT_PAYMENT,
            SELECT_INCOME,
            SELECT_ACCOUNT,
            SELECT_FROM_ACCOUNT,
            SELECT_TO_ACCOUNT,
            SELECT_PLACE,
            SELECT_ITEM_CATEGORY,
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface SpecialButtonType {}

    interface Listener {
        /**
         * 計算画面で選択した金額を引き渡します。
         *
         * @param amount 選択した金額
         * @param symbol 通貨記号（シンボル）
         */
        void sendAmount(
                String amount,
                String symbol
        );

        /**
         * 計算画面のスペシャルボタンの操作を通知します。
         *
         * @param specialButtonType スペシャルボタンの種類
         * @param amount 選択した金額
         * @param symbol 通貨記号（シンボル）
         */
        void sendSpecialButtonClick(
                @SpecialButtonType int specialButtonType,
                String amount,
                String symbol
        );

        /**
         * 通貨選択時に警告を表示するかどうかを返します。
         */
        boolean showWarningForCurrencySelector();
    }

    /**
     * onSaveInstanceState writes presenter state into the Bundle that onGetSavedInstanceState
     * reads back after re-creation, so the keys written by one must match those read by the other.
     */
    interface Presenter {
        /**
         * 計算画面の表示が完了した時の処理を実行します。
         */
        void onViewBuilt(boolean fromAddCurrency);

        /**
         * 計算画面で通貨ボタンを押下した時の処理を実行します。
         */
        void onCurrencyButtonClick();

        /**
         * 計算画面で引数の値を選択した時の処理を実行します。
         *
         * @param index 選択する通貨のインデックス
         */
        void onCurrencySelected(int index);

        /**
         * 計算画面の指定番号を押下した時の処理を実行します。
         *
         * @param number 押下した番号（押下したボタンの表示テキスト）
         */
        void onNumberClick(String number);

        /**
         * 計算画面の演算子を押下した時の処理を実行します。
         *
         * @param operator 押下した演算子
         */
        void onOperatorClick(String operator);

        /**
         * 計算画面で等号を押下した時の処理を実行します。
         */
        void onEqualButtonClick();

        /**
         * 計算画面でクリアを押下した時の処理を実行します。
         */
        void onClearButtonClick();

        /**
         * 計算画面でバックスペースを押下した時の処理を実行します。
         */
        void onBackspaceButtonClick();

        /**
         * 計算画面でスペシャルボタン（定型）を押下した時の処理を実行します。
         */
        void onSpecialButtonClick();

        /**
         * 金額を長押しした時の処理を実行します。
         */
        void onAmountLongClick();

        /**
         * アクティビティ再作成時のpresenter側のリソースを保存します。
         */
        void onSaveInstanceState(Bundle outState);

        /**
         * アクティビティ再作成時のpresenter側のリソースを復元します。
         */
        void onGetSavedInstanceState(Bundle savedInstanceState);

        /**
         * 計算画面で指定の金額（通貨）が選択された時の処理を実行します。
         *
         * @param amount 金額
         * @param currencyCode 通貨コード
         */
        void onAmountAndCurrencyAssigned(double amount, String currencyCode);
    }

    /**
     * getContext gives the presenter a Context for resources. The SpecialButtonType annotation
     * ties setSpecialButtonType and getSpecialButtonType to the same value set that
     * Listener.sendSpecialButtonClick uses.
     */
    interface View extends Listener {
        Context getContext();

        /**
         * 計算画面で選択された金額を設定して表示します。
         *
         * @param amount 選択された金額
         */
        void setAmount(String amount);

        /**
         * 計算画面の等号ボタンの表示テキストを別のテキスト（定型）に差し替え表示します。
         *
         * @param textResId 差し替え先の定型テキスト
         * @param drawableResId ボタンに付加するアイコンリソースID
         */
        void setEqualButton(@StringRes int textResId, @DrawableRes int drawableResId);

        /**
         * 計算画面の定型ボタンの種類を設定します。
         *
         * @param specialButtonType 設定する定型ボタンの種類
         */
        void setSpecialButtonType(@SpecialButtonType int specialButtonType);

        /**
         * 計算画面の定型ボタンの種類を取得します。
         */
        @SpecialButtonType
        int getSpecialButtonType();

        /**
         * 計算画面にて選択された通貨を設定して表示します。
         *
         * @param code 通貨コード
         * @param symbol 通貨記号（シンボル）
         */
        void setCurrency(String code, String symbol);

        String getCurrencyCode();

        void hideCurrency();

        /**
         * Takes amount and code in the same order and types as
         * Presenter.onAmountAndCurrencyAssigned(double, String).
         */
        void openCalculateWithAmountAndCurrency(double amount, String code);

        void resetAllOperatorButton();

        void setOperatorButtonSelected(String selectedOperator);

        void setClearButtonEnable(boolean clearButtonEnable);

        void showDivideByZeroError();

        /**
         * currentlyCurrencyPosition is an index into currencies. Presenter.onCurrencySelected
         * likewise takes an int index for the chosen currency.
         */
        void showCurrencySelector(String[] currencies, int currentlyCurrencyPosition);

        void showGdprWarningDialog();
    }
}
