/*
 * Shows either every insurance under one account or the labelled fields of a single insurance,
 * chosen by the runtime type of the "insurance_account" intent extra. Companion builds the launch
 * intents, and onCreate stores the extra in one of two refs, records the matching tracking event,
 * inflates the binding, sets up the toolbar and header, and hands ScreenContent to the compose
 * view. ScreenContent draws either the list path (drawInsurancesList, InsurancesListContent,
 * InsurancesLazyListContent, InsuranceItemContent, drawInsurancesListRow) or the detail path
 * (drawInsuranceDetail, DetailListContent, FieldItemContent, drawInsuranceRow), which gets its
 * rows from buildInsuranceFields. Tapping a list row goes through RowClickAction to
 * InsuranceClickHandler, which reopens this activity for the tapped insurance through the shared
 * handler after 140 ms. Each of the four draw methods ends by registering a callback that calls it
 * again with the same arguments.
 */
package net.obsavan.android.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.compose.foundation.layout.s_2;

import analytics.AnalyticsService;
import analytics.DefaultAnalyticsService;

import databinding.ActivityInsuranceAccountDetailBinding;

import e2.q1_2;

import format.NumberFormatter;

import gh.b0_2;

import hh.r_2;

import image.ImageLoader;

import j1.m1_2;
import j1.z2_2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import m1.e2_2;
import m1.i_2;
import m1.l_2;
import m1.o2_2;
import m1.o_2;
import m1.q2_2;
import m1.u3_2;

import net.obsavan.android.activity.BaseActivity;
import net.obsavan.android.data.model.InsuranceAccountModel;

import r2.d0_2;
import r2.v_2;

import res.Colors;
import res.Dimens;
import res.Drawables;
import res.Strings;

import tracking.InsuranceTracking;

import u0.t_2;

import vh.p_2;
import vh.q;

import y0.g_2;
import y0.l0_2;
import y0.m0_2;
import y0.n0_2;
import y0.p0_2;

import z0.w_2;

import z2.h0_2;

/**
 * The binding, analyticsService and handler fields are shared by onCreate and the nested
 * composable classes, and those nested classes reach the private members only through the static
 * access$ bridge methods further down.
 */
public final class InsuranceAccountDetailActivity extends BaseActivity {
    /**
     * Stays unset until onCreate assigns it, and onCreate does that before either
     * InsuranceTracking call that receives it.
     */
    private AnalyticsService analyticsService;

    /**
     * Assigned in onCreate before setupToolbar and bindHeader run, because both of them read it
     * directly.
     */
    private ActivityInsuranceAccountDetailBinding binding;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the activity, so
     * runnables that InsuranceClickHandler posts from its worker thread run back on that thread.
     */
    private final Handler handler = new Handler();
    // Sample entries, one with a long contract name and one with a short one
    private final List sampleInsurances = r_2.q(new InsuranceAccountModel.Insurance[]{
        new InsuranceAccountModel.Insurance(0L, "T0123456789", "文字数がとても長い場合にどう表示されるか、折り返し表示のタイミングと padding の状態も含めたテスト文言", "1002-05-22", "1032-04-14", "1032-04-14", "1032-04-14", "10 年", 100000, "0.1 ％", "年 1 回", 10000, 0, 0),
        new InsuranceAccountModel.Insurance(0L, "T123456791", "テスト 234", "1002-05-23", "1032-04-15", "1032-04-15", "1032-04-15", "10 年", 100002, "0.2 ％", "年 2 回", 10001, 0, 0)
    });

    /**
     * Built with a null marker through the public constructor, which ignores its argument and
     * delegates to the private one.
     */
    public static final Companion companion = new Companion(null);
    public static final int visibleLimit = 8;

    public static final class Companion {
        public Companion(vh.h_2 marker) {
            this();
        }

        private Companion() {
        }

        /**
         * Puts the whole account model under "insurance_account", so onCreate's instanceof check
         * takes the list branch, and uses the model's name field as the title that bindHeader
         * shows.
         */
        public final Intent newIntentFromModel(Context context, InsuranceAccountModel insuranceAccountModel) {
            Intent intent = new Intent(context, (Class<?>) InsuranceAccountDetailActivity.class);
            intent.putExtra("insurance_account", insuranceAccountModel);
            intent.putExtra("insurance_title", insuranceAccountModel.name);
            return intent;
        }

        /**
         * Reuses the same two extra keys as newIntentFromModel. Because the extra here is a single
         * Insurance, onCreate takes the detail branch. InsuranceClickHandler passes the current
         * screen's title through unchanged, so the detail screen keeps the account header.
         */
        public final Intent newIntent(Context context, String title, InsuranceAccountModel.Insurance insurance) {
            Intent intent = new Intent(context, (Class<?>) InsuranceAccountDetailActivity.class);
            intent.putExtra("insurance_account", insurance);
            intent.putExtra("insurance_title", title);
            return intent;
        }
    }

    /**
     * Shows one insurance as a lazy list with one row per field from buildInsuranceFields. The
     * changed value is used only for the o_2.S trace call and for the callback registered at the
     * end.
     */
    private final void drawInsuranceDetail(InsuranceAccountModel.Insurance insurance, l_2 parentComposer, int changed) {
        l_2 composer = parentComposer.i(-1311175085);
        // o_2.S receives the key and a source-location string only when o_2.G() is true, and the
        // o_2.R() call near the end sits under the same test, so the two calls stay paired.
        if (o_2.G()) {
            o_2.S(-1311175085, changed, -1, "net.obsavan.android.view.activity.InsuranceAccountDetailActivity.Insurance (InsuranceAccountDetailActivity.kt:213)");
        }
        // The field list is rebuilt each time this lambda runs, so the rows reflect the insurance
        // object as it is at that moment rather than when the method was entered.
        final class DetailListContent extends q implements uh.l_2 {
            DetailListContent() {
                super(1);
            }

            public final void invoke(w_2 lazyListScope) {
                // For an insurance whose nullable getters all return null, this list has exactly
                // two entries: the contract number and the contract name.
                List fields = InsuranceAccountDetailActivity.access$buildInsuranceFields(InsuranceAccountDetailActivity.this, insurance);
                InsuranceAccountDetailActivity activity = InsuranceAccountDetailActivity.this;
                NullContentType contentType = NullContentType.INSTANCE;
                // The item count equals fields.size() and the key argument is null. Every item
                // gets its content type from NullContentType, which yields null. The item lambda
                // is wrapped under key -632812321, the same key that FieldItemContent reports to
                // o_2.S.
                lazyListScope.c(fields.size(), null, new IndexedContentType(contentType, fields),
                        u1.c_2.c(-632812321, true, new FieldItemContent(fields, activity)));
            }

            @Override
            public Object g(Object o) {
                invoke((w_2) o);
                return b0_2.a;
            }
        }
        // Takes a modifier from s_2.f applied to the base modifier, the DetailListContent lambda
        // and the constant flags 6 and 254. Everything else is left at its default placeholder.
        z0.a_2.a(s_2.f(androidx.compose.ui.e_2.a_5, 0.0F, 1, null), null, null, false, null, null, null, false,
                new DetailListContent(), composer, 6, 254);
        if (o_2.G()) {
            o_2.R();
        }
        // When composer.l() returns null, no callback is registered and the method simply returns.
        o2_2 scope = composer.l();
        if (scope != null) {
            // Calls the method again through the static bridge with the same insurance, a fresh
            // composer, and changed | 1 passed through e2_2.a.
            final class DetailRestart extends q implements uh.p_2 {
                DetailRestart() {
                    super(2);
                }

                public final void invoke(l_2 restartComposer, int force) {
                    InsuranceAccountDetailActivity.access$drawInsuranceDetail(InsuranceAccountDetailActivity.this, insurance, restartComposer, e2_2.a(changed | 1));
                }

                @Override
                public Object q(Object o, Object o1) {
                    invoke((l_2) o, ((Number) o1).intValue());
                    return b0_2.a;
                }
            }
            scope.a(new DetailRestart());
        }
    }

