/*
 * Serializable holder for int arrays of totals and taxes, both null until set, plus bizNum
 * starting at 0. The arrays are stored and returned by reference.
 */
package jp.co.torvora.receipt.data;

import java.io.Serializable;

/**
 * 税額・ページ情報.
 *
 */
public class TaxPageInfo implements Serializable {

	/** 合計金額 */
	private int[] total = null;

	/** 税額 */
	private int[] tax = null;

	private int bizNum = 0;

	public int getBizNum() {
		return bizNum;
	}
	public int[] getTax() {
		return tax;
	}
	public int[] getTotal() {
		return total;
	}
	public void setBizNum(int bizNum) {
		this.bizNum = bizNum;
	}
	public void setTax(int[] tax) {
		this.tax = tax;
	}
	public void setTotal(int[] total) {
		this.total = total;
	}
}
