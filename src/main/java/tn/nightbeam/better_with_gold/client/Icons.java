package tn.nightbeam.better_with_gold.client;

import java.util.Locale;

/**
 * Hand-drawn pixel-art icon library for the war command UI.
 *
 * <p>Every icon is a grid of 16x16 cells, stored as 16 string rows. A small palette maps a
 * single character to a colour; each glyph can be drawn at an arbitrary pixel size, with a
 * tint for the tinted palette keys, and horizontal runs of the same key are merged so a
 * 16x16 sprite is at most a few dozen quads.
 *
 * <p>Palette keys:
 * <ul>
 *   <li>{@code `.`} transparent</li>
 *   <li>{@code `o`} dark ink outline</li>
 *   <li>{@code `G`} gold, {@code `g`} gold shade, {@code `H`} gold highlight</li>
 *   <li>{@code `S`} light steel, {@code `s`} steel, {@code `d`} dark shade</li>
 *   <li>{@code `n`} bone, {@code `N`} bone shade, {@code `f`} near-white highlight</li>
 *   <li>{@code `B`} light blue + {@code `b`} blue</li>
 *   <li>{@code `R`} red + {@code `r`} dark red</li>
 *   <li>{@code `E`} green + {@code `e`} dark green</li>
 *   <li>{@code `W`}/{@code `w`} wood, {@code `K`}/{@code `k`} dark greys</li>
 *   <li>{@code `P`}/{@code `p`}/{@code `y`} magic purple, mid purple and pale blue</li>
 *   <li>{@code `x`} tint shadow, {@code `C`} tint highlight, any other key the tint itself</li>
 * </ul>
 */
public final class Icons {
    /** A tiny icon: 16 rows of 16 palette characters. */
    public record Icon(String... rows) {}
    /**
     * Icons is never instantiated; all glyphs and helpers are static.
     */
    private Icons() {}

    // ---- icons: 16 rows of 16 cells ----