    /**
     * Draws one label/value pair followed by a divider. field.c() is cast to String for the label
     * and field.d() is cast to String for the value, matching the order in which
     * buildInsuranceFields builds each pair.
     */
    private final void drawInsuranceRow(gh.p_2 field, l_2 parentComposer, int changed) {
        int dirty = changed;
        l_2 composer = parentComposer.i(1031421033);
        // Bits 0xe are recomputed only when the caller left them clear. With changed = 0, R(field)
        // returning true gives dirty = 4 and returning false gives dirty = 2.
        if ((changed & 0xe) == 0) {
            dirty = (composer.R(field) ? 4 : 2) | changed;
        }
        // (dirty & 0xb) == 2 holds for dirty = 2, so if composer.j() is also true, composer.I()
        // runs and none of the row is emitted. For dirty = 4 the mask gives 0, so the body runs.
        if ((dirty & 0xb) == 2 && composer.j()) {
            composer.I();
        } else {
            if (o_2.G()) {
                o_2.S(1031421033, dirty, -1, "net.obsavan.android.view.activity.InsuranceAccountDetailActivity.InsuranceRow (InsuranceAccountDetailActivity.kt:223)");
            }
            // Each nested layout below opens with the same sequence: A(key), A(-1323940314), G(),
            // A(2058660585). It closes in reverse with O(), u(), O(), O(). Adding or removing a
            // layout needs both halves changed together.
            composer.A(-483455358);
            androidx.compose.ui.e_2.a_2 modifier = androidx.compose.ui.e_2.a_5;
            y0.b_2 arrangement = y0.b_2.a;
            y0.b_2.m_2 top = arrangement.f();
            y1.b_2.a_2 alignment = y1.b_2.a;
            // The outer layout's policy comes from arrangement.f() and alignment.i(). The
            // label/value row and the divider row are both emitted inside this layout.
            d0_2 columnPolicy = g_2.a(top, alignment.i(), composer, 0);
            composer.A(-1323940314);
            int columnKeyHash = i_2.a(composer, 0);
            m1.w_2 columnLocals = composer.q();
            t2.g_2.a_2 uiNode = t2.g_2.w1;
            uh.a_2 columnFactory = uiNode.a();
            uh.q columnContent = v_2.b(modifier);
            // i_2.c() is called only when composer.k() is not an m1.e_2. The steps that follow run
            // in both cases.
            if (!(composer.k() instanceof m1.e_2)) {
                i_2.c();
            }
            composer.G();
            // composer.f() decides whether the node comes from S(columnFactory) or from r(). Each
            // nested layout in this file repeats the same choice.
            if (composer.f()) {
                composer.S(columnFactory);
            } else {
                composer.r();
            }
            l_2 columnUpdater = u3_2.a(composer);
            u3_2.c(columnUpdater, columnPolicy, uiNode.e());
            u3_2.c(columnUpdater, columnLocals, uiNode.g());
            uh.p_2 columnSetKeyHash = uiNode.b();
            // s(...) and P(...) run only when f() is true or the value stored in B() differs from
            // the key hash just computed, so an unchanged hash is not written again.
            if (columnUpdater.f() || !p_2.d(columnUpdater.B(), columnKeyHash)) {
                columnUpdater.s(columnKeyHash);
                columnUpdater.P(columnKeyHash, columnSetKeyHash);
            }
            columnContent.n(q2_2.a(q2_2.b(composer)), composer, 0);
            composer.A(2058660585);
            y0.i_2 columnScope = y0.i_2.a;
            y1.b_2.c_2 centerVertically = alignment.g();
            composer.A(693286680);
            // The inner row uses alignment.g() (centerVertically) with flag 48, so the label and
            // the nested value layout share one horizontal line.
            d0_2 rowPolicy = l0_2.a(arrangement.e(), centerVertically, composer, 48);
            composer.A(-1323940314);
            int rowKeyHash = i_2.a(composer, 0);
            m1.w_2 rowLocals = composer.q();
            uh.a_2 rowFactory = uiNode.a();
            uh.q rowContent = v_2.b(modifier);
            if (!(composer.k() instanceof m1.e_2)) {
                i_2.c();
            }
            composer.G();
            if (composer.f()) {
                composer.S(rowFactory);
            } else {
                composer.r();
            }
            l_2 rowUpdater = u3_2.a(composer);
            u3_2.c(rowUpdater, rowPolicy, uiNode.e());
            u3_2.c(rowUpdater, rowLocals, uiNode.g());
            uh.p_2 rowSetKeyHash = uiNode.b();
            if (rowUpdater.f() || !p_2.d(rowUpdater.B(), rowKeyHash)) {
                rowUpdater.s(rowKeyHash);
                rowUpdater.P(rowKeyHash, rowSetKeyHash);
            }
            rowContent.n(q2_2.a(q2_2.b(composer)), composer, 0);
            composer.A(2058660585);
            n0_2 rowScope = n0_2.a;
            // The label gets content_padding from Dimens through w2.f_2.a; the value below uses
            // the same padding.
            androidx.compose.ui.e_2 labelModifier = androidx.compose.foundation.layout.p_2.i(modifier, w2.f_2.a(Dimens.content_padding, composer, 0));
            String label = (String) field.c();
            // The label and the value both use font size m3.w_2.e(14). They differ in colour and
            // in the final mask argument of h0_2.
            long fontSize = m3.w_2.e(14);
            // Only the label sets a colour, Colors.text_primary; the value's style passes 0L in
            // that position.
            long labelColor = w2.b_2.a(Colors.text_primary, composer, 0);
            h0_2 labelStyle = new h0_2(labelColor, fontSize, null, null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0,
                    0L, null, null, null, 0, 0, null, 16777212, null);
            z2_2.b(label, labelModifier, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, labelStyle, composer, 0, 0, 65532);
            // The value sits in its own layout built from s_2.h on the base modifier and from
            // arrangement.c(), nested inside the inner row after the label.
            androidx.compose.ui.e_2 valueRowModifier = s_2.h(modifier, 0.0F, 1, null);
            y0.b_2.e_2 valueArrangement = arrangement.c();
            composer.A(693286680);
            d0_2 valuePolicy = l0_2.a(valueArrangement, alignment.j(), composer, 6);
            composer.A(-1323940314);
            int valueKeyHash = i_2.a(composer, 0);
            m1.w_2 valueLocals = composer.q();
            uh.a_2 valueFactory = uiNode.a();
            uh.q valueContent = v_2.b(valueRowModifier);
            if (!(composer.k() instanceof m1.e_2)) {
                i_2.c();
            }
            composer.G();
            if (composer.f()) {
                composer.S(valueFactory);
            } else {
                composer.r();
            }
            l_2 valueUpdater = u3_2.a(composer);
            u3_2.c(valueUpdater, valuePolicy, uiNode.e());
            u3_2.c(valueUpdater, valueLocals, uiNode.g());
            uh.p_2 valueSetKeyHash = uiNode.b();
            if (valueUpdater.f() || !p_2.d(valueUpdater.B(), valueKeyHash)) {
                valueUpdater.s(valueKeyHash);
                valueUpdater.P(valueKeyHash, valueSetKeyHash);
            }
            valueContent.n(q2_2.a(q2_2.b(composer)), composer, 0);
            composer.A(2058660585);
            androidx.compose.ui.e_2 valueModifier = androidx.compose.foundation.layout.p_2.i(modifier, w2.f_2.a(Dimens.content_padding, composer, 0));
            z2_2.b((String) field.d(), valueModifier, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                    new h0_2(0L, m3.w_2.e(14), null, null, null, null, null, 0L, null, null, null, 0L, null, null, null,
                    0, 0, 0L, null, null, null, 0, 0, null, 16777213, null), composer, 0, 1572864, 65532);
            // The first four closing calls end the value layout and the next four end the inner
            // row. The outer layout stays open so the divider row is added inside it, below the
            // pair.
            composer.O();
            composer.u();
            composer.O();
            composer.O();
            composer.O();
            composer.u();
            composer.O();
            composer.O();
            // The divider row is padded with content_padding as the first and third values of
            // p_2.d and with m3.h_2.g(0) as the second and fourth.
            float horizontalPadding = w2.f_2.a(Dimens.content_padding, composer, 0);
            float zero = 0;
            androidx.compose.ui.e_2 dividerRowModifier = androidx.compose.foundation.layout.p_2.h(modifier,
                    androidx.compose.foundation.layout.p_2.d(horizontalPadding, m3.h_2.g(zero), w2.f_2.a(Dimens.content_padding, composer, 0), m3.h_2.g(zero)));
            composer.A(693286680);
            d0_2 dividerPolicy = l0_2.a(arrangement.e(), alignment.j(), composer, 0);
            composer.A(-1323940314);
            int dividerKeyHash = i_2.a(composer, 0);
            m1.w_2 dividerLocals = composer.q();
            uh.a_2 dividerFactory = uiNode.a();
            uh.q dividerContent = v_2.b(dividerRowModifier);
            if (!(composer.k() instanceof m1.e_2)) {
                i_2.c();
            }
            composer.G();
            if (composer.f()) {
                composer.S(dividerFactory);
            } else {
                composer.r();
            }
            l_2 dividerUpdater = u3_2.a(composer);
            u3_2.c(dividerUpdater, dividerPolicy, uiNode.e());
            u3_2.c(dividerUpdater, dividerLocals, uiNode.g());
            uh.p_2 dividerSetKeyHash = uiNode.b();
            if (dividerUpdater.f() || !p_2.d(dividerUpdater.B(), dividerKeyHash)) {
                dividerUpdater.s(dividerKeyHash);
                dividerUpdater.P(dividerKeyHash, dividerSetKeyHash);
            }
            dividerContent.n(q2_2.a(q2_2.b(composer)), composer, 0);
            composer.A(2058660585);
            // The thickness of 1, converted by m3.h_2.g, is passed both to s_2.i on the base
            // modifier and to u0.h_2.a together with Colors.divider.
            float thickness = 1;
            p0_2.a(s_2.h(u0.e_2.f(s_2.i(modifier, m3.h_2.g(thickness)), u0.h_2.a(m3.h_2.g(thickness), w2.b_2.a(Colors.divider, composer, 0)), null,
                    2, null), 0.0F, 1, null), composer, 0);
            // The first four calls close the divider row and the last four close the outer layout
            // opened at the top of the method.
            composer.O();
            composer.u();
            composer.O();
            composer.O();
            composer.O();
            composer.u();
            composer.O();
            composer.O();
            if (o_2.G()) {
                o_2.R();
            }
        }
        // As in drawInsuranceDetail, a callback is registered only when composer.l() returns a
        // scope, and it calls this method again with the same field.
        o2_2 scope = composer.l();
        if (scope != null) {
            final class RowRestart extends q implements uh.p_2 {
                RowRestart() {
                    super(2);
                }

                public final void invoke(l_2 restartComposer, int force) {
                    InsuranceAccountDetailActivity.access$drawInsuranceRow(InsuranceAccountDetailActivity.this, field, restartComposer, e2_2.a(changed | 1));
                }

                @Override
                public Object q(Object o, Object o1) {
                    invoke((l_2) o, ((Number) o1).intValue());
                    return b0_2.a;
                }
            }
            scope.a(new RowRestart());
        }
    }

