package tn.nightbeam.better_with_gold.client;

import java.util.List;

/**
 * Shared look for the warband screens: the palette, easing helpers, and the
 * reusable pieces — framed panels, buttons, the heraldic rule, status bars.
 * All drawing goes through {@link Canvas}.
 */
public final class Ui {
    private Ui() {}

    // ---- Palette ------------------------------------------------------------

    public static final int GOLD = 0xFFE8B63E;
    public static final int GOLD_HI = 0xFFFFE89A;
    public static final int GOLD_LO = 0xFFA8782A;
    public static final int TEXT = 0xFFEDE8DA;
    public static final int DIM = 0xFFA6A2B4;
    public static final int MUTED = 0xFF706C82;
    public static final int GREEN = 0xFF56C86F;
    public static final int RED = 0xFFE5534B;
    public static final int BLUE = 0xFF5B8DEF;
    public static final int AMBER = 0xFFE0A93A;
    /**
     * PANEL_TOP and PANEL_BOTTOM carry no alpha byte; frame supplies it through Canvas.alpha.
     */
    public static final int PANEL_TOP = 0x161A2A;
    public static final int PANEL_BOTTOM = 0x0A0B13;

    // ---- Math ---------------------------------------------------------------

    public static float clamp01(float t) {
        return Math.max(0.0F, Math.min(1.0F, t));
    }

    /** Ease-out cubic: fast start, settles softly. */
    public static float ease(float t) {
        // Input is clamped, so t below 0 gives 0 and t above 1 gives 1. Example: t = 0.5 gives u =
        // 0.5, result 1 - 0.125 = 0.875.
        float u = 1.0F - clamp01(t);
        return 1.0F - u * u * u;
    }

    /** Scale a color's alpha — the fade channel for sliding panels. */
    public static int fade(int argb, float alpha) {
        // Scales the existing alpha and keeps RGB. Example: alpha 0x70 (112) at 0.5 gives 56
        // (0x38); the fraction is truncated.
        int a = (int) (((argb >>> 24) & 0xFF) * clamp01(alpha));
        return (a << 24) | (argb & 0xFFFFFF);
    }

    public static int opaque(int rgb) {
        return 0xFF000000 | (rgb & 0xFFFFFF);
    }

    /** A looping 0..1 phase for pulses, stable across frames. */
    public static float pulse(float periodSeconds) {
        // Wall-clock based, so the speed does not depend on frame rate. The result is sine-shaped:
        // 0.5 at the start of each period and 1 at a quarter. periodSeconds must be non-zero, or
        // the result is NaN.
        double t = (System.nanoTime() / 1e9D) % periodSeconds / periodSeconds;
        return (float) (0.5D + 0.5D * Math.sin(t * Math.PI * 2.0D));
    }

    // ---- Shared pieces ------------------------------------------------------

    /**
     * The warband frame (GUI units): a shadowed gradient panel, an inner
     * hairline, and four gold corner flourishes.
     */
    public static void frame(Canvas c, float x0, float y0, float x1, float y1, float alpha) {
        // The shadow is offset by (3, 4) and drawn first, so the panel covers all of it except the
        // lower-right margin.
        c.fill(x0 + 3, y0 + 4, x1 + 3, y1 + 4, fade(0x70000000, alpha));
        c.gradient(x0, y0, x1, y1, Canvas.alpha(PANEL_TOP, 0.95F * alpha), Canvas.alpha(PANEL_BOTTOM, 0.97F * alpha));
        // Dark outer rim, then gold border, then faint inner hairline; each is one unit further
        // in.
        c.rect(x0 - 1, y0 - 1, x1 + 1, y1 + 1, fade(0xFF050507, alpha));
        c.rect(x0, y0, x1, y1, fade(GOLD_LO, alpha));
        c.rect(x0 + 2, y0 + 2, x1 - 2, y1 - 2, fade(0x55C8A04A, alpha));
        c.fill(x0 + 3, y0 + 3, x1 - 3, y0 + 3.5F, fade(0x22FFFFFF, alpha));
        corner(c, x0, y0, +1, +1, alpha);
        corner(c, x1, y0, -1, +1, alpha);
        corner(c, x0, y1, +1, -1, alpha);
        corner(c, x1, y1, -1, -1, alpha);
    }

    /** An inset strip for list rows and tiles. */
    public static void inset(Canvas c, float x0, float y0, float x1, float y1, int border, float alpha) {
        c.fill(x0, y0, x1, y1, fade(0x66000000, alpha));
        c.rect(x0, y0, x1, y1, fade(border, alpha));
        c.fill(x0 + 1, y0 + 1, x1 - 1, y0 + 1.5F, fade(0x14FFFFFF, alpha));
    }