    public static final Icon TANK = new Icon(
        "................","..oooooooooooo..",".oSSSSSSSSSSSSo.",".oSccccccccccso.",".oSccccHHccccso.",
        ".oScccHGGgcccso.",".oSccHGGGGgccso.",".oScccgGGgcccso.",".oSccccggccccso.",".oSccccccccccso.",
        "..oSccccccccso..","..oSxccccccxso..","...oSxccccxso...","....oSxccxso....",".....oSxxso.....",
        "......oooo......");
    public static final Icon MELEE = new Icon(
        "oo............oo","oSo..........oSo","osSo........oSso",".osSo......oSso.","..osSo....oSso..",
        "...osSo..oSso...","....osSooSso....",".....osSSso.....",".....oSssSo.....","....oSsooSso....",
        ".o.oSso..osSo.o.","oGooso....osooGo",".oGGo......oGGo.",".owoGo....oGowo.","owo.oo....oo.owo",
        "oo............oo");
    public static final Icon RANGED = new Icon(
        "........oooo....",".......oWWwo....","......oWwoo.....",".....oWwo.......","....oWwo.....oo.",
        "...oWwo.....oHGo","...oWo.....oGGo.","..oWwo....onfo..","..oWo....onfo...","..oWo...onfo....",
        "..oWwo.onfo.....","...oWoonfo......","...oWwofo.......","....oWwoo.......",".....oWWwo......",
        "......oooo......");
    public static final Icon HEALER = new Icon(
        "..........oo....",".........oEeo...","........oEEeo.H.",".......oEEeeoHGH","......oEEeeeo.H.",
        ".....oEEeeeeo...","....oEEeEeeeo...","...oEEeEeeeeo...","...oEeEeeeeo....","..oEeEeeeeeo....",
        "..oEEeeeeeo.....","..oEeeeeeo......",".oweoeeoo.......",".owooo..........","owo.............","oo..............");
    public static final Icon CASTER = new Icon(
        ".......oo.......",".......oPo......","......oPPo......","......oPpo......","..o...oPpo...o..",
        "..oPo.oPpo.oPo..","...oPPoPpoPPo...","oooooPPyyPpooooo","oPPPPpyffypppppo","oooooppyypPooooo",
        "...oPpoPpoPPo...","..oPo.oPpo.oPo..","..o...oPpo...o..","......oPpo......","......oppo......",
        ".......oo.......");
    public static final Icon FOLLOW = new Icon(
        "................",".......oo.......","......oHGo......",".....oHGGgo.....","....oHGoogGo....",
        "...oHGo..ogGo...","..oHGo....ogGo..","..ooo..oo..ooo..",".......HG.......","......oHGo......",
        ".....oHGGgo.....","....oHGoogGo....","...oHGo..ogGo...","..oHGo....ogGo..","..ooo......ooo..",
        "................");
    public static final Icon CHARGE = new Icon(
        "...........oooo.","..........oSSSo.",".........oSSso..","........oSSso...",".......oSSso....",
        "......oSSso.....",".o...oSSso......","..o.oSSso.......","...oSSso........","..ooGso.........",
        ".oGGGo..........","..owGo..........",".owo.oo.........","owo.............","Go..............",
        "................");
    public static final Icon FOCUS = new Icon(
        "......oooo......","....ooRrrRoo....","...oRo.oo.oRo...","..oRo..rr..oRo..",".oRo...rr...oRo.",
        ".oro........oro.","oRo..........oRo","oRrrr..RR..rrrRo","oRrrr..RR..rrrRo","oRo..........oRo",
        ".oro........oro.",".oRo...rr...oRo.","..oRo..rr..oRo..","...oRo.oo.oRo...","....ooRrrRoo....",
        "......oooo......");
    public static final Icon HOLD = new Icon(
        ".......oo.......","......oSSo......","......oSso......","......oSso......","....oooSsooo....",
        "...oSSSSssssSo..","....oooSsooo....","......oSso......","......oSso......","..oo..oSso..oo..",
        ".oSo..oSso..oso.",".oSso.oSso.osso.","..oSsooSsoossso.","...oSSSSssssso..","....ooosssooo...",
        ".......oo.......");
    public static final Icon FALL_BACK = new Icon(
        "................","................","....oo..........","...oBo..........","..oBBooooooo....",
        ".oBBBBBBBBBBoo..","oBBBBBBBBBBBbbo.",".obBBoooooooobbo","..obBo......obbo","...obo......obbo",
        "....oo......obbo","...........obbbo",".....oooooobbbo.",".....obbbbbbbo..",".....oooooooo...",
        "................");
    public static final Icon GUARD_BANNER = new Icon(
        "..o.............",".oHo............","oGGGGGGGGGGGGGGo",".oWwoGGGGGGGGGo.",".oWwogddddddgo..",
        ".oWwogddHGddgo..",".oWwogdHGGgdgo..",".oWwogdGGGgdgo..",".oWwogddggddgo..",".oWwogddddddgo..",
        ".oWwogdddddddo..",".oWwogddoodddo..",".oWwoggdo.oddo..",".oWwo.ooo..ooo..",".oWwo...........",
        ".oooo...........");
    public static final Icon FORMATION = new Icon(
        "................","......oooo......",".....oHHGgo.....",".....oHGGgo.....",".....oGGggo.....",
        "......oooo......","................","................","................",".oooo......oooo.",
        "oSSSso....oSSSso","oSSsso....oSSsso","osssso....osssso",".oooo......oooo.","................",
        "................");
    public static final Icon RECALL = new Icon(
        ".oo..........oo.","oBbo........obBo",".oBbo.o..o.obBo.","..oBboBooBobBo..","...oBbBooBbBo...",
        "...ooBBooBBoo...","..oBBBBHGBBBBo..","...oooHHGgooo...","...oooGGggooo...","..oBBBBggBBBBo..",
        "...ooBBooBBoo...","...oBbBooBbBo...","..oBboBooBobBo..",".oBbo.o..o.obBo.","oBbo........obBo",
        ".oo..........oo.");
    public static final Icon SKULL = new Icon(
        "................",".....oooooo.....","....onnnnnno....","...onffffnnno...","..onffffffnnno..",
        "..onfffffnnnNo..","..onoofnnooNNo..","..onoofnnooNNo..","..onfffonnnnNo..","...onffnnnnNo...",
        "....onnooonNo...","....onononoNo...",".....oNNNNNo....","......ooooo.....","................",
        "................");
    public static final Icon CROWN = new Icon(
        "................","................","................","..o....oo....o..",".oHo..oHGo..oGo.",
        ".oGGo.oGGo.oGgo.",".oGGGoGrGgoGGgo.",".oGGGGGGGGGGGgo.",".oGHGGbGGrGGGgo.",".oGGGGGGGGGGGgo.",
        ".ogggggggggggo..","..ooooooooooo...","................","................","................",
        "................");
    public static final Icon HEART = new Icon(
        "................","................","..ooo....ooo....",".oRRro..oRrro...","oRffRroorRRrro..",
        "oRfRRRrrRRRrro..","oRRRRRRRRRRrro..","oRRRRRRRRRRrro..",".oRRRRRRRRrro...","..oRRRRRRrro....",
        "...oRRRRrro.....","....oRRrro......",".....oRro.......","......oo........","................",
        "................");
    public static final Icon STAR = new Icon(
        "................",".......oo.......","......oHGo......","......oHGo......",".....oHHGgo.....",
        "oooooHHGGGgooooo","oHHHHHHGGGGGGGgo",".oGGGGGGGGGGGgo.","..oGGGGGGGGGgo..",
        "...oGGGGGGGgo...","...oGGGgGGGgo...","..oGGgoooGGGgo..","..oGgo...ogGgo..",".oGgo.....ogGo..",
        ".ooo.......ooo..","................");
    public static final Icon XP = new Icon(
        "................",".......oo.......","......oBbo......","......oBbo......",".....oBBbbo.....",
        "oooooBBffbbooooo","oBBBBBffffbbbbbo",".obBBBBffbbbbbo.","..obBBBBbbbbbo..","...obBBBbbbbo...",
        "...obBBbbbbbo...","..obBbooobBbbo..","..obbo...obbbo..",".obbo.....obbo..",".ooo.......ooo..",
        "................");
    public static final Icon FLAME = new Icon(
        "......o.........",".....oGo........",".....oGGo.......","....oGHGo..o....","....oGHGGooGo...",
        "...oGHHGGGoGGo..","..oRGHHGGGGGGo..","..oRGHfHGGGGRo..",".oRGHffHGGGGRro.",".oRGHffHHGGGRro.",
        ".oRGGHfHHGGRRro.",".oRRGHHHGGGRrro.","..oRRGGGGRRrro..","...oRRRRRrrro...","....oooooooo....",
        "................");
    public static final Icon DOWN = new Icon(
        "................","......oooo......","......oRro......","......oRro......","......oRro......",
        "......oRro......","..oooooRroooo...","..oRRRRRrrrro...","...oRRRRrrro....","....oRRrrro.....",
        ".....oRrro......","......oro.......",".......o........","................","................",
        "................");
    public static final Icon REVIVE = new Icon(
        "................",".......o........","......oEo.......",".....oEEeo......","....oEEEeeo.....",
        "...oEEEeeeeo....","..oooEEeeooo....","....oEEeeo..oHo.","....oEEeeo.oHGHo","....oEEeeo..oHo.",
        "....oEEeeo...o..","....oEEeeo......","....oooooo......","................","................",
        "................");
    public static final Icon COIN = new Icon(
        "................","................",".....oooooo.....","....oHHGGGgo....","...oHGGGGGGgo...",
        "...oHGGgGGGgo...","...oGGgHgGGgo...","...oGgHGGgGgo...","...oGGgGggGgo...","...oGGGggGGgo...",
        "...ogGGGGGggo...","....oggggggo....",".....oooooo.....","................","................",
        "................");
    public static final Icon CAMP = new Icon(
        "................","................",".......oo.......","......oWWo......",".....oWwwWo.....",
        "....oWwddwWo....","...oWwdddwwWo...","..oWwddddwwwWo..",".oWwdddGddwwwWo.","oWwddoGHGowwwwWo",
        "oooooooooooooooo","................","................","................","................",
        "................");

