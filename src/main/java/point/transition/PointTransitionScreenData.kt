package point.transition

import net.obsavan.android.data.model.PointBalanceModel
import net.obsavan.android.data.model.TrialInfoModel
import net.obsavan.android.ui.point.transition.GraphState
import net.obsavan.android.ui.point.transition.TransitionPeriod

/**
 * 画面表示に必要な情報をまとめたデータクラス
 * @property isPremium プレミアムユーザーか
 * @property trialInfo トライアル情報
 * @property transitionPeriod 表示期間
 * @property pointBalances ポイント残高情報
 * @property graphState グラフ状態情報
 */
data class PointTransitionScreenData(
    val isPremium: Boolean,
    val trialInfo: TrialInfoModel,
    val transitionPeriod: TransitionPeriod,
    val pointBalances: List<PointBalanceModel>,
    val graphState: GraphState,
)
