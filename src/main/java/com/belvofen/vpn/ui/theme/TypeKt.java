/*
 * Builds the app's text styles once, in the static initialiser, from a single font family made of
 * five Manrope resources, and hands them out through static getters. Twelve named styles and five
 * local styles are then combined into the typography object, so several public styles also serve
 * as its slots.
 */
package com.belvofen.vpn.ui.theme;

import I0.I;

import K.a_2;
import K.b_2;

import M.E_2;

import N0.A_2;
import N0.G_2;
import N0.p_2;
import N0.s_2;

import com.belvofen.vpn.ui.AppResources;

import p2.m_2;

/**
 * Text styles of the app, all set in Manrope. Sizes are the app's small steps; tracking
 * (letter spacing) gives the labels their spaced-out look.
 */
public final class TypeKt {
    /** Manrope, all 5 weights. */
    private static final p_2 AppFont;
    /** Wordmark: 18sp, extrabold, tight tracking. */
    private static final I LogoStyle;
    /** Wordmark sub-line. */
    private static final I LogoSubStyle;
    /** Screen titles. */
    private static final I ScreenTitleStyle;
    /** Status word. */
    private static final I StatusStyle;
    /** The connected-state timer. */
    private static final I TimerStyle;
    /** Card primary line. */
    private static final I CardTitleStyle;
    /** Card secondary line. */
    private static final I CardSubtitleStyle;
    /** Metric label. */
    private static final I MetricLabelStyle;
    /** Metric value. */
    private static final I MetricValueStyle;
    /** Bottom-nav tab label. */
    private static final I TabLabelStyle;
    /** Segmented control labels. */
    private static final I SegmentLabelStyle;
    /** Overlay/dialog title. */
    private static final I OverlayTitleStyle;
    /** The app's typography: Manrope across every role. */
    private static final E_2 VaiaTypography;

    static {
        // Five font entries, each a Manrope resource paired with one of A_2.h to A_2.l; each style
        // below passes one of these same five values as its third argument to choose its weight
        // from this family.
        AppFont = new s_2(m_2.C(new G_2[] {
                b_2.F(AppResources.font.manrope_regular, A_2.h),
                b_2.F(AppResources.font.manrope_medium, A_2.i),
                b_2.F(AppResources.font.manrope_semibold, A_2.j),
                b_2.F(AppResources.font.manrope_bold, A_2.k),
                b_2.F(AppResources.font.manrope_extrabold, A_2.l),
        }));

        // Every style passes AppFont fourth and either a value from a_2.C or a_2.D or 0L fifth.
        // Styles that pass a value end with 16777049, and those that pass 0L end with 16777177;
        // keep that pairing when adding or changing a style.
        LogoStyle = new I(0L, a_2.D(18), A_2.l, AppFont, a_2.C(-0.36), 0, 0L, 16777049);
        LogoSubStyle = new I(0L, a_2.C(9.5), A_2.j, AppFont, a_2.C(3.6), 0, 0L, 16777049);
        ScreenTitleStyle = new I(0L, a_2.D(17), A_2.j, AppFont, a_2.C(0.1), 0, 0L, 16777049);
        StatusStyle = new I(0L, a_2.D(16), A_2.k, AppFont, a_2.C(0.1), 0, 0L, 16777049);
        // Passes a_2.D(0) instead of 0L, so it takes the 16777049 ending like the other styles
        // that set a fifth value.
        TimerStyle = new I(0L, a_2.D(24), A_2.l, AppFont, a_2.D(0), 0, 0L, 16777049);
        CardTitleStyle = new I(0L, a_2.D(13), A_2.j, AppFont, 0L, 0, 0L, 16777177);
        CardSubtitleStyle = new I(0L, a_2.D(11), A_2.h, AppFont, 0L, 0, 0L, 16777177);
        MetricLabelStyle = new I(0L, a_2.D(10), A_2.i, AppFont, a_2.D(1), 0, 0L, 16777049);
        MetricValueStyle = new I(0L, a_2.D(15), A_2.k, AppFont, 0L, 0, 0L, 16777177);
        TabLabelStyle = new I(0L, a_2.C(10.5), A_2.i, AppFont, a_2.C(0.2), 0, 0L, 16777049);
        SegmentLabelStyle = new I(0L, a_2.C(10.5), A_2.j, AppFont, a_2.C(0.8), 0, 0L, 16777049);
        OverlayTitleStyle = new I(0L, a_2.D(13), A_2.k, AppFont, a_2.D(3), 0, 0L, 16777049);

        // These five styles exist only to fill slots of the typography object below; no getter
        // exposes them.
        I headlineLarge = new I(0L, a_2.D(26), A_2.k, AppFont, 0L, 0, 0L, 16777177);
        I headlineSmall = new I(0L, a_2.D(15), A_2.j, AppFont, 0L, 0, 0L, 16777177);
        I bodyLarge = new I(0L, a_2.D(13), A_2.i, AppFont, 0L, 0, 0L, 16777177);
        I bodyMedium = new I(0L, a_2.D(13), A_2.h, AppFont, 0L, 0, 0L, 16777177);
        I labelLarge = new I(0L, a_2.D(12), A_2.j, AppFont, 0L, 0, 0L, 16777177);
        // The eleven arguments fill slots by position, so reordering them moves styles between
        // slots. TimerStyle, ScreenTitleStyle, CardTitleStyle, CardSubtitleStyle and
        // MetricLabelStyle are the same objects the getters return, so changing one alters both
        // the named style and its slot.
        VaiaTypography = new E_2(TimerStyle, headlineLarge, ScreenTitleStyle, headlineSmall, CardTitleStyle,
                bodyLarge, bodyMedium, CardSubtitleStyle, labelLarge, MetricLabelStyle, 18724);
    }

    /**
     * Each getter returns the single instance built in the static block, shared by every caller.
     */
    public static final p_2 getAppFont() {
        return AppFont;
    }

    public static final I getCardSubtitleStyle() {
        return CardSubtitleStyle;
    }

    public static final I getCardTitleStyle() {
        return CardTitleStyle;
    }

    public static final I getLogoStyle() {
        return LogoStyle;
    }

    public static final I getLogoSubStyle() {
        return LogoSubStyle;
    }

    public static final I getMetricLabelStyle() {
        return MetricLabelStyle;
    }

    public static final I getMetricValueStyle() {
        return MetricValueStyle;
    }

    public static final I getOverlayTitleStyle() {
        return OverlayTitleStyle;
    }

    public static final I getScreenTitleStyle() {
        return ScreenTitleStyle;
    }

    public static final I getSegmentLabelStyle() {
        return SegmentLabelStyle;
    }

    public static final I getStatusStyle() {
        return StatusStyle;
    }

    public static final I getTabLabelStyle() {
        return TabLabelStyle;
    }

    public static final I getTimerStyle() {
        return TimerStyle;
    }

    public static final E_2 getVaiaTypography() {
        return VaiaTypography;
    }
}