    private static void corner(Canvas c, float x, float y, int sx, int sy, float alpha) {
        int gold = fade(GOLD, alpha);
        float len = 9.0F;
        float ox = x + sx * 1.5F;
        float oy = y + sy * 1.5F;
        // sx and sy are ±1 and point inward from the corner. min/max keep each fill's coordinates
        // ordered whatever the sign. Each arm is 9 units by 1, starting 1.5 units in.
        c.fill(Math.min(ox, ox + sx * len), Math.min(oy, oy + sy * 1),
                Math.max(ox, ox + sx * len), Math.max(oy, oy + sy * 1), gold);
        c.fill(Math.min(ox, ox + sx * 1), Math.min(oy, oy + sy * len),
                Math.max(ox, ox + sx * 1), Math.max(oy, oy + sy * len), gold);
        diamond(c, x, y, 2, 1.0F, fade(GOLD_HI, alpha));
    }

    /** A small gilt diamond (heraldic dividers, corner marks). {@code n} is the half-diagonal in {@code px} cells. */
    public static void diamond(Canvas c, float cx, float cy, int n, float px, int argb) {
        for (int j = -n; j <= n; j++) {
            // Row j has half-width (n - |j| + 0.5)·px. Example: n = 2, px = 1 gives half-widths
            // 0.5, 1.5, 2.5, 1.5, 0.5.
            float half = (n - Math.abs(j) + 0.5F) * px;
            c.fill(cx - half, cy + j * px - px / 2, cx + half, cy + j * px + px / 2, argb);
        }
    }

    /** The heraldic rule: a gold line fading to the ends, a diamond at the center. */
    public static void rule(Canvas c, float x0, float x1, float y, float alpha) {
        float mid = (x0 + x1) / 2.0F;
        int steps = 12;
        for (int i = 0; i < steps; i++) {
            // Each half is cut into 12 mirrored segments. Alpha runs from 1/12 at the outer ends
            // to 12/12 at the center.
            float a = (i + 1) / (float) steps;
            float l0 = x0 + (mid - x0) * i / steps;
            float l1 = x0 + (mid - x0) * (i + 1) / steps;
            c.fill(l0, y, l1, y + 0.5F, fade(GOLD_LO, a * alpha));
            float r0 = x1 - (x1 - mid) * (i + 1) / steps;
            float r1 = x1 - (x1 - mid) * i / steps;
            c.fill(r0, y, r1, y + 0.5F, fade(GOLD_LO, a * alpha));
        }
        diamond(c, mid, y + 0.25F, 2, 0.75F, fade(GOLD, alpha));
    }

    /**
     * A meter: raised track, gradient fill with a lit top edge, a lagging
     * trail segment, optional hash-mark segments.
     */
    public static void bar(Canvas c, float x, float y, float w, float h, float frac, float ghost,
            int color, int segments, float alpha) {
        // frac is clamped, but ghost is only clamped at its right end. The trail shows only when
        // ghost is above frac.
        frac = clamp01(frac);
        c.fill(x - 0.5F, y - 0.5F, x + w + 0.5F, y + h + 0.5F, fade(0xFF050507, alpha));
        c.gradient(x, y, x + w, y + h, fade(0xFF1C1E2A, alpha), fade(0xFF101119, alpha));
        if (ghost > frac) {
            c.fill(x + w * frac, y, x + w * clamp01(ghost), y + h,
                    fade(opaque(Canvas.mix(color, 0xFFFFFF, 0.55F)), 0.75F * alpha));
        }
        if (frac > 0.0F) {
            int top = opaque(Canvas.mix(color, 0xFFFFFF, 0.28F));
            int bottom = opaque(Canvas.mix(color, 0x000000, 0.30F));
            c.gradient(x, y, x + w * frac, y + h, fade(top, alpha), fade(bottom, alpha));
            // The lit top edge is 30% of the height but never under 0.5 units.
            c.fill(x, y, x + w * frac, y + Math.max(0.5F, h * 0.3F), fade(0x38FFFFFF, alpha));
        }
        // Hash marks are skipped when a segment would be 2.5 units or narrower. Example: w = 20
        // with 10 segments gives 2, so none are drawn.
        if (segments > 1 && w / segments > 2.5F) {
            for (int s = 1; s < segments; s++) {
                float sx = x + w * s / segments;
                c.fill(sx - 0.25F, y, sx + 0.25F, y + h, fade(0x70000000, alpha));
            }
        }
    }