    /**
     * Draws every insurance of an account as a lazy list. insurances, title and onItemClick pass
     * unchanged through InsurancesListContent into InsurancesLazyListContent.
     */
    private final void drawInsurancesList(List insurances, String title, uh.p_2 onItemClick, l_2 parentComposer, int changed) {
        l_2 composer = parentComposer.i(243723487);
        if (o_2.G()) {
            o_2.S(243723487, changed, -1, "net.obsavan.android.view.activity.InsuranceAccountDetailActivity.InsurancesList (InsuranceAccountDetailActivity.kt:136)");
        }
        // m1_2.a receives InsurancesListContent wrapped under key -1910634613, the key that
        // InsurancesListContent itself reports to o_2.S, with flags 3072 and 7.
        m1_2.a(null, null, null, u1.c_2.b(composer, -1910634613, true, new InsurancesListContent(insurances, this, title, onItemClick)),
                composer, 3072, 7);
        if (o_2.G()) {
            o_2.R();
        }
        o2_2 scope = composer.l();
        if (scope != null) {
            final class ListRestart extends q implements uh.p_2 {
                ListRestart() {
                    super(2);
                }

                public final void invoke(l_2 restartComposer, int force) {
                    InsuranceAccountDetailActivity.access$drawInsurancesList(InsuranceAccountDetailActivity.this, insurances, title, onItemClick, restartComposer, e2_2.a(changed | 1));
                }

                @Override
                public Object q(Object o, Object o1) {
                    invoke((l_2) o, ((Number) o1).intValue());
                    return b0_2.a;
                }
            }
            scope.a(new ListRestart());
        }
    }