    // ---- selection / lookup ----

    /** Role emblem; unknown roles fall back to the caster glyph. */
    public static Icon role(String role) {
        // Upper-casing with Locale.ROOT keeps role matching independent of the default locale. A
        // null role becomes the empty string and so draws the caster glyph, like any unknown role.
        return switch (role == null ? "" : role.toUpperCase(Locale.ROOT)) {
            case "TANK" -> TANK;
            case "MELEE" -> MELEE;
            case "RANGED" -> RANGED;
            case "HEALER" -> HEALER;
            default -> CASTER;
        };
    }

    /** Order glyph. */
    public static Icon order(String id) {
        // Order ids match exactly and are case-sensitive, unlike role(). Null, unknown ids and a
        // differently cased id such as "Charge" all draw the follow glyph.
        return switch (id == null ? "" : id) {
            case "charge" -> CHARGE;
            case "focus" -> FOCUS;
            case "hold" -> HOLD;
            case "fall_back" -> FALL_BACK;
            case "guard_banner" -> GUARD_BANNER;
            case "formation" -> FORMATION;
            case "recall" -> RECALL;
            default -> FOLLOW;
        };
    }

    // ---- drawing ----

    /**
     * Draw {@code icon} starting at {@code (x, y)} with a pixel size of {@code px} screen
     * pixels per art pixel (so the icon is {@code 16px} on a side).
     * {@code tint} (RGB) colours the {@code `C`}, {@code `x`} and unknown palette keys;
     * {@code alpha} fades the whole icon.
     *
     * @param px screen pixels per art pixel - typically {@code iconSize / 16f}
     */
    public static void draw(Canvas c, Icon icon, float x, float y, float px, int tint, float alpha) {
        // Row count and row lengths come from the icon itself, so 16x16 is not enforced. A shorter
        // row leaves its remaining cells empty, and an extra row draws below the square.
        String[] rows = icon.rows;
        for (int y0 = 0; y0 < rows.length; y0++) {
            String row = rows[y0];
            int x0 = 0;
            while (x0 < row.length()) {
                char ch = row.charAt(x0);
                // Transparent cells emit nothing and also end a run, so "oo.oo" yields two quads,
                // not one.
                if (ch == '.') { x0++; continue; }
                int x1 = x0 + 1;
                while (x1 < row.length() && row.charAt(x1) == ch) x1++;
                // Colour is resolved once per run, not once per cell.
                int color = color(ch, tint);
                // Edges come from the cell index times px rather than accumulated widths, so
                // adjacent runs share exact edges even for fractional px. With px=1.5, cell 3
                // starts at x+4.5.
                float sx0 = x + x0 * px, sx1 = x + x1 * px;
                // Every run is exactly one art row tall. Rows are never merged vertically.
                float sy0 = y + y0 * px, sy1 = y + (y0 + 1) * px;
                c.fill(sx0, sy0, sx1, sy1, Canvas.alpha(color, alpha));
                x0 = x1;
            }
        }
    }

