/*
 * Serializable container for a receipt layout: an array of item areas plus one ReceiptRect each
 * for date, time, tel and total, all null until set.
 */
package jp.co.torvora.receipt.data;

import java.io.Serializable;

/**
 * レシートのレイアウト情報メインクラス.
 *
 */
public class ReceiptRectInfo implements Serializable {

	/** シリアルID */
	private static final long serialVersionUID = -9133125263203572471L;

	/** 指定したアイテムのエリア情報 */
	private ReceiptItemRect[] items = null;

	private ReceiptRect date = null;
	private ReceiptRect time = null;
	private ReceiptRect tel = null;
	private ReceiptRect total = null;

	public ReceiptRect getDate() {
		return date;
	}
	public ReceiptItemRect[] getItems() {
		return items;
	}
	public ReceiptRect getTel() {
		return tel;
	}
	public ReceiptRect getTime() {
		return time;
	}
	public ReceiptRect getTotal() {
		return total;
	}
	public void setDate(ReceiptRect date) {
		this.date = date;
	}
	public void setItems(ReceiptItemRect[] items) {
		this.items = items;
	}
	public void setTel(ReceiptRect tel) {
		this.tel = tel;
	}
	public void setTime(ReceiptRect time) {
		this.time = time;
	}
	public void setTotal(ReceiptRect total) {
		this.total = total;
	}
}