    /**
     * Draws one tappable row holding the contract name and a chevron, with a divider underneath.
     * The changed value is used only for tracing and for the registered callback.
     */
    private final void drawInsurancesListRow(InsuranceAccountModel.Insurance insurance, String title, uh.p_2 onItemClick, l_2 parentComposer, int changed) {
        l_2 composer = parentComposer.i(-703827015);
        if (o_2.G()) {
            o_2.S(-703827015, changed, -1, "net.obsavan.android.view.activity.InsuranceAccountDetailActivity.InsurancesListRow (InsuranceAccountDetailActivity.kt:164)");
        }
        androidx.compose.ui.e_2.a_2 modifier = androidx.compose.ui.e_2.a_5;
        // RowClickAction is passed to androidx.compose.foundation.e_2.e with the base modifier and
        // mask 7, capturing this row's insurance and the screen title.
        androidx.compose.ui.e_2 clickableModifier = androidx.compose.foundation.e_2.e(modifier, false, null, null,
                new RowClickAction(onItemClick, insurance, title), 7, null);
        composer.A(-483455358);
        y0.b_2 arrangement = y0.b_2.a;
        y0.b_2.m_2 top = arrangement.f();
        y1.b_2.a_2 alignment = y1.b_2.a;
        d0_2 columnPolicy = g_2.a(top, alignment.i(), composer, 0);
        composer.A(-1323940314);
        int columnKeyHash = i_2.a(composer, 0);
        m1.w_2 columnLocals = composer.q();
        t2.g_2.a_2 uiNode = t2.g_2.w1;
        uh.a_2 columnFactory = uiNode.a();
        // Only the outer layout gets clickableModifier. Because both the name row and the divider
        // row sit inside that layout, the click action covers both; the inner row uses the plain
        // modifier.
        uh.q columnContent = v_2.b(clickableModifier);
        if (!(composer.k() instanceof m1.e_2)) {
            i_2.c();
        }
        composer.G();
        if (composer.f()) {
            composer.S(columnFactory);
        } else {
            composer.r();
        }
        l_2 columnUpdater = u3_2.a(composer);
        u3_2.c(columnUpdater, columnPolicy, uiNode.e());
        u3_2.c(columnUpdater, columnLocals, uiNode.g());
        uh.p_2 columnSetKeyHash = uiNode.b();
        if (columnUpdater.f() || !p_2.d(columnUpdater.B(), columnKeyHash)) {
            columnUpdater.s(columnKeyHash);
            columnUpdater.P(columnKeyHash, columnSetKeyHash);
        }
        columnContent.n(q2_2.a(q2_2.b(composer)), composer, 0);
        composer.A(2058660585);
        y0.i_2 columnScope = y0.i_2.a;
        y1.b_2.c_2 centerVertically = alignment.g();
        composer.A(693286680);
        d0_2 rowPolicy = l0_2.a(arrangement.e(), centerVertically, composer, 48);
        composer.A(-1323940314);
        int rowKeyHash = i_2.a(composer, 0);
        m1.w_2 rowLocals = composer.q();
        uh.a_2 rowFactory = uiNode.a();
        uh.q rowContent = v_2.b(modifier);
        if (!(composer.k() instanceof m1.e_2)) {
            i_2.c();
        }
        composer.G();
        if (composer.f()) {
            composer.S(rowFactory);
        } else {
            composer.r();
        }
        l_2 rowUpdater = u3_2.a(composer);
        u3_2.c(rowUpdater, rowPolicy, uiNode.e());
        u3_2.c(rowUpdater, rowLocals, uiNode.g());
        uh.p_2 rowSetKeyHash = uiNode.b();
        if (rowUpdater.f() || !p_2.d(rowUpdater.B(), rowKeyHash)) {
            rowUpdater.s(rowKeyHash);
            rowUpdater.P(rowKeyHash, rowSetKeyHash);
        }
        rowContent.n(q2_2.a(q2_2.b(composer)), composer, 0);
        composer.A(2058660585);
        // Combines content padding with m0_2.b(n0_2.a, ..., 1.0F, false, ...) and applies the
        // result to the name text, which is emitted before the chevron icon in the same row.
        androidx.compose.ui.e_2 nameModifier = m0_2.b(n0_2.a,
                androidx.compose.foundation.layout.p_2.i(modifier, w2.f_2.a(Dimens.content_padding, composer, 0)), 1.0F, false, 2, null);
        // The row shows only the contract name. All other fields appear on the detail screen
        // opened when the row is tapped.
        String contractName = insurance.getContractName();
        long fontSize = m3.w_2.e(14);
        long nameColor = w2.b_2.a(Colors.text_primary, composer, 0);
        h0_2 nameStyle = new h0_2(nameColor, fontSize, null, null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L,
                null, null, null, 0, 0, null, 16777212, null);
        z2_2.b(contractName, nameModifier, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, nameStyle, composer, 0, 0,
                65532);
        // The chevron comes from Drawables.ic_chevron_right with a null second argument, content
        // padding, and a tint built from Colors.icon_tint through q1_2.a_2.b.
        t_2.a(w2.e_2.d(Drawables.ic_chevron_right, composer, 0), null,
                androidx.compose.foundation.layout.p_2.i(modifier, w2.f_2.a(Dimens.content_padding, composer, 0)), null, null, 0.0F,
                q1_2.a_2.b(q1_2.b, w2.b_2.a(Colors.icon_tint, composer, 0), 0, 2, null), composer, 56, 56);
        // These four calls close only the inner row. The outer, clickable layout stays open so the
        // divider below falls inside it.
        composer.O();
        composer.u();
        composer.O();
        composer.O();
        // The divider follows the same construction as in drawInsuranceRow: content_padding on the
        // first and third padding values, zero on the other two, and thickness 1.
        float horizontalPadding = w2.f_2.a(Dimens.content_padding, composer, 0);
        float zero = 0;
        androidx.compose.ui.e_2 dividerRowModifier = androidx.compose.foundation.layout.p_2.h(modifier,
                androidx.compose.foundation.layout.p_2.d(horizontalPadding, m3.h_2.g(zero), w2.f_2.a(Dimens.content_padding, composer, 0), m3.h_2.g(zero)));
        composer.A(693286680);
        d0_2 dividerPolicy = l0_2.a(arrangement.e(), alignment.j(), composer, 0);
        composer.A(-1323940314);
        int dividerKeyHash = i_2.a(composer, 0);
        m1.w_2 dividerLocals = composer.q();
        uh.a_2 dividerFactory = uiNode.a();
        uh.q dividerContent = v_2.b(dividerRowModifier);
        if (!(composer.k() instanceof m1.e_2)) {
            i_2.c();
        }
        composer.G();
        if (composer.f()) {
            composer.S(dividerFactory);
        } else {
            composer.r();
        }
        l_2 dividerUpdater = u3_2.a(composer);
        u3_2.c(dividerUpdater, dividerPolicy, uiNode.e());
        u3_2.c(dividerUpdater, dividerLocals, uiNode.g());
        uh.p_2 dividerSetKeyHash = uiNode.b();
        if (dividerUpdater.f() || !p_2.d(dividerUpdater.B(), dividerKeyHash)) {
            dividerUpdater.s(dividerKeyHash);
            dividerUpdater.P(dividerKeyHash, dividerSetKeyHash);
        }
        dividerContent.n(q2_2.a(q2_2.b(composer)), composer, 0);
        composer.A(2058660585);
        float thickness = 1;
        p0_2.a(s_2.h(u0.e_2.f(s_2.i(modifier, m3.h_2.g(thickness)), u0.h_2.a(m3.h_2.g(thickness), w2.b_2.a(Colors.divider, composer, 0)), null, 2,
                null), 0.0F, 1, null), composer, 0);
        // The first four calls close the divider row, and the next four close the clickable outer
        // layout.
        composer.O();
        composer.u();
        composer.O();
        composer.O();
        composer.O();
        composer.u();
        composer.O();
        composer.O();
        if (o_2.G()) {
            o_2.R();
        }
        // The registered callback calls this method again with the same insurance, title and
        // onItemClick.
        o2_2 scope = composer.l();
        if (scope != null) {
            final class ListRowRestart extends q implements uh.p_2 {
                ListRowRestart() {
                    super(2);
                }

                public final void invoke(l_2 restartComposer, int force) {
                    InsuranceAccountDetailActivity.access$drawInsurancesListRow(InsuranceAccountDetailActivity.this, insurance, title, onItemClick, restartComposer, e2_2.a(changed | 1));
                }

                @Override
                public Object q(Object o, Object o1) {
                    invoke((l_2) o, ((Number) o1).intValue());
                    return b0_2.a;
                }
            }
            scope.a(new ListRowRestart());
        }
    }

