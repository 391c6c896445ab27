package com.belvofen.vpn.ui.theme;

import a.a_2;

import android.graphics.ComposeShader;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import h0.f_2;

import i0.N_2;
import i0.Q_2;
import i0.u_2;

/**
 * Background mesh: two soft colour fields (cyan top-right, lime lower-left) screen-blended over a
 * radial base that runs from [ThemeKt.getBgDeep] in the centre to [ThemeKt.getBgRoot] at the edges.
 * The colours are the theme's own tokens, so the mesh always matches the palette.
 */
final class MeshBackgroundBrush extends Q_2 {
    public static final MeshBackgroundBrush INSTANCE = new MeshBackgroundBrush();

    private MeshBackgroundBrush() {}

    @Override
    public Shader createShader_uvyYCjk(long size) {
        float w = a_2.j(f_2.d(size), 1.0F);
        float h = a_2.j(f_2.b(size), 1.0F);
        float reach = Math.max(w, h);

        // The lower-left field is slightly smaller and fainter (radius 0.5 of reach, peak 0.05)
        // than the top-right one (0.55, 0.085). With w 1080 and h 2400, reach is 2400, so the
        // top-right field sits at (842.4, 144) with radius 1320.
        Shader topRight = field(ThemeKt.getCyan(), w * 0.78F, h * 0.06F, reach * 0.55F, 0.085F);
        Shader lowerLeft = field(ThemeKt.getLime(), w * 0.08F, h * 0.52F, reach * 0.5F, 0.05F);
        // Base: radial descent from BgDeep at the centre to BgRoot at the edges.
        Shader pool = new RadialGradient(
                w / 2.0F, h / 2.0F, reach,
                new int[] {N_2.D(ThemeKt.getBgDeep()), N_2.D(ThemeKt.getBgRoot())},
                null, Shader.TileMode.CLAMP);

        // Three layers, Screen-blended so the colour fields lift a base that is already dark.
        return new ComposeShader(
                new ComposeShader(pool, lowerLeft, PorterDuff.Mode.SCREEN),
                topRight, PorterDuff.Mode.SCREEN);
    }

    /** A radial field fading from the colour at the given alpha to fully transparent. */
    private static Shader field(long colour, float centerX, float centerY, float radius, float peak) {
        return new RadialGradient(
                centerX, centerY, radius,
                new int[] {N_2.D(u_2.b(colour, peak)), N_2.D(u_2.f)},
                null, Shader.TileMode.CLAMP);
    }
}