    /** Convenience: draw an icon in a {@code size} square at {@code (x, y)} with the default tint. */
    public static void draw(Canvas c, Icon icon, float x, float y, float size) {
        // Scale is size/16, so a 24-pixel square gives px=1.5. The default tint only shows on keys
        // that take the tint, such as 'x', 'C' or an unlisted key.
        draw(c, icon, x, y, size / 16f, 0xC8A04A, 1f);
    }

    /**
     * Fixed keys return 24-bit RGB with no alpha byte. draw adds alpha afterwards through
     * Canvas.alpha, with the same alpha for every key.
     */
    private static int color(char ch, int tint) {
        return switch (ch) {
            case 'o' -> 0x1B1410;            // ink
            // 'x' and 'C' are derived from tint through Canvas.mix with black and white, so they
            // follow the caller's tint rather than a fixed colour.
            case 'x' -> Canvas.mix(tint, 0, 0.4f); // shaded tint
            case 'C' -> Canvas.mix(tint, 0xFFFFFF, 0.27f); // tinted highlight
            case 'S' -> 0xD8DCE4;            // light steel
            case 's' -> 0x8C93A2;            // steel
            case 'd' -> 0x262230;            // dark shade
            case 'N' -> 0xA89C84;            // bone shade
            case 'G' -> 0xE8B63E;            // gold
            case 'g' -> 0xA8782A;            // gold shade
            case 'H' -> 0xFFE89A;            // gold highlight
            case 'b' -> 0x3468C8;            // blue
            case 'B' -> 0x8EC2FF;            // blue light
            case 'R' -> 0xFF6B5A;            // red
            case 'r' -> 0xB8352A;            // dark red
            case 'E' -> 0x8EE07A;            // green
            case 'e' -> 0x3A9A48;            // green dark
            case 'W' -> 0xA8784A;            // wood
            case 'w' -> 0x6E4A2C;            // wood dark
            case 'K' -> 0x5C606C;            // dark grey
            case 'k' -> 0x3A3C44;            // darker grey
            case 'f' -> 0xF4F1E8;            // near-white highlight
            case 'P' -> 0xC8A6FF;            // magic purple
            case 'p' -> 0x7446BE;            // magic mid
            case 'y' -> 0x58E0FF;            // magic pale blue
            case 'n' -> 0xE2D6BC;            // bone
            // Any key without a case here, such as the 'c' cells in TANK, draws in the tint. The
            // mask keeps only the RGB bits of tint, so a tint carrying alpha bits does not affect
            // transparency.
            default -> tint & 0xFFFFFF;      // unknown keys take the tint
        };
    }
}