    /**
     * These static bridges exist so the nested classes, which are separate classes, can call the
     * activity's private draw and build methods and read the private handler field.
     */
    public static final void access$drawInsuranceDetail(InsuranceAccountDetailActivity activity, InsuranceAccountModel.Insurance insurance,
            l_2 composer, int changed) {
        activity.drawInsuranceDetail(insurance, composer, changed);
    }

    public static final void access$drawInsuranceRow(InsuranceAccountDetailActivity activity, gh.p_2 field, l_2 composer, int changed) {
        activity.drawInsuranceRow(field, composer, changed);
    }

    public static final void access$drawInsurancesList(InsuranceAccountDetailActivity activity, List insurances, String title,
            uh.p_2 onItemClick, l_2 composer, int changed) {
        activity.drawInsurancesList(insurances, title, onItemClick, composer, changed);
    }

    public static final void access$drawInsurancesListRow(InsuranceAccountDetailActivity activity, InsuranceAccountModel.Insurance insurance,
            String title, uh.p_2 onItemClick, l_2 composer, int changed) {
        activity.drawInsurancesListRow(insurance, title, onItemClick, composer, changed);
    }

    public static final List access$buildInsuranceFields(InsuranceAccountDetailActivity activity, InsuranceAccountModel.Insurance insurance) {
        return activity.buildInsuranceFields(insurance);
    }

    /**
     * Used only by InsuranceClickHandler.postStartDetail to post the delayed start onto the
     * activity's handler.
     */
    public static final Handler access$getHandler$p(InsuranceAccountDetailActivity activity) {
        return activity.handler;
    }

    /**
     * The pairs are returned in a fixed order, and drawInsuranceDetail shows the rows in that
     * order: contract number, name, four dates, receipt period, annual pension, interest rate,
     * payment frequency and fee. A new list is built on every call.
     */
    private final List buildInsuranceFields(InsuranceAccountModel.Insurance insurance) {
        ArrayList<gh.p_2> arrayList = new ArrayList<>();
        // The contract number and name are added without a null check. Every later field is
        // skipped when its getter returns null, so the list has between 2 and 11 entries.
        arrayList.add(new gh.p_2(getString(Strings.contract_number), insurance.getContractNumber()));
        arrayList.add(new gh.p_2(getString(Strings.contract_name), insurance.getContractName()));
        String contractDate = insurance.getContractDate();
        // Each of the four dates is passed through formatDate, so a date that does not fit its
        // yyyy-MM-dd pattern fails the whole list build rather than only that row.
        if (contractDate != null) {
            arrayList.add(new gh.p_2(getString(Strings.contract_date), formatDate(contractDate)));
        }
        String expirationDate = insurance.getExpirationDate();
        if (expirationDate != null) {
            arrayList.add(new gh.p_2(getString(Strings.expiration_date), formatDate(expirationDate)));
        }
        String receiptStartDate = insurance.getReceiptStartDate();
        if (receiptStartDate != null) {
            arrayList.add(new gh.p_2(getString(Strings.receipt_start_date), formatDate(receiptStartDate)));
        }
        String receiptEndDate = insurance.getReceiptEndDate();
        if (receiptEndDate != null) {
            arrayList.add(new gh.p_2(getString(Strings.receipt_end_date), formatDate(receiptEndDate)));
        }
        String receiptPeriod = insurance.getReceiptPeriod();
        if (receiptPeriod != null) {
            // The receipt period, interest rate and payment frequency are shown exactly as stored;
            // in the sample data these are strings such as "10 年" and "0.1 ％".
            arrayList.add(new gh.p_2(getString(Strings.receipt_period), receiptPeriod));
        }
        Number annualPension = insurance.getAnnualPension();
        if (annualPension != null) {
            // intValue() drops any fraction before the value goes to formatCurrency with the
            // currency code "JPY". For example, an annual pension of 100000 is formatted as the
            // integer 100000.
            int intValue = annualPension.intValue();
            arrayList.add(new gh.p_2(getString(Strings.annual_pension), NumberFormatter.getInstance(this).formatCurrency(intValue, "JPY")));
        }
        String interestRate = insurance.getInterestRate();
        if (interestRate != null) {
            arrayList.add(new gh.p_2(getString(Strings.interest_rate), interestRate));
        }
        String paymentFrequency = insurance.getPaymentFrequency();
        if (paymentFrequency != null) {
            arrayList.add(new gh.p_2(getString(Strings.payment_frequency), paymentFrequency));
        }
        Number insuranceFee = insurance.getInsuranceFee();
        if (insuranceFee != null) {
            int intValue = insuranceFee.intValue();
            // The insurance fee goes through the same intValue and "JPY" formatting as the annual
            // pension.
            arrayList.add(new gh.p_2(getString(Strings.insurance_fee), NumberFormatter.getInstance(this).formatCurrency(intValue, "JPY")));
        }
        return arrayList;
    }

