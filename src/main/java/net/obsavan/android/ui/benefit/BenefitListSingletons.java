/*
 * Holds single shared Compose lambda instances for a benefit list screen: an icon, a title text,
 * and a preview that fills the screen with sample data. Each static field wraps one private render
 * method in a keyed composable lambda, and the public getters hand out those same instances so
 * callers never build new ones. Every render method follows one pattern: ask the composer whether
 * to run, wrap the drawing in optional trace events, otherwise skip to the group end, and return
 * Unit.
 */
package net.obsavan.android.ui.benefit;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.jvm.functions.Function2;

import net.obsavan.android.data.model.BenefitModel;
import net.obsavan.android.data.model.UserModel;

import app.res.IdIds;

import composables.ComposableLambdaKt;

import painters.PainterResourcesKt;

import base.Unit;

import material.IconComposables;
import material.TextComposables;

import collections.CollectionUtils;

public final class BenefitListSingletons {
    public static final BenefitListSingletons instance = new BenefitListSingletons();
    /**
     * Each key passed here is the same number that the matching render method passes to
     * traceEventStart, so trace output lines up with the lambda that produced it.
     */
    private static Function2 benefitTitleLambda = ComposableLambdaKt.composableLambdaInstance(817614393, false,
            (Function2<Composer, Integer, Unit>) (composer, changed) -> renderTitle(composer, changed));
    private static Function2 iconLambda = ComposableLambdaKt.composableLambdaInstance(461790488, false,
            (Function2<Composer, Integer, Unit>) (composer, changed) -> renderIcon(composer, changed));
    private static Function2 previewLambda = ComposableLambdaKt.composableLambdaInstance(862372702, false,
            (Function2<Composer, Integer, Unit>) (composer, changed) -> renderPreview(composer, changed));

    private static final Unit renderIcon(Composer composer, int changed) {
        // When the low two bits of changed equal 2, the first argument is false and the composer
        // may skip the body; with changed = 2, 2 & 3 is 2, so the body can be skipped, while
        // changed = 0 gives true and forces a run.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(461790488, changed, -1, "net.obsavan.android.ui.benefit.ComposableSingletons$BenefitListScreenKt.lambda$461790488.<anonymous> (BenefitListScreen.kt:147)");
            }

