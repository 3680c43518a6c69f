package jp.co.privonia.gnadsdk.internal.inview;

/**
 * InView判定制御
 */
public interface GNSInViewCheckListener {

    /**
     * 表示判定変化時
     *
     * @param isInView trueの場合、インビュー状態
     * @return 通知を処理した場合true(前回の判定状態が更新される)
     */
    public Boolean onChangeInView(Boolean isInView);

    /*
     * 表示有効判定
     */
    public void onInViewImp();
}