    // Turns a "yyyy-MM-dd" string into the localized date format
    private final String formatDate(String str) {
        // For example, "1032-04-14" yields the parts "1032", "04" and "14", which parseInt turns
        // into 1032, 4 and 14. Those three Integers fill the placeholders of Strings.date_format
        // in that order.
        Object[] args = new Object[3];
        List parts = ei.g_2.y0(str, new String[]{"-"}, false, 0, 6, null);
        vh.l0_2 stringCompanion = vh.l0_2.a;
        String string = getString(Strings.date_format);
        // Integer.parseInt throws NumberFormatException when a part is not a plain integer, so a
        // date such as "1032/04/14" makes the call fail.
        args[0] = Integer.parseInt((String) parts.get(0));
        args[1] = Integer.parseInt((String) parts.get(1));
        args[2] = Integer.parseInt((String) parts.get(2));
        // Arrays.copyOf hands String.format a new three-element array as its varargs, and the
        // resource's format specifiers must accept Integer values in that position order.
        return String.format(string, Arrays.copyOf(args, 3));
    }

    /**
     * Loads a fixed default image into binding.icon with Colors.image_background passed as the
     * colour argument, and writes the title into binding.title. The method depends on binding
     * already being inflated.
     */
    private final void bindHeader(String str) {
        ImageLoader.getInstance().load(this, "https://assets.example/public/images/accounts/defaults/insurance.png",
                androidx.core.content.a_2.c(this, Colors.image_background), true, binding.icon);
        binding.title.setText(str);
    }

