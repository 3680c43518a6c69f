/*
 * Mutable, serializable settings for a receipt image: three boolean flags that all start false and
 * a timeout that starts at 1000. Each is read and written through plain accessors with no checks.
 */
package jp.co.torvora.receipt.data;

import java.io.Serializable;

/**
 * レシート画像のパラメータクラス.
 *
 */
public class ReceiptParam implements Serializable {

	/** 自動検出 */
	private boolean detect = false;

	private boolean store = false;

	/** タイムアウト */
	private int timeout = 1000;

	private boolean retention = false;

	public boolean getDetect() {
		return detect;
	}
	public boolean getRetention() {
		return retention;
	}
	public boolean getStore() {
		return store;
	}
	public int getTimeout() {
		return timeout;
	}
	public void setDetect(boolean detect) {
		this.detect = detect;
	}
	public void setRetention(boolean retention) {
		this.retention = retention;
	}
	public void setStore(boolean store) {
		this.store = store;
	}
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
}
