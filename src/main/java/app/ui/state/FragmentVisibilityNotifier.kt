/*
 * Keeps a set of visibility observers and pushes each visibility change to all of them. The new
 * value is stored through the base class first, so an observer added later is given the current
 * state at once.
 */
package app.ui.state

import net.obsavan.android.ui.main.FragmentVisibilityObserver

/**
 * フラグメントの可見性変更を通知するクラス
 */
class FragmentVisibilityNotifier : FragmentVisibility() {

    private val observers = mutableSetOf<FragmentVisibilityObserver>()

    /**
     * オブザーバーを追加
     *
     * @param observer オブザーバー
     */
    override fun addObserver(observer: FragmentVisibilityObserver) {
        observers.add(observer)
        // Adding an observer that is already in the set leaves the set unchanged, but that
        // observer still receives the current value again.
        observer.onChanged(isVisible())
    }

    /**
     * オブザーバーを削除
     *
     * @param observer オブザーバー
     */
    override fun removeObserver(observer: FragmentVisibilityObserver) {
        observers.remove(observer)
    }

    /**
     * 可視性の変更をオブザーバーに通知
     *
     * @param isVisible 可視状態
     */
    fun dispatchChanged(isVisible: Boolean) {
        updateVisible(isVisible)
        // Iterating over a copy lets an observer add or remove observers during its callback
        // without changing the set mid-iteration.
        observers.toList().forEach { observer ->
            observer.onChanged(isVisible)
        }
    }
}