    /**
     * Makes binding.toolbar the support action bar. x("") is called only when
     * getSupportActionBar() returns non-null.
     */
    private final void setupToolbar() {
        Toolbar toolbar = binding.toolbar;
        setSupportActionBar(toolbar);
        androidx.appcompat.app.a_2 supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.x("");
        }
        // The back icon's click listener forwards to setupToolbar$lambda$0, which finishes this
        // activity.
        toolbar.setNavigationIcon(Drawables.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                InsuranceAccountDetailActivity.setupToolbar$lambda$0(InsuranceAccountDetailActivity.this, view);
            }
        });
    }

    private static final void setupToolbar$lambda$0(InsuranceAccountDetailActivity insuranceAccountDetailActivity, View view) {
        insuranceAccountDetailActivity.finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // This call is made before super.onCreate, so it runs even if the rest of onCreate fails.
        com.google.firebase.crashlytics.a_2.a().c("D/InsuranceAccountDetailActivity onCreate");
        super.onCreate(bundle);
        // The analytics service must exist before the branch below, because both tracking calls
        // receive it.
        analyticsService = new DefaultAnalyticsService(wc.a_2.a(tc.c_2.a));
        // After the branch below, exactly one of these two refs has its a field set, and
        // ScreenContent relies on that to pick what to draw.
        vh.h0_2 accountRef = new vh.h0_2();
        vh.h0_2 insuranceRef = new vh.h0_2();
        Serializable serializableExtra = getIntent().getSerializableExtra("insurance_account");
        // An account model selects the list view and records the account tracking event. Anything
        // else must be a single Insurance or the activity fails to start.
        if (serializableExtra instanceof InsuranceAccountModel) {
            accountRef.a = serializableExtra;
            InsuranceTracking.trackAccountDetail(analyticsService);
        } else {
            // A missing extra arrives as null, and instanceof is false for null, so it also
            // reaches this ClassCastException.
            if (!(serializableExtra instanceof InsuranceAccountModel.Insurance)) {
                throw new ClassCastException("not InsuranceAccountModel or InsuranceAccountModel.Insurance");
            }
            insuranceRef.a = serializableExtra;
            InsuranceTracking.trackInsuranceDetail(analyticsService);
        }
        // Inflation and setContentView must come before setupToolbar and bindHeader, because both
        // read fields of binding.
        binding = ActivityInsuranceAccountDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The title is read from the extra, passed to p_2.f, and then shared by the header and
        // ScreenContent, which passes it on to every list row and through row taps to the next
        // screen.
        String title = getIntent().getStringExtra("insurance_title");
        p_2.f(title);
        setupToolbar();
        bindHeader(title);
        // ScreenContent is wrapped under key 198965978, which matches the key it reports to o_2.S.
        binding.composeView.setContent(u1.c_2.c(198965978, true, new ScreenContent(accountRef, this, title, insuranceRef)));
    }

    // Content type used for every row of the detail list
    public static final class NullContentType extends q implements uh.l_2 {
        /**
         * A single shared instance whose g returns null for any item, so every detail row reports
         * the same null content type.
         */
        public static final NullContentType INSTANCE = new NullContentType();

        public NullContentType() {
            super(1);
        }

        @Override
        public final Void g(Object o) {
            return null;
        }
    }

    // Maps a list index to the content type of the item at that index
    public static final class IndexedContentType extends q implements uh.l_2 {
        /**
         * These are the NullContentType function and the field list that DetailListContent
         * captured.
         */
        final uh.l_2 contentType;
        final List items;

        public IndexedContentType(uh.l_2 contentType, List items) {
            super(1);
            this.contentType = contentType;
            this.items = items;
        }

        /**
         * Looks up the item at index and passes it to contentType. With NullContentType the result
         * is null for every index.
         */
        public final Object invoke(int index) {
            return contentType.g(items.get(index));
        }

        @Override
        public Object g(Object o) {
            return invoke(((Number) o).intValue());
        }
    }

    /**
     * Draws the detail row at a given index by reading the pair from fields and handing it to
     * drawInsuranceRow.
     */
    public static final class FieldItemContent extends q implements uh.r_2 {
        final List fields;
        final InsuranceAccountDetailActivity activity;

        public FieldItemContent(List fields, InsuranceAccountDetailActivity activity) {
            super(4);
            this.fields = fields;
            this.activity = activity;
        }

        public final void invoke(z0.b_2 itemScope, int index, l_2 composer, int changed) {
            int dirty;
            // With changed = 0, R(itemScope) returning false and c(index) returning false give
            // dirty = 2 | 16 = 18.
            if ((changed & 0xe) == 0) {
                dirty = (composer.R(itemScope) ? 4 : 2) | changed;
            } else {
                dirty = changed;
            }
            if ((changed & 0x70) == 0) {
                dirty |= composer.c(index) ? 32 : 16;
            }
            // 18 & 0x2db is 18, not 146, so the body runs whatever j() returns. 146 needs bit
            // 0x80, which only changed can supply, because the checks above set only bits 2, 4, 16
            // and 32.
            if ((dirty & 0x2db) == 146 && composer.j()) {
                composer.I();
            } else {
                if (o_2.G()) {
                    o_2.S(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)");
                }
                gh.p_2 field = (gh.p_2) fields.get(index);
                // (dirty & 0xe) is at most 14, so shifting right by 3 leaves 0 or 1, and & 0xe
                // clears that; the argument is therefore always 0x40 = 64. drawInsuranceRow then
                // finds (64 & 0xe) == 0 and computes its own bits from R(field).
                InsuranceAccountDetailActivity.access$drawInsuranceRow(activity, field, composer, (dirty & 0xe) >> 3 & 0xe | 0x40);
                if (o_2.G()) {
                    o_2.R();
                }
            }
        }

        @Override
        public Object i(Object o, Object o1, Object o2, Object o3) {
            invoke((z0.b_2) o, ((Number) o1).intValue(), (l_2) o2, ((Number) o3).intValue());
            return b0_2.a;
        }
    }

    // Content type of the insurances list; touches the item and yields no type
    public static final class InsuranceContentType extends q implements uh.l_2 {
        /**
         * This is the list captured by InsurancesLazyListContent. The index is read against it on
         * every call.
         */
        final List items;

        public InsuranceContentType(List items) {
            super(1);
            this.items = items;
        }

        public final Object invoke(int index) {
            // The item is fetched and then discarded, so every list row gets a null content type.
            // The get call still fails for an index outside the list.
            items.get(index);
            return null;
        }

        @Override
        public Object g(Object o) {
            return invoke(((Number) o).intValue());
        }
    }

    /**
     * Draws one account list row. The row at index 0 also gets a header line showing how many
     * insurances the account has.
     */
    public static final class InsuranceItemContent extends q implements uh.r_2 {
        final List items;
        /**
         * InsurancesLazyListContent passes the same list here as items, so the header count always
         * matches the number of rows drawn.
         */
        final List countedItems;
        final InsuranceAccountDetailActivity activity;
        final String title;
        final uh.p_2 onItemClick;

        public InsuranceItemContent(List items, List countedItems, InsuranceAccountDetailActivity activity,
                String title, uh.p_2 onItemClick) {
            super(4);
            this.items = items;
            this.countedItems = countedItems;
            this.activity = activity;
            this.title = title;
            this.onItemClick = onItemClick;
        }

        public final void invoke(z0.b_2 itemScope, int index, l_2 composer, int changed) {
            int dirty;
            if ((changed & 0xe) == 0) {
                dirty = changed | (composer.R(itemScope) ? 4 : 2);
            } else {
                dirty = changed;
            }
            if ((changed & 0x70) == 0) {
                dirty |= composer.c(index) ? 32 : 16;
            }
            if ((dirty & 0x2db) == 146 && composer.j()) {
                composer.I();
            } else {
                if (o_2.G()) {
                    o_2.S(-1091073711, dirty, -1, "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:183)");
                }
                InsuranceAccountModel.Insurance insurance = (InsuranceAccountModel.Insurance) items.get(index);
                composer.A(-1838482501);
                // The first row is preceded by a header with the number of insurances
                if (index == 0) {
                    // The count is turned into a String before it fills
                    // Strings.insurance_count_format. For the two sample insurances, the format
                    // receives "2".
                    String countText = w2.i_2.d(Strings.insurance_count_format, new Object[]{String.valueOf(countedItems.size())}, composer, 64);
                    // The header is larger than the rows, at m3.w_2.e(16) against 14, and passes
                    // e3.p_2.b.a() in the third style position.
                    h0_2 headerStyle = new h0_2(0L, m3.w_2.e(16), e3.p_2.b.a(), null, null, null, null, 0L, null, null, null, 0L, null,
                            null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777209, null);
                    z2_2.b(countText, androidx.compose.foundation.layout.p_2.i(androidx.compose.ui.e_2.a_5, w2.f_2.a(Dimens.content_padding, composer, 0)), 0L, 0L, null, null,
                            null, 0L, null, null, 0L, 0, false, 0, 0, null, headerStyle, composer, 0, 1572864, 65532);
                }
                composer.O();
                // The constant 4104 goes in as changed, and drawInsurancesListRow uses it only for
                // tracing and in its registered callback.
                InsuranceAccountDetailActivity.access$drawInsurancesListRow(activity, insurance, title, onItemClick, composer, 4104);
                if (o_2.G()) {
                    o_2.R();
                }
            }
        }

        @Override
        public Object i(Object o, Object o1, Object o2, Object o3) {
            invoke((z0.b_2) o, ((Number) o1).intValue(), (l_2) o2, ((Number) o3).intValue());
            return b0_2.a;
        }
    }

    /**
     * Feeds the lazy list one item per insurance, with InsuranceContentType for content types and
     * InsuranceItemContent for drawing.
     */
    static final class InsurancesLazyListContent extends q implements uh.l_2 {
        final List insurances;
        final InsuranceAccountDetailActivity activity;
        final String title;
        final uh.p_2 onItemClick;

        InsurancesLazyListContent(List insurances, InsuranceAccountDetailActivity activity, String title, uh.p_2 onItemClick) {
            super(1);
            this.insurances = insurances;
            this.activity = activity;
            this.title = title;
            this.onItemClick = onItemClick;
        }

        public final void invoke(w_2 lazyListScope) {
            List list = insurances;
            // The null key argument and the same list passed twice as items and countedItems mean
            // the header count is list.size(). An empty account therefore draws no rows and no
            // header.
            lazyListScope.c(list.size(), null, new InsuranceContentType(list),
                    u1.c_2.c(-1091073711, true, new InsuranceItemContent(list, list, activity, title, onItemClick)));
        }

        @Override
        public Object g(Object o) {
            invoke((w_2) o);
            return b0_2.a;
        }
    }

    /**
     * The composable body handed to m1_2.a. It emits a lazy list of the account's insurances
     * unless the skip check below succeeds.
     */
    static final class InsurancesListContent extends q implements uh.p_2 {
        final List insurances;
        final InsuranceAccountDetailActivity activity;
        final String title;
        final uh.p_2 onItemClick;

        InsurancesListContent(List insurances, InsuranceAccountDetailActivity activity, String title, uh.p_2 onItemClick) {
            super(2);
            this.insurances = insurances;
            this.activity = activity;
            this.title = title;
            this.onItemClick = onItemClick;
        }

        public final void invoke(l_2 composer, int changed) {
            // With changed = 2, the body is skipped when composer.j() is true; any changed value
            // whose 0xb bits are not exactly 2 makes it run.
            if ((changed & 0xb) == 2 && composer.j()) {
                composer.I();
            } else {
                if (o_2.G()) {
                    o_2.S(-1910634613, changed, -1,
                            "net.obsavan.android.view.activity.InsuranceAccountDetailActivity.InsurancesList.<anonymous> (InsuranceAccountDetailActivity.kt:137)");
                }
                // z0.a_2.a takes InsurancesLazyListContent with flags 0 and 255 and every other
                // argument left at its placeholder. No modifier is passed here, unlike the detail
                // list.
                z0.a_2.a(null, null, null, false, null, null, null, false,
                        new InsurancesLazyListContent(insurances, activity, title, onItemClick), composer, 0, 255);
                if (o_2.G()) {
                    o_2.R();
                }
            }
        }

        @Override
        public Object q(Object o, Object o1) {
            invoke((l_2) o, ((Number) o1).intValue());
            return b0_2.a;
        }
    }

    /**
     * Zero-argument action attached to one list row. It holds that row's insurance and the title
     * so that a tap can report both.
     */
    static final class RowClickAction extends q implements uh.a_2 {
        final uh.p_2 onItemClick;
        final InsuranceAccountModel.Insurance insurance;
        final String title;

        RowClickAction(uh.p_2 onItemClick, InsuranceAccountModel.Insurance insurance, String title) {
            super(0);
            this.onItemClick = onItemClick;
            this.insurance = insurance;
            this.title = title;
        }

        public final void invoke() {
            // The argument order is insurance first and title second, which is the order
            // InsuranceClickHandler.q casts them in.
            onItemClick.q(insurance, title);
        }

        @Override
        public Object d() {
            invoke();
            return b0_2.a;
        }
    }

    // Opens the detail screen of a tapped insurance after a short delay
    static final class InsuranceClickHandler extends q implements uh.p_2 {
        final InsuranceAccountDetailActivity activity;

        InsuranceClickHandler(InsuranceAccountDetailActivity activity) {
            super(2);
            this.activity = activity;
        }

        /**
         * Posts startDetail onto the activity's handler with a 140 ms delay, reaching the private
         * handler through the static bridge.
         */
        private static final void postStartDetail(InsuranceAccountDetailActivity activity, String title,
                InsuranceAccountModel.Insurance item) {
            InsuranceAccountDetailActivity.access$getHandler$p(activity).postDelayed(() -> startDetail(activity, title, item), 140L);
        }

        private static final void startDetail(InsuranceAccountDetailActivity activity, String title,
                InsuranceAccountModel.Insurance item) {
            // The intent carries a single Insurance, so the new activity takes the detail branch
            // and shows that insurance's fields under the same title.
            activity.startActivity(InsuranceAccountDetailActivity.companion.newIntent(activity, title, item));
        }

        public final void onItemClick(InsuranceAccountModel.Insurance item, String title) {
            // Each tap starts a new thread whose only job is to post the delayed start.
            // startActivity itself runs from the handler's queue, not on this thread.
            new Thread(() -> postStartDetail(activity, title, item)).start();
        }

        @Override
        public Object q(Object o, Object o1) {
            // o is cast to Insurance and o1 to String, matching RowClickAction's q(insurance,
            // title) call.
            onItemClick((InsuranceAccountModel.Insurance) o, (String) o1);
            return b0_2.a;
        }
    }

    // Shows the list for a whole account, or the fields of a single insurance
    static final class ScreenContent extends q implements uh.p_2 {
        /**
         * These are the two refs filled by onCreate, of which only one has its a field set, plus
         * the title from the intent.
         */
        final vh.h0_2 accountRef;
        final InsuranceAccountDetailActivity activity;
        final String title;
        final vh.h0_2 insuranceRef;

        ScreenContent(vh.h0_2 accountRef, InsuranceAccountDetailActivity activity, String title, vh.h0_2 insuranceRef) {
            super(2);
            this.accountRef = accountRef;
            this.activity = activity;
            this.title = title;
            this.insuranceRef = insuranceRef;
        }

        public final void invoke(l_2 composer, int changed) {
            if ((changed & 0xb) == 2 && composer.j()) {
                composer.I();
            } else {
                if (o_2.G()) {
                    o_2.S(198965978, changed, -1,
                            "net.obsavan.android.view.activity.InsuranceAccountDetailActivity.onCreate.<anonymous> (InsuranceAccountDetailActivity.kt:90)");
                }
                // A non-null account ref selects the account list with a fresh
                // InsuranceClickHandler. Otherwise the single-insurance detail is drawn. The two
                // branches use different A keys, -2081839655 and -2081839257, each closed by O().
                if (accountRef.a != null) {
                    composer.A(-2081839655);
                    // The rows come from the model's insurances field, and the changed value is
                    // the constant 4104.
                    InsuranceAccountDetailActivity.access$drawInsurancesList(activity, ((InsuranceAccountModel) accountRef.a).insurances, title,
                            new InsuranceClickHandler(activity), composer, 4104);
                    composer.O();
                } else {
                    composer.A(-2081839257);
                    Object insurance = insuranceRef.a;
                    // In this branch onCreate has stored a single Insurance in insuranceRef. It is
                    // passed to p_2.f before the cast and is then drawn with changed value 72.
                    p_2.f(insurance);
                    InsuranceAccountDetailActivity.access$drawInsuranceDetail(activity, (InsuranceAccountModel.Insurance) insurance, composer, 72);
                    composer.O();
                }
                if (o_2.G()) {
                    o_2.R();
                }
            }
        }

        @Override
        public Object q(Object o, Object o1) {
            invoke((l_2) o, ((Number) o1).intValue());
            return b0_2.a;
        }
    }
}
