/*
 * Serializable tax record: a total amount and a tax amount, each with its ReceiptRect area, plus a
 * tax rate. Amounts and rate start at 0, and areas start at null.
 */
package jp.co.torvora.receipt.data;

import java.io.Serializable;

/**
 * 税額情報.
 *
 */
public class TaxInfo implements Serializable {

	/** 税率8% */
	public static final int TAX_RATE_8 = 8;

	/** 税率10% */
	public static final int TAX_RATE_10 = 10;

	/** 合計金額 */
	private int total = 0;

	/** 合計金額エリア情報 */
	private ReceiptRect totalRect = null;

	/** 税額 */
	private int tax = 0;

	/** 税額エリア情報 */
	private ReceiptRect taxRect = null;

	/** 税率 */
	private int taxRate = 0;

	public int getTax() {
		return tax;
	}
	public int getTaxRate() {
		return taxRate;
	}
	public ReceiptRect getTaxRect() {
		return taxRect;
	}
	public int getTotal() {
		return total;
	}
	public ReceiptRect getTotalRect() {
		return totalRect;
	}
	public void setTax(int tax) {
		this.tax = tax;
	}
	public void setTaxRate(int taxRate) {
		this.taxRate = taxRate;
	}
	public void setTaxRect(ReceiptRect taxRect) {
		this.taxRect = taxRect;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public void setTotalRect(ReceiptRect totalRect) {
		this.totalRect = totalRect;
	}
}