    /**
     * A flat button: hairline edge, raised fill, hover retint. Returns the
     * GUI-unit hit rect {@code {x0, y0, x1, y1}} for click handling.
     */
    public static float[] button(Canvas c, float x, float y, String label, boolean hover,
            boolean danger, float alpha) {
        float scale = 0.7F;
        // Width is the label at 0.7 scale plus 8 units on each side, and height is fixed at 13.
        // The returned rect leaves out the 0.5-unit outline.
        float w = c.textWidth(label) * scale + 16.0F;
        float h = 13.0F;
        int edge = danger ? 0xFFB8453E : GOLD;
        c.fill(x - 0.5F, y - 0.5F, x + w + 0.5F, y + h + 0.5F, fade(0xFF050507, alpha));
        c.gradient(x, y, x + w, y + h,
                fade(hover ? (danger ? 0xFF4A1A18 : 0xFF4A3812) : 0xFF22202A, alpha),
                fade(hover ? (danger ? 0xFF2A0E0C : 0xFF2A1E08) : 0xFF14131A, alpha));
        c.rect(x, y, x + w, y + h, fade(hover ? (danger ? 0xFFFF6B5A : GOLD_HI) : edge, alpha));
        c.fill(x + 1, y + 1, x + w - 1, y + 1.5F, fade(0x30FFFFFF, alpha));
        c.centered(label, x + w / 2.0F, y + 3.4F, scale,
                fade((danger ? (hover ? 0xFFFFD0C8 : 0xFFFF9A8E) : (hover ? GOLD_HI : GOLD)), alpha), true);
        return new float[] {x, y, x + w, y + h};
    }

    /** A small stat tag in a badge color. Returns the tag's right edge. */
    public static float chip(Canvas c, float x, float y, String label, int color, boolean hover, float alpha) {
        float scale = 0.58F;
        // Width is the label at 0.58 scale plus 4 units on each side; height is fixed at 10.
        float w = c.textWidth(label) * scale + 8.0F;
        c.fill(x, y, x + w, y + 10.0F, fade(hover ? 0xFF2A2638 : 0xFF181622, alpha));
        c.rect(x, y, x + w, y + 10.0F, fade(opaque(Canvas.mix(color, 0x000000, hover ? 0.0F : 0.25F)), alpha));
        c.text(label, x + 4.0F, y + 2.6F, scale, fade(opaque(Canvas.mix(color, 0xFFFFFF, 0.35F)), alpha), true);
        return x + w;
    }

    /** A framed tooltip beside the cursor, kept on screen. */
    public static void tooltip(Canvas c, float mx, float my, String title, String body, int titleColor) {
        float scale = 0.62F;
        float maxW = 170.0F;
        // Wrap width is in unscaled text units: 170 / 0.62 ≈ 274.
        List<String> lines = c.wrap(body, (int) (maxW / scale));
        float w = Math.max(c.textWidth(title) * 0.7F, 0.0F);
        for (String line : lines) w = Math.max(w, c.textWidth(line) * scale);
        w += 12.0F;
        // 14 units for the title and padding, plus 8 per body line.
        float h = 14 + lines.size() * 8;
        // Keeps 4 units clear of the right and bottom edges; there is no such bound on the left or
        // top.
        float x = Math.min(mx + 10.0F, c.width() - w - 4.0F);
        float y = Math.min(my + 10.0F, c.height() - h - 4.0F);
        c.raise();
        c.fill(x + 2, y + 2, x + w + 2, y + h + 2, 0x80000000);
        c.gradient(x, y, x + w, y + h, 0xF41A1E30, 0xF40C0D16);
        c.rect(x, y, x + w, y + h, GOLD_LO);
        c.text(title, x + 6, y + 4, 0.7F, titleColor, true);
        float ly = y + 13;
        for (String line : lines) {
            c.text(line, x + 6, ly, scale, DIM, true);
            ly += 8;
        }
    }

    /** The portrait emblem: dark plate, class wash, role glyph. */
    public static void emblem(Canvas c, float x, float y, float size, String role, int color, float alpha) {
        c.fill(x - 0.5F, y - 0.5F, x + size + 0.5F, y + size + 0.5F, fade(0xFF050507, alpha));
        c.gradient(x, y, x + size, y + size,
                fade(opaque(Canvas.mix(color, 0x000000, 0.72F)), alpha), fade(0xFF0C0C12, alpha));
        c.rect(x, y, x + size, y + size, fade(opaque(color), alpha));
        // 12% padding on each side. Icons are scaled from a 16-unit glyph, so size 32 gives pad
        // 3.84 and scale 1.52.
        float pad = size * 0.12F;
        Icons.draw(c, Icons.role(role), x + pad, y + pad, (size - 2 * pad) / 16.0F, color, alpha);
    }
}
