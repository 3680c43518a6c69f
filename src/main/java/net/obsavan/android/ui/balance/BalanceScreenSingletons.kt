package net.obsavan.android.ui.balance

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import component.BalanceFooter

import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.data.model.PointBalanceModel

import app.res.ResourceIds2

import ui.balance.state.BalanceScreenUiState

/**
 * 残高画面の LazyGrid などで使うコンポーザブルラムダをまとめたシングルトン。
 */
object BalanceScreenSingletons {

    // ---------- Spacer コンポーネント ----------

    /**
     * 【Spacer】高さ 8.dp のスペーサ。
     * 
     * 使用箇所では、LazyGridItemScope.() -> Unit の形で渡されています。
     */
    val spacer8Lambda: @Composable LazyGridItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(8.dp))
    }

    /**
     * 【Spacer】高さ 16.dp のスペーサ (抽出1)。
     * 
     * 使用箇所では、LazyGridItemScope.() -> Unit の形で渡されています。
     */
    val spacer16Lambda: @Composable LazyGridItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(16.dp))
    }

    /**
     * 【Spacer】高さ 16.dp のスペーサ (抽出2)。
     * 
     * 使用箇所では、LazyGridItemScope.() -> Unit の形で渡されています。
     */
    val spacer16bLambda: @Composable LazyGridItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(16.dp))
    }

    /**
     * 【Spacer】高さ 16.dp のスペーサ (抽出3)。
     * 
     * 使用箇所では、LazyGridItemScope.() -> Unit の形で渡されています。
     */
    val spacer16cLambda: @Composable LazyGridItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(16.dp))
    }

    /**
     * 【Spacer】高さ 16.dp のスペーサ (抽出4)。
     * 
     * 使用箇所では、LazyGridItemScope.() -> Unit の形で渡されています。
     */
    val spacer16dLambda: @Composable LazyGridItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(16.dp))
    }

    /**
     * 【Spacer】高さ 16.dp のスペーサ (抽出5)。
     * 
     * 使用箇所では、LazyGridItemScope.() -> Unit の形で渡されています。
     */
    val spacer16eLambda: @Composable LazyGridItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(16.dp))
    }

    // ---------- Text コンポーネント ----------
    // NOTE: 5箇所のグループラベル(showGroupLabel, 左右 16.dp の余白)を
    //       それぞれ独立したラムダとして定義しています。

    /**
     * 【Text】グループのラベル(見出し)を表示します。
     */
    val firstSectionLabelLambda: @Composable LazyGridItemScope.() -> Unit = {
        showGroupLabel(
            text = stringResource(ResourceIds2.firstSectionLabel),
            modifier = Modifier.padding(horizontal = 16.dp)
        )
    }

    /**
     * 【Text】グループのラベル(見出し)を表示します。
     */
    val secondSectionLabelLambda: @Composable LazyGridItemScope.() -> Unit = {
        showGroupLabel(
            text = stringResource(ResourceIds2.secondSectionLabel),
            modifier = Modifier.padding(horizontal = 16.dp)
        )
    }

    /**
     * 【Text】グループのラベル(見出し)を表示します。
     */
    val thirdSectionLabelLambda: @Composable LazyGridItemScope.() -> Unit = {
        showGroupLabel(
            text = stringResource(ResourceIds2.thirdSectionLabel),
            modifier = Modifier.padding(horizontal = 16.dp)
        )
    }

    /**
     * 【Text】グループのラベル(見出し)を表示します。
     */
    val fourthSectionLabelLambda: @Composable LazyGridItemScope.() -> Unit = {
        showGroupLabel(
            text = stringResource(ResourceIds2.fourthSectionLabel),
            modifier = Modifier.padding(horizontal = 16.dp)
        )
    }

    /**
     * 【Text】グループのラベル(見出し)を表示します。
     */
    val fifthSectionLabelLambda: @Composable LazyGridItemScope.() -> Unit = {
        showGroupLabel(
            text = stringResource(ResourceIds2.fifthSectionLabel),
            modifier = Modifier.padding(horizontal = 16.dp)
        )
    }

    // ---------- フッター ----------

    /**
     * 【Footer】左右 16.dp・上 32.dp の余白付きでフッターを表示します。
     */
    val footerLambda: @Composable LazyGridItemScope.() -> Unit = {
        BalanceFooter(Modifier.padding(start = 16.dp, top = 32.dp, end = 16.dp))
    }

    // ---------- プレビュー ----------

    /**
     * ダミーデータと何もしないコールバックで残高画面を表示するプレビュー用ラムダ。
     */
    private val balanceScreenPreviewLambda: @Composable () -> Unit = {
        BalanceScreen(
            BalanceScreenUiState(
                balance = Balance(
                    1.0E6,
                    12345L,
                    emptyMap(),
                    listOf(
                        Balance.IncludeAccount.Account(AccountModel(name = "Sample 銀行", amount = 5000.0)),
                        Balance.IncludeAccount.Account(AccountModel(name = "Sample 銀行2", amount = 10000.0))
                    ),
                    listOf(PointBalanceModel(0L, 0L, "Sample ポイント", 0L, 0L, 0, "", 0, 12345L, 12345.0)),
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    null,
                    null
                )
            ),
            null,
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {}
        )
    }
}