            // Loads the icon painter through the composer so the resource lookup takes part in the
            // same composition as the icon itself.
            IconComposables.icon(PainterResourcesKt.painterResource(IdIds.benefitListIcon, composer, 0), null, null, 0L, composer, 48, 12);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // Skipping must still consume this lambda's group, or the composer's slot positions
            // would drift for whatever is composed after it.
            composer.skipToGroupEnd();
        }

        return Unit.INSTANCE;
    }

    private static final Unit renderTitle(Composer composer, int changed) {
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(817614393, changed, -1, "net.obsavan.android.ui.benefit.ComposableSingletons$BenefitListScreenKt.lambda$817614393.<anonymous> (BenefitListScreen.kt:142)");
            }

            // Draws a fixed title string with every styling argument left at its default or null,
            // so the surrounding screen controls its look.
            TextComposables.text("給付金情報", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }

        return Unit.INSTANCE;
    }


    // Renders the benefit list screen with sample data.
    private static final Unit renderPreview(Composer composer, int changed) {
        // Uses the same skip check as the other two render methods, so a preview that needs no
        // recomposition draws nothing new.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(862372702, changed, -1, "net.obsavan.android.ui.benefit.ComposableSingletons$BenefitListScreenKt.lambda$862372702.<anonymous> (BenefitListScreen.kt:277)");
            }

            // Builds a sample user whose fields are nearly all zero or null; it only needs to
            // satisfy the constructor for the preview state.
            UserModel user = new UserModel(0, 0, null, null, null, null,
                    null, 0, 0, null, 0, null,
                    0, 0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0,
                    null, null, null, null,
                    null, 0, null,
                    null, null, 0, 0,
                    0, 0, 1, null,
                    null, null, null,
                    null, 0L, 0L, null,
                    null, 0, null,
                    0, 0, -1, 262127, null);
            // Sample income passed into the loaded state alongside the user.
            Double income = 6.05E6;
            // The sample list holds ten models whose ids repeat 1, 2, 3; none are removed, so
            // duplicates reach the screen as separate cards.
            Iterable benefits = (Iterable) CollectionUtils.listOf(new BenefitModel[]{new BenefitModel(1L, "子育て・教育・福祉関連", "児童手当", "#59B97D", "0歳～18歳年度末までの子を養育する世帯", "所得制限撤廃（全世帯対象）", "0～3歳：月1.5万円\n3歳～：月1万円（第3子以降は月3万円）", "出生・転入時に区役所で申請\n偶数月にまとめ払い", "https://www.setagaya.lg.jp/", 1, "¥15,000 /月", 5), new BenefitModel(2L, "住宅関連", "住居確保給付金", "#ED83C3", "収入減少等で家賃支払いが困難な世帯", "単身：月収13万7,700円以下\n2人：月収19万4,000円以下 等", "家賃実費支給\n(単身：約6.98万円、2人：約7.5万円、3人以上：約8～9万円/月)", "区の生活福祉課に申請\n※家賃は家主へ直接支給", "https://www.setagaya.lg.jp/", 2, "¥15,000\u3000/月", 4), new BenefitModel(3L, "医療・介護関連", "子ども等医療費助成（マル子医療）", "#408CE5", "0歳～18歳（高校生年度末まで）の児童", "なし", "医療保険診療の自己負担分全額助成", "\"出生・転入時に区役所で申請\n医療証交付\"", "https://www.setagaya.lg.jp/", 3, "¥15,000 /月", 4), new BenefitModel(1L, "子育て・教育・福祉関連", "児童手当", "#59B97D", "0歳～18歳年度末までの子を養育する世帯", "所得制限撤廃（全世帯対象）", "0～3歳：月1.5万円\n3歳～：月1万円（第3子以降は月3万円）", "出生・転入時に区役所で申請\n偶数月にまとめ払い", "https://www.setagaya.lg.jp/", 1, "¥15,000 /月", 4), new BenefitModel(2L, "住宅関連", "住居確保給付金", "#ED83C3", "収入減少等で家賃支払いが困難な世帯", "単身：月収13万7,700円以下\n2人：月収19万4,000円以下 等", "家賃実費支給\n(単身：約6.98万円、2人：約7.5万円、3人以上：約8～9万円/月)", "区の生活福祉課に申請\n※家賃は家主へ直接支給", "https://www.setagaya.lg.jp/", 2, "¥15,000 /月", 4), new BenefitModel(3L, "医療・介護関連", "子ども等医療費助成（マル子医療）", "#408CE5", "0歳～18歳（高校生年度末まで）の児童", "なし", "医療保険診療の自己負担分全額助成", "\"出生・転入時に区役所で申請\n医療証交付\"", "https://www.setagaya.lg.jp/", 3, "¥15,000 /月", 4), new BenefitModel(1L, "子育て・教育・福祉関連", "児童手当", "#59B97D", "0歳～18歳年度末までの子を養育する世帯", "所得制限撤廃（全世帯対象）", "0～3歳：月1.5万円\n3歳～：月1万円（第3子以降は月3万円）", "出生・転入時に区役所で申請\n偶数月にまとめ払い", "https://www.setagaya.lg.jp/", 1, "¥15,000 /月", 5), new BenefitModel(2L, "住宅関連", "住居確保給付金", "#ED83C3", "収入減少等で家賃支払いが困難な世帯", "単身：月収13万7,700円以下\n2人：月収19万4,000円以下 等", "家賃実費支給\n(単身：約6.98万円、2人：約7.5万円、3人以上：約8～9万円/月)", "区の生活福祉課に申請\n※家賃は家主へ直接支給", "https://www.setagaya.lg.jp/", 2, "¥15,000 /月", 4), new BenefitModel(3L, "医療・介護関連", "子ども等医療費助成（マル子医療）", "#408CE5", "0歳～18歳（高校生年度末まで）の児童", "なし", "医療保険診療の自己負担分全額助成", "\"出生・転入時に区役所で申請\n医療証交付\"", "https://www.setagaya.lg.jp/", 3, "¥15,000 /月", 4), new BenefitModel(3L, "医療・介護関連", "子ども等医療費助成（マル子医療）", "#408CE5", "0歳～18歳（高校生年度末まで）の児童", "なし", "医療保険診療の自己負担分全額助成", "\"出生・転入時に区役所で申請\n医療証交付\"", "https://www.setagaya.lg.jp/", 3, "¥15,000 /月", 4)});

            // Presizes the list to the source size when it is a collection, otherwise to 10; here
            // both come to ten entries.
            Collection items = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(benefits, 10));
            // Wraps each model in a card entry in source order, before any sorting takes place.
            for (BenefitModel benefit : (Iterable<BenefitModel>) benefits) {
                items.add(new BenefitCardItem.BenefitCardItemEntry(benefit));
            }

            // Sorting yields a new list with the card comparator; equal items keep their relative
            // order rather than being merged.
            List sortedItems = CollectionUtils.sortedWith(items, BenefitCardItem.BenefitCardItemComparator.INSTANCE);

            // The two false flags and the run of null arguments leave the screen's optional
            // callbacks and settings at their defaults for the preview.
            BenefitListScreenKt.BenefitListScreen(new BenefitListUiState.Loaded(user, income, sortedItems, false, false), null, null, null, null, null, null, null, null, null, composer, 0, 1022);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }

        return Unit.INSTANCE;
    }

    /**
     * Returns the one shared icon lambda, so recompositions reuse the same instance rather than
     * allocating a new one.
     */
    public final Function2 getIconLambda() {
        return iconLambda;
    }

    /**
     * Returns the one shared title lambda, created once when the class is initialised.
     */
    public final Function2 getBenefitTitleLambda() {
        return benefitTitleLambda;
    }
}
