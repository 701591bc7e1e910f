package tn.nightbeam.better_with_gold.client;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Always-on warband frames in the top-left corner: a header with the standing order,
 * one plate per party member (up to {@link #MAX_FRAMES}) and a summary line with the
 * overflow, camp and roster counts. Hidden while the roster is open.
 *
 * <p>Built entirely from tiny fills and scaled {@link tn.nightbeam.better_with_gold.client.Icons}
 * glyphs.
 */
public final class PartyHud {
    private PartyHud() {}

    private static final int MAX_FRAMES = 8;
    private static final float W = 112;
    private static final float H = 17;
    /** Per-member bar-easing state keyed by member id: {@code []{displayed, trailing}}. */
    private static final Map<Integer, float[]> BARS = new HashMap<>();
    private static long lastFrame;

    public static void render(Canvas c, long gameTime) {
        List<ClientFellowship.Member> party = ClientFellowship.party();
        // While the roster is open, BARS and lastFrame keep their values. The first dt after it
        // closes is therefore capped at 0.1 s.
        if (ClientFellowship.rosterOpen()) return; // the roster view replaces the frames
        // Nothing to show: drop the easing state.
        if (party.isEmpty() && ClientFellowship.roster() == 0) { BARS.clear(); return; }

        long now = System.nanoTime();
        // The first frame gets dt 0. dt is capped at 0.1 s so a stall or hidden HUD cannot make
        // bars jump on the next frame.
        float dt = lastFrame == 0 ? 0f : Math.min(0.1f, (now - lastFrame) / 1_000_000_000f);
        lastFrame = now;

        float x = 5, y = 5;
        header(c, x, y);
        // The header row is 11 pixels tall before the first plate.
        y += 11;
        int shown = 0;
        for (ClientFellowship.Member m : party) {
            if (shown >= MAX_FRAMES) break;
            frame(c, m, x, y, dt);
            // Each plate takes H plus a 2-pixel gap, 19 pixels per member.
            y += H + 2;
            shown++;
        }
        // Members beyond MAX_FRAMES are only counted. With 11 members, 2 at camp, a roster of 11
        // and a cap of 12, the line reads "+3 more  ·  2 at camp  ·  11/12".
        int more = party.size() - shown;
        StringBuilder tail = new StringBuilder();
        if (more > 0) tail.append('+').append(more).append(" more  ·  ");
        if (ClientFellowship.camp() > 0) tail.append(ClientFellowship.camp()).append(" at camp  ·  ");
        tail.append(ClientFellowship.roster()).append('/').append(ClientFellowship.cap());
        c.text(tail.toString(), x + 1, y + 0.5f, 0.5f, 0xC0A6A2B4, true);
    }

    /** Banner-glyph eyebrow + the standing order/formation/banner line. */
    private static void header(Canvas c, float x, float y) {
        Icons.draw(c, Icons.GUARD_BANNER, x, y - 0.5f, 9f / 16f, 0, 1f);
        c.text("WARBAND", x + 11, y + 1.5f, 0.6f, Ui.GOLD, true);
        float ox = x + 11 + c.textWidth("WARBAND") * 0.6f + 5;
        Icons.draw(c, Icons.order(ClientFellowship.orderId()), ox, y, 8f / 16f, 0, 1f);
        String orderLine = ClientFellowship.order() + "  ·  " + ClientFellowship.formation()
            + (ClientFellowship.banner() ? "  ·  Banner" : "");
        c.text(orderLine, ox + 10, y + 1.8f, 0.52f, 0xFFD8D2C2, true);
    }

    private static void frame(Canvas c, ClientFellowship.Member m, float x, float y, float dt) {
        float a = m.far() ? 0.55f : 1f;       // out-of-range members recede
        boolean down = m.downedSeconds() > 0;
        int accent = m.color();
        float flash = down ? Ui.pulse(0.8f) : 0; // downed sigil breathes

        // Plate + member-toned border + bright top rim.
        c.fill(x - 0.5f, y - 0.5f, x + W + 0.5f, y + H + 0.5f, Ui.fade(0xD0050507, a));
        c.gradient(x, y, x + W, y + H,
            Ui.fade(down ? 0xD83A1014 : 0xD0161A2A, a), Ui.fade(down ? 0xD8200A0C : 0xD00A0B13, a));
        int edge = down ? Ui.opaque(Canvas.mix(0xB8352A, 0xFF6B5A, flash)) : Ui.opaque(Canvas.mix(accent, 0, 0.35f));
        c.rect(x, y, x + W, y + H, Ui.fade(edge, a));
        c.fill(x + 1, y + 1, x + W - 1, y + 1.5f, Ui.fade(0x18FFFFFF, a));

        float portrait = 13;
        if (down) {
            c.fill(x + 2, y + 2, x + 2 + portrait, y + 2 + portrait, Ui.fade(0xFF1A0608, a));
            c.rect(x + 2, y + 2, x + 2 + portrait, y + 2 + portrait, Ui.fade(edge, a));
            Icons.draw(c, Icons.DOWN, x + 2.5f, y + 2.5f + flash * 0.8f, (portrait - 1) / 16f, 0, a);
        } else {
            Ui.emblem(c, x + 2, y + 2, portrait, m.role(), accent, a);
        }

        float tx = x + portrait + 5, top = y + 2.4f, rx = x + W - 3;
        c.text(m.name(), tx, top, 0.6f, Ui.fade(down ? 0xFFFF8A80 : (m.far() ? 0xFFBBBBBB : Ui.TEXT), a), true);
        // Level with a diamond pip behind it.
        String lvl = String.valueOf(m.level());
        float lvlW = c.textWidth(lvl) * 0.5f;
        Ui.diamond(c, rx - lvlW / 2f - 1, y + 4.7f, 3, 1.1f, Ui.fade(0xFF0C0C12, a));
        c.text(lvl, rx - lvlW - 1, y + 3.2f, 0.5f, Ui.fade(Ui.opaque(Canvas.mix(accent, 0xFFFFFF, 0.3f)), a), true);
        if (m.far()) c.text("far", rx - lvlW - 16, y + 3.4f, 0.45f, Ui.fade(Ui.MUTED, 1f), true);

        // Vitals strip: health is a segmented meter with a shrinking trailing bar,
        // revive progress / downed countdown takes over the same rail.
        float barX0 = tx, barX1 = rx, barY = y + 10.5f, barH = 3.5f, barW = barX1 - barX0;
        // -1 marks a member with no easing state yet. The first healthy frame then snaps both bars
        // to the target instead of easing up from empty.
        float[] state = BARS.computeIfAbsent(m.id(), k -> new float[]{ -1, -1 });
        if (down) {
            Ui.bar(c, barX0, barY, barW, barH, m.revive() / 100f, 0, Ui.GOLD, 1, a);
            String left = m.downedSeconds() + "s";
            c.text(left, barX1 - c.textWidth(left) * 0.5f - 0.5f, barY - 6.6f, 0.5f, Ui.fade(0xFFFF6B5A, a), true);
            c.text(m.revive() > 0 ? "REVIVING" : "DOWNED", tx + c.textWidth(m.name()) * 0.6f + 4, y + 3.2f, 0.45f,
                Ui.fade(m.revive() > 0 ? Ui.GOLD : 0xFFFF6B5A, a), true);
            // Downed members hold both bars at 0, so after revival health eases up from empty
            // rather than snapping.
            state[0] = 0; state[1] = 0;
        } else {
            // maxHealth is floored at 1 to avoid dividing by zero, and the ratio is clamped to
            // 0..1.
            float target = (float) Math.max(0.0, Math.min(1.0, m.health() / Math.max(1.0, m.maxHealth())));
            if (state[0] < 0) { state[0] = target; state[1] = target; }
            // Exponential ease at rate 14 per second. At dt=0.016 the displayed bar closes about
            // 22% of the remaining gap each frame.
            state[0] += (target - state[0]) * Math.min(1f, dt * 14f);
            // The trailing bar jumps up at once on healing but drains at 0.35 per second and never
            // falls below the displayed bar. A drop from full to half lingers about 1.4 s.
            if (state[1] < state[0]) state[1] = state[0];
            else state[1] = Math.max(state[0], state[1] - dt * 0.35f);
            int tint = target > 0.5f ? Ui.GREEN : target > 0.25f ? Ui.AMBER : Ui.RED;
            // One segment per 10 max health, rounded and clamped to 1..12. 20 max health gives 2
            // segments and 200 gives 12.
            int segs = (int) Math.max(1, Math.min(12, Math.round(m.maxHealth() / 10.0)));
            Ui.bar(c, barX0, barY, barW, barH, state[0], state[1], tint, segs, a);
            // Same 0.25 threshold at which the bar turns red.
            if (target <= 0.25f) { // critical: slow red breath over the whole frame
                float p = Ui.pulse(0.9f);
                c.rect(x, y, x + W, y + H, Ui.fade(Ui.RED, 0.35f + 0.4f * p));
            }
        }
    }
}
