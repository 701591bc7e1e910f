/*
 * Draws a fellowship roster panel from the JSON roster held by ClientFellowship and turns clicks
 * into roster messages sent back through it. Each render call rebuilds the clickable Button list
 * and the hover Tip, so mouseClicked only tests regions from the latest frame. The register flag
 * picks the "allies" or "fallen" array, and the selected index picks the entry shown in detail.
 * The list and chronicle scroll offsets are clamped while drawing. tick asks for the roster on a
 * game-tick timer, and send makes the next tick ask at once.
 */
package tn.nightbeam.better_with_gold.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import tn.nightbeam.better_with_gold.net.Net;

/**
 * The fellowship roster screen. Two registers on one frame: the WARBAND (living allies with health,
 * morale and their chronicle) and REMEMBRANCE (the fallen). The roster is re-requested from the
 * server periodically while the view ticks.
 */
public final class RosterView {
    /**
     * Callbacks into the owning screen: click runs before any button's action, and close runs when
     * a left click lands outside the panel.
     */
    public interface Host {
        void close();
        void click();
    }

    private final Host host;
    /**
     * Panel open time; render divides the elapsed nanoseconds into seconds to drive the opening
     * ease, as selectedAt does for the detail fade.
     */
    private final long opened = System.nanoTime();
    /**
     * Id of the ally to keep selected when the roster is rebuilt. An empty string means none, and
     * it is only matched while the Warband register is shown.
     */
    private String selectedId;
    private int selected;
    private boolean remembrance;
    private float scroll, listScroll;
    /**
     * lastRequest starts at -1000 so the first tick at any ordinary game time is at least 40 ahead
     * and sends at once. lastVersion starts at -1 so the first render runs the follow-by-id pass.
     */
    private long lastRequest = -1000, lastVersion = -1;
    private long selectedAt = System.nanoTime();
    /**
     * A negative value means there is no previous highlight position, so renderList snaps to the
     * target row instead of easing towards it.
     */
    private float highlightY = -1;
    /**
     * An empty string means no dismissal is pending; select clears it whenever the selection
     * changes.
     */
    private String confirmDismiss = ""; // id pending a second click: dismissal must never be one slip

    private final List<Button> buttons = new ArrayList<>();
    private Tip tip;

    public RosterView(Host host, String openOn) {
        this.host = host;
        // A null opening id becomes empty, so the isEmpty and equals checks in render need no null
        // guard.
        this.selectedId = openOn == null ? "" : openOn;
    }

    /** Ask for a fresh roster every so often while we're on screen. */
    public void tick(long gameTime) {
        // Requests go out every 40 game ticks: with lastRequest 100, time 139 sends nothing and
        // 140 sends. The second test makes a clock that moved backwards (time below the last
        // request) send at once instead of stalling.
        if (gameTime - lastRequest >= 40 || gameTime < lastRequest) {
            lastRequest = gameTime;
            ClientFellowship.send(Net.message("roster?"));
        }
    }

    // -------------------------------------------------------------- data

    private List<JsonObject> allies() { return list("allies"); }
    /**
     * Both registers are read fresh from the current roster on each call, so their sizes in the
     * tab labels always match the latest data.
     */
    private List<JsonObject> fallen() { return list("fallen"); }

    /**
     * Copies the named array into a new list; with no roster yet or no such key the list is empty.
     * Each array element must be a JSON object, or getAsJsonObject throws.
     */
    private List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject root = ClientFellowship.rosterData();
        if (root == null || !root.has(key)) return out;
        for (JsonElement e : root.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    // ------------------------------------------------------------- frame

    public void render(Canvas c, double mouseX, double mouseY) {
        // Buttons and the tooltip describe only this frame, so they are emptied before anything is
        // drawn and refilled below.
        buttons.clear();
        tip = null;
        ClientFellowship.rosterShown();
        // Elapsed seconds are divided by 0.18, so the ease argument reaches 1 after 0.18 s; at
        // 0.09 s it is 0.5.
        float open = Ui.ease((System.nanoTime() - opened) / 1e9f / 0.18f);
        JsonObject root = ClientFellowship.rosterData();
        List<JsonObject> entries = remembrance ? fallen() : allies();

        // Follow a selection by id when the roster changes (someone died; the order changed).
        if (ClientFellowship.rosterVersion() != lastVersion) {
            lastVersion = ClientFellowship.rosterVersion();
            // The id is only looked up in the Warband list. If the id is gone, selected keeps its
            // old index and the clamp below pulls it into range.
            if (!selectedId.isEmpty() && !remembrance) {
                for (int i = 0; i < entries.size(); i++)
                    if (Net.string(entries.get(i), "id", "").equals(selectedId)) selected = i;
            }
        }
        // With an empty list this is max(0, min(selected, -1)), which is 0. The empty branch
        // further down never calls entries.get, so no entry is read.
        selected = Math.max(0, Math.min(selected, entries.size() - 1));

        // The panel is at most 468 by 286 and shrinks on small canvases to leave a 10 px margin on
        // each side.
        float w = Math.min(468, c.width() - 20), h = Math.min(286, c.height() - 20);
        // The panel starts 8 px below centre and rises into place as open goes from 0 to 1.
        float rise = 8f * (1f - open);
        // Panel bounds; also kept in fields for the footer and for click handling.
        final float x0, y0, x1, y1;
        x0 = (c.width() - w) / 2f;
        y0 = (c.height() - h) / 2f + rise;
        x1 = x0 + w;
        y1 = y0 + h;
        // Stored so footer can anchor to the panel and mouseClicked can tell a click outside it.
        px0 = x0;
        py0 = y0;
        px1 = x1;
        py1 = y1;
        c.fill(0, 0, c.width(), c.height(), Ui.fade(0x99000000, open));
        Ui.frame(c, x0, y0, x1, y1, open);

        // Header: wordmark plus the two-register tab.
        Icons.draw(c, Icons.GUARD_BANNER, x0 + 8, y0 + 6, 11f / 16f, 0, open);
        c.text("REMNANTS | FELLOWSHIP", x0 + 22, y0 + 8.5f, 0.8f, Ui.fade(Ui.GOLD, open), true);
        // Before a roster arrives the cap comes from ClientFellowship.cap(); after that it comes
        // from the roster's "cap", defaulting to 6.
        int cap = root == null ? ClientFellowship.cap() : Net.integer(root, "cap", 6);
        // The tabs are laid right to left: tab returns its left edge, so the Warband tab ends 4 px
        // left of the Remembrance tab.
        float tx = x1 - 8;
        // The lambda only runs later, from mouseClicked. It switches the register and resets to
        // the first row, chronicle scroll and pending dismissal.
        tx = tab(c, "Remembrance  " + fallen().size(), Icons.SKULL, tx, y0 + 5, remembrance, mouseX, mouseY, open,
                () -> { remembrance = true; select(0, entries); });
        tab(c, "Warband  " + allies().size() + "/" + cap, Icons.GUARD_BANNER, tx - 4, y0 + 5, !remembrance, mouseX, mouseY, open,
                () -> { remembrance = false; select(0, entries); });
        Ui.rule(c, x0 + 8, x1 - 8, y0 + 22, open);

        // Until a roster exists, only the frame, header and tabs are drawn. Returning here also
        // keeps footer from reading a null root.
        if (root == null) {
            c.centered("Gathering the roster...", (x0 + x1) / 2f, (y0 + y1) / 2f, 0.9f, Ui.fade(Ui.DIM, open), true);
            return;
        }

        // Left: the roster list.
        listX1 = x0 + 146;
        renderList(c, entries, x0 + 8, y0 + 27, listX1, y1 - 22, mouseX, mouseY, open);

        // Right: one ally, or one of the fallen, in full.
        float dx0 = listX1 + 8, dx1 = x1 - 8, dy0 = y0 + 27, dy1 = y1 - 22;
        // An empty register shows an icon and a hint in the detail area instead of a detail pane.
        if (entries.isEmpty()) {
            String empty = remembrance
                    ? "No one has fallen under your banner."
                    : "No allies yet. Find sellswords near village bells and pay them in gold.";
            Icons.draw(c, remembrance ? Icons.SKULL : Icons.COIN, (dx0 + dx1) / 2 - 16, dy0 + 33, 2f, 0, 0.5f * open);
            float yy = dy0 + 73;
            // Text is drawn at 0.8 scale, so the wrap width is divided by 0.8 to give it in
            // unscaled text units.
            for (String line : c.wrap(empty, (int) ((x1 - dx0 - 30) / 0.8f))) {
                c.centered(line, (dx0 + dx1) / 2, yy, 0.8f, Ui.fade(Ui.DIM, open), true);
                yy += 10;
            }
        } else {
            // The detail pane fades in after each selection.
            float fade = open * Ui.ease((System.nanoTime() - selectedAt) / 1e9f / 0.15f);
            if (remembrance) renderFallen(c, entries.get(selected), dx0, dy0, dx1, dy1, fade);
            else renderAlly(c, entries.get(selected), dx0, dy0, dx1, dy1, mouseX, mouseY, fade);
        }

        // Footer: current order and formation, key hints, permadeath and regalia.
        footer(c, root, open);
        // Any hover tooltip chosen while drawing is painted last, so it sits over every other
        // element of the frame.
        if (tip != null) Ui.tooltip(c, (float) mouseX, (float) mouseY, tip.title, tip.body, tip.color);
    }

    /**
     * Moves the selection and resets the chronicle scroll, the pending dismissal and the detail
     * fade. It does not change selectedId; a row click sets that itself.
     */
    private void select(int index, List<JsonObject> entries) {
        selected = index;
        scroll = 0;
        confirmDismiss = "";
        selectedAt = System.nanoTime();
    }

    /**
     * Width is the label measured at its 0.62 draw scale plus 22 px for the icon and padding. The
     * tab hangs leftwards from right, and the return value is its left edge for chaining.
     */
    private float tab(Canvas c, String label, Icons.Icon icon, float right, float y, boolean active,
            double mx, double my, float alpha, Runnable action) {
        float tw = c.textWidth(label) * 0.62f + 22;
        float x = right - tw;
        boolean hover = in(mx, my, x, y, right, y + 13);
        c.fill(x - 0.5f, y - 0.5f, right + 0.5f, y + 13.5f, Ui.fade(0xFF050507, alpha));
        c.gradient(x, y, right, y + 13, Ui.fade(active ? 0xFF3A2C0E : hover ? 0xFF22202C : 0xFF16151E, alpha),
                Ui.fade(active ? 0xFF1E1606 : 0xFF0E0D14, alpha));
        c.rect(x, y, right, y + 13, Ui.fade(active ? Ui.GOLD : hover ? 0xAAE8B63E : 0x55C8A04A, alpha));
        if (active) c.fill(x + 1, y + 12, right - 1, y + 13, Ui.fade(Ui.GOLD_HI, alpha));
        Icons.draw(c, icon, x + 4, y + 2.5f, 0.5f, 0, alpha * (active ? 1f : 0.6f));
        c.text(label, x + 15, y + 3.6f, 0.62f, Ui.fade(active ? Ui.GOLD_HI : hover ? Ui.TEXT : Ui.DIM, alpha), true);
        buttons.add(new Button(x, y, right, y + 13, action));
        return x;
    }

    // ----------------------------------------------------------- the list

    private float listX1;

    /**
     * Draws the scrolling list of the current register, with an eased highlight bar, a state chip
     * per row and a health bar for active or downed allies. It registers one click region per
     * visible row.
     */
    private void renderList(Canvas c, List<JsonObject> entries, float x0, float y0, float x1, float y1,
            double mx, double my, float alpha) {
        Ui.inset(c, x0, y0, x1, y1, 0x44C8A04A, alpha);
        int rowH = 26;
        float content = entries.size() * rowH;
        // maxScroll is the content height less the pane's inner height (2 px of border). For
        // example, 8 rows make 208 px; in a 200 px pane that leaves 198 px inside, so maxScroll is
        // 10.
        float maxScroll = Math.max(0, content - (y1 - y0 - 2));
        listScroll = Math.max(0, Math.min(listScroll, maxScroll));

        float targetY = y0 + 1 + selected * rowH - listScroll;
        // The highlight covers 35% of the remaining gap each frame, so it moves per frame rather
        // than per second. From 0 towards 26 it goes to 9.1, then about 15.0.
        highlightY = highlightY < 0 ? targetY : highlightY + (targetY - highlightY) * 0.35f;

        // Clips drawing to the inset's interior so rows scrolled partly out of view are cut at the
        // pane edge.
        c.scissor((int) x0 + 1, (int) y0 + 1, (int) x1 - 1, (int) y1 - 1);
        if (!entries.isEmpty()) {
            c.gradient(x0 + 1, highlightY, x1 - 1, highlightY + rowH - 1,
                    Ui.fade(0x55E8B63E, alpha), Ui.fade(0x18E8B63E, alpha));
            c.fill(x0 + 1, highlightY, x0 + 2.5f, highlightY + rowH - 1, Ui.fade(Ui.GOLD_HI, alpha));
        }

        for (int i = 0; i < entries.size(); i++) {
            JsonObject e = entries.get(i);
            float ry = y0 + 1 + i * rowH - listScroll;
            // Rows lying wholly above or below the pane are skipped, so they are neither drawn nor
            // clickable.
            if (ry + rowH < y0 || ry > y1) continue;
            boolean sel = i == selected;
            // The hover and click rectangles are clamped to the pane, so a half-hidden row reacts
            // only where it is visible.
            boolean hover = in(mx, my, x0, Math.max(y0, ry), x1, Math.min(y1, ry + rowH));
            if (hover && !sel) c.fill(x0 + 1, ry, x1 - 1, ry + rowH - 1, Ui.fade(0x14FFFFFF, alpha));

            int color = Net.integer(e, "col", 0xC8A04A);
            // In Remembrance every entry reads as "fallen", which gives it the grey chip and no
            // health bar.
            String state = remembrance ? "fallen" : Net.string(e, "state", "active");
            float ex = x0 + 5;
            if (remembrance) Ui.emblem(c, ex, ry + 4, 18, Net.string(e, "rid", "TANK"), 0x777480, alpha * 0.8f);
            else Ui.emblem(c, ex, ry + 4, 18, Net.string(e, "rid", "TANK"), color, alpha);

            float nx = ex + 23;
            c.text(Net.string(e, "name", "?"), nx, ry + 4.5f, 0.72f,
                    Ui.fade(sel ? Ui.GOLD_HI : (remembrance ? 0xFFC8C4D0 : Ui.TEXT), alpha), true);
            String sub = Net.string(e, "cls", "") + "  \u00B7  Lv " + Net.integer(e, "lv", 1);
            c.text(sub, nx, ry + 13.5f, 0.55f, Ui.fade(Ui.DIM, alpha), true);

            // State chip on the right; downed reads as urgent, away as quiet.
            int stateColor = switch (state) {
                case "downed" -> 0xFFFF5A50;
                case "camp" -> 0xFF8AB4E0;
                case "recovering" -> Ui.AMBER;
                case "away", "fallen" -> 0xFF8A8698;
                default -> Ui.GREEN;
            };
            String label = state.toUpperCase();
            float lw = c.textWidth(label) * 0.45f;
            // Only a downed ally's diamond pulses, its alpha running as 0.4 plus 0.6 times
            // Ui.pulse; every other state stays at full alpha.
            float dot = state.equals("downed") ? 0.4f + Ui.pulse(0.8f) * 0.6f : 1f;
            Ui.diamond(c, x1 - 7 - lw - 4, ry + 6.6f, 1, 1f, Ui.fade(stateColor, alpha * dot));
            c.text(label, x1 - 5 - lw, ry + 5, 0.45f, Ui.fade(stateColor, alpha), true);

            // The health bar appears only for active or downed allies.
            if (!remembrance && (state.equals("active") || state.equals("downed"))) {
                double hp = e.has("hp") ? e.get("hp").getAsDouble() : 0;
                double mhp = e.has("mhp") ? e.get("mhp").getAsDouble() : 1;
                // A downed bar is forced empty. A missing hp reads as 0, and the max is floored at
                // 1 so the division cannot be by zero.
                float frac = state.equals("downed") ? 0 : (float) (hp / Math.max(1, mhp));
                c.fill(nx, ry + 21, x1 - 5, ry + 22.5f, Ui.fade(0xFF1A1C24, alpha));
                // A fraction of 0.6 gives green, 0.4 gives amber and 0.2 gives red; values exactly
                // at 0.5 or 0.25 fall to the lower colour.
                c.fill(nx, ry + 21, nx + (x1 - 5 - nx) * frac, ry + 22.5f,
                        Ui.fade(frac > 0.5f ? Ui.GREEN : frac > 0.25f ? Ui.AMBER : Ui.RED, alpha));
            }

            // The loop variable is copied into a final local so the click lambda captures this
            // row's index.
            final int index = i;
            // A row click both selects the row and records its id, so the selection follows that
            // ally if the roster order later changes.
            buttons.add(new Button(x0, Math.max(y0, ry), x1, Math.min(y1, ry + rowH),
                    () -> { select(index, entries); selectedId = Net.string(entries.get(index), "id", ""); }));
        }
        c.endScissor();

        // A thin scrollbar when the band outgrows the pane.
        if (maxScroll > 0) {
            float track = y1 - y0 - 4;
            float thumb = Math.max(12, track * (y1 - y0) / content);
            float ty = y0 + 2 + (track - thumb) * (listScroll / maxScroll);
            c.fill(x1 - 2.5f, y0 + 2, x1 - 1.5f, y1 - 2, Ui.fade(0x33FFFFFF, alpha));
            c.fill(x1 - 2.5f, ty, x1 - 1.5f, ty + thumb, Ui.fade(Ui.GOLD, alpha));
        }
    }

    // --------------------------------------------------------- the ally

    private void renderAlly(Canvas c, JsonObject e, float x0, float y0, float x1, float y1,
            double mx, double my, float alpha) {
        // Draws one ally in detail from top to bottom: portrait, name block, stat bars, deed
        // tiles, trait and ability chips, chronicle, then the action buttons along the bottom row.
        int color = Net.integer(e, "col", 0xC8A04A);
        String role = Net.string(e, "rid", "TANK");
        String state = Net.string(e, "state", "active");

        // Portrait: a live, mouse-tracking model on its own role colour.
        float pw = 76, ph = 98;
        portrait(c, e, x0, y0, x0 + pw, y0 + ph, color, role, state, mx, my, alpha);

        float nx = x0 + pw + 8;
        float nameY = y0 + 1;
        String name = Net.string(e, "name", "?");
        // The name colour is the ally's colour mixed 0.2 towards white and made opaque.
        c.text(name, nx, nameY, 1.25f, Ui.fade(Ui.opaque(Canvas.mix(color, 0xFFFFFF, 0.2f)), alpha), true);
        String epithet = Net.string(e, "epithet", "");
        // The epithet starts 5 px after the name, which is measured at its 1.25 draw scale.
        if (!epithet.isEmpty()) c.text(epithet, nx + c.textWidth(name) * 1.25f + 5, nameY + 3.2f, 0.75f, Ui.fade(Ui.GOLD, alpha), true);
        Icons.draw(c, Icons.role(role), nx, y0 + 13, 0.5f, color, alpha);
        String cls = Net.string(e, "cls", "") + "  \u00B7  " + Net.string(e, "role", "") + "  \u00B7  ";
        c.text(cls, nx + 10, y0 + 14.4f, 0.62f, Ui.fade(Ui.DIM, alpha), true);
        String title = Net.string(e, "title", "");
        if (!title.isEmpty()) c.text(title, nx + 10 + c.textWidth(cls) * 0.62f, y0 + 14.4f, 0.62f, Ui.fade(Ui.GOLD, alpha), true);
        c.text("\u201C" + Net.string(e, "headline", "") + "\u201D", nx, y0 + 23.5f, 0.6f, Ui.fade(0xFFD8C690, alpha), true);

        // Vitals.
        float bw = x1 - nx;
        // Unlike the list rows, hp and mhp are read here without defaults, so an ally entry is
        // expected to carry both. mhp is floored at 1 for the division.
        double hp = e.get("hp").getAsDouble(), mhp = Math.max(1, e.get("mhp").getAsDouble());
        float by = y0 + 33;
        statBar(c, Icons.HEART, "Health", String.format("%.0f / %.0f", hp, mhp), nx, by, bw,
                (float) (hp / mhp), Ui.GREEN,
                (int) Math.max(1, Math.min(16, Math.round(mhp / 10))), alpha);
        // xpNext is floored at 1, so a zero or missing value still gives a finite fraction.
        int xp = Net.integer(e, "xp", 0), xpNext = Math.max(1, Net.integer(e, "xpNext", 1));
        statBar(c, Icons.XP, "Level " + Net.integer(e, "lv", 1), xp + " / " + xpNext + " xp", nx, by + 13, bw,
                (float) xp / xpNext, Ui.BLUE, 1, alpha);
        int morale = Net.integer(e, "morale", 0);
        // Morale of 80 or more is gold, 26 to 79 is amber, and 25 or less is red. The bar treats
        // 100 as full.
        int moraleColor = morale >= 80 ? Ui.GOLD : morale > 25 ? 0xFFD49A3A : Ui.RED;
        statBar(c, Icons.FLAME, "Morale", morale + "  " + Net.string(e, "moraleState", ""), nx, by + 26, bw,
                morale / 100f, moraleColor, 4, alpha);

        // Ledger of deeds.
        JsonObject stats = e.getAsJsonObject("stats");
        // Each row is an icon, a count, a label and a hover text, in the order the tiles appear
        // from left to right. The casts below depend on this layout.
        Object[][] tiles = {
                {Icons.SKULL, Net.integer(stats, "kills", 0), "Kills", "Enemies this ally finished or helped finish."},
                {Icons.CROWN, Net.integer(stats, "bosses", 0), "Bosses", "Bosses slain."},
                {Icons.MELEE, Net.integer(stats, "bossFights", 0), "Boss fights", "Boss fights survived."},
                {Icons.DOWN, Net.integer(stats, "downs", 0), "Downed", "Times this ally went down."},
                {Icons.REVIVE, Net.integer(stats, "revives", 0), "Revives", "Band-mates this ally pulled back up."},
                {Icons.HEART, Net.integer(stats, "healing", 0), "Healed", "Health restored to the band."},
        };
        // Six tiles share the width left after five 3 px gaps, which is the 15 px taken off.
        float ty = by + 40, tw = (bw - 15) / 6f;
        for (int i = 0; i < tiles.length; i++) {
            float tx0 = nx + i * (tw + 3), tx1 = tx0 + tw;
            boolean hover = in(mx, my, tx0, ty, tx1, ty + 21);
            c.fill(tx0, ty, tx1, ty + 21, Ui.fade(hover ? 0xFF262434 : 0xFF14131C, alpha));
            c.rect(tx0, ty, tx1, ty + 21, Ui.fade(hover ? 0xAAE8B63E : 0x40C8A04A, alpha));
            Icons.draw(c, (Icons.Icon) tiles[i][0], tx0 + 3, ty + 3, 0.5f, Ui.GOLD, alpha);
            String v = String.valueOf(tiles[i][1]);
            c.text(v, tx1 - 3 - c.textWidth(v) * 0.75f, ty + 3.2f, 0.75f, Ui.fade(Ui.TEXT, alpha), true);
            c.centered((String) tiles[i][2], (tx0 + tx1) / 2, ty + 13.5f, 0.45f, Ui.fade(Ui.DIM, alpha), true);
            // A later hover in the same frame overwrites tip, and only one tooltip is drawn at the
            // end of render.
            if (hover) tip = new Tip((String) tiles[i][2], (String) tiles[i][3], Ui.GOLD);
        }

        // Traits and the ability: small chips, with the real description on hover.
        float cy = y0 + ph + 6, cx = x0;
        for (JsonElement t : e.getAsJsonArray("traits")) {
            JsonObject to = t.getAsJsonObject();
            String tn = Net.string(to, "n", "");
            float cw = c.textWidth(tn) * 0.58f + 8;
            boolean hover = in(mx, my, cx, cy, cx + cw, cy + 10);
            // The chip's returned x plus 3 px becomes the left edge of the next chip.
            cx = Ui.chip(c, cx, cy, tn, 0xB89AF0, hover, alpha) + 3;
            if (hover) tip = new Tip("Trait: " + tn, Net.string(to, "d", ""), 0xFFC9B7F0);
        }
        String ability = Net.string(e, "ability", "");
        if (!ability.isEmpty()) {
            // This chip is 10 px wider than a trait chip to make room for the role icon drawn
            // inside it.
            float cw = c.textWidth(ability) * 0.58f + 8 + 10;
            boolean hover = in(mx, my, cx, cy, cx + cw, cy + 10);
            c.fill(cx, cy, cx + cw, cy + 10, Ui.fade(hover ? 0xFF1E2A3C : 0xFF141A26, alpha));
            c.rect(cx, cy, cx + cw, cy + 10, Ui.fade(hover ? 0xFF9AD1FF : 0xFF5A86B8, alpha));
            Icons.draw(c, Icons.role(role), cx + 2, cy + 1, 0.5f, color, alpha);
            c.text(ability, cx + 12, cy + 2.6f, 0.58f, Ui.fade(0xFFBFE2FF, alpha), true);
            if (hover) tip = new Tip("Ability: " + ability, Net.string(e, "abilityText", ""), 0xFF9AD1FF);
        }
        // The location text is right-aligned to the pane edge on the chip row.
        c.text(Net.string(e, "where", ""), x1 - c.textWidth(Net.string(e, "where", "")) * 0.55f, cy + 2.8f, 0.55f,
                Ui.fade(0xFF706D82, alpha), true);

        // Chronicle of the ally's deeds.
        float chTop = cy + 14;
        // The chronicle stops 17 px above the bottom, leaving room for the action buttons at y1 -
        // 13.
        float chBot = y1 - 17;
        chronicle(c, e.getAsJsonArray("lines"), x0, chTop, x1, chBot, alpha);

        // Actions.
        String id = Net.string(e, "id", "");
        float by2 = y1 - 13;
        // Only camp, active and away get a left-hand action; downed and recovering allies show
        // only Dismiss.
        if (state.equals("camp")) action(c, "Summon", x0, by2, false, mx, my, alpha,
                () -> { send("summon", id); });
        else if (state.equals("active")) action(c, "Send to camp", x0, by2, false, mx, my, alpha,
                () -> { send("stow", id); });
        else if (state.equals("away")) action(c, "Recall", x0, by2, false, mx, my, alpha,
                () -> ClientFellowship.send(Net.message("recall")));
        // Dismiss needs two clicks on the same ally. The first stores the id and relabels the
        // button. The second sends the message and resets to the first row. Selecting another row
        // clears the pending id through select.
        boolean confirming = confirmDismiss.equals(id);
        String dismiss = confirming ? "Click again to dismiss" : "Dismiss";
        float dw = c.textWidth(dismiss) * 0.7f + 16;
        action(c, dismiss, x1 - dw, by2, true, mx, my, alpha, () -> {
            if (confirmDismiss.equals(id)) { send("dismiss", id); confirmDismiss = ""; selected = 0; }
            else confirmDismiss = id;
        });
    }

    /**
     * Paints a backdrop tinted by the ally's colour, then either a live entity model or a role
     * icon with a state caption. It finishes with the border, a level badge and, for a downed
     * ally, a pulsing red outline.
     */
    private void portrait(Canvas c, JsonObject e, float x0, float y0, float x1, float y1, int color,
            String role, String state, double mx, double my, float alpha) {
        // The ally's own colour washes the backdrop.
        c.fill(x0 - 0.5f, y0 - 0.5f, x1 + 0.5f, y1 + 0.5f, Ui.fade(0xFF050507, alpha));
        c.gradient(x0, y0, x1, y1, Ui.fade(Ui.opaque(Canvas.mix(color, 0x0A0B13, 0.68f)), alpha), Ui.fade(0xFF07070C, alpha));
        // Faint stacked bands of the lightened colour near the foot.
        float fx = (x0 + x1) / 2;
        // Six bands get narrower upwards, with half-widths from 0.42 to 0.17 of the portrait
        // width. Their alpha rises from 0.05 to 0.30 of the panel alpha.
        for (int k = 0; k < 6; k++) {
            float f = 0.42f - k * 0.05f, ry = y1 - 13 + k * 0.6f;
            float hw = (x1 - x0) * f;
            c.fill(fx - hw, ry, fx + hw, y1 - 12.4f + k * 0.6f,
                    Ui.fade(Ui.opaque(Canvas.mix(color, 0xFFFFFF, 0.2f)), alpha * 0.05f * (k + 1)));
        }

        int eid = Net.integer(e, "eid", -1);
        boolean drawn = false;
        // The model is attempted only for a non-negative entity id and once alpha passes 0.9.
        // While the panel or selection is still fading in, the icon fallback is shown instead.
        if (eid >= 0 && alpha > 0.9f) {
            c.scissor((int) x0 + 1, (int) y0 + 1, (int) x1 - 1, (int) y1 - 1);
            drawn = c.entity(eid, (int) x0 + 1, (int) y0 + 4, (int) x1 - 1, (int) y1 - 6, (float) mx, (float) my);
            c.endScissor();
        }
        // The fallback also runs when c.entity reports it drew nothing.
        if (!drawn) {
            // No model could be drawn: show the role icon and a state caption instead.
            float s = 40;
            Icons.draw(c, Icons.role(role), fx - s / 2, (y0 + y1) / 2 - s / 2 - 8, s / 16f, color, alpha * 0.85f);
            String caption = switch (state) {
                case "camp" -> "AT CAMP";
                case "away" -> "AWAY";
                case "recovering" -> "RECOVERING";
                default -> "";
            };
            if (!caption.isEmpty()) {
                Icons.draw(c, Icons.CAMP, fx - 6, y1 - 30, 0.75f, 0, alpha);
                c.centered(caption, fx, y1 - 18, 0.5f, Ui.fade(Ui.DIM, alpha), true);
            }
        }
        c.rect(x0, y0, x1, y1, Ui.fade(Ui.opaque(color), alpha));
        c.rect(x0 + 1.5f, y0 + 1.5f, x1 - 1.5f, y1 - 1.5f, Ui.fade(0x30FFFFFF, alpha));

        // Level badge standing over the foot of the portrait.
        String lv = String.valueOf(Net.integer(e, "lv", 1));
        float bw = c.textWidth(lv) * 0.7f + 12;
        float bx = fx - bw / 2, by = y1 - 6;
        c.fill(bx - 0.5f, by - 0.5f, bx + bw + 0.5f, by + 11.5f, Ui.fade(0xFF050507, alpha));
        c.gradient(bx, by, bx + bw, by + 11, Ui.fade(0xFF4A3812, alpha), Ui.fade(0xFF221806, alpha));
        c.rect(bx, by, bx + bw, by + 11, Ui.fade(Ui.GOLD, alpha));
        c.centered(lv, fx, by + 2.4f, 0.7f, Ui.fade(Ui.GOLD_HI, alpha), true);

        if (state.equals("downed")) {
            float p = Ui.pulse(0.8f);
            // The downed outline pulses from 0.4 to 0.9 opacity on its own and is not scaled by
            // the panel alpha.
            c.rect(x0, y0, x1, y1, Ui.fade(0xFFFF5A50, 0.4f + 0.5f * p));
            c.centered("DOWNED", fx, y0 + 5, 0.6f, Ui.fade(0xFFFF8A80, alpha), true);
        }
    }

    /**
     * Draws an icon, a label on the left and a value right-aligned to w, with the segmented bar
     * 6.5 px below them.
     */
    private static void statBar(Canvas c, Icons.Icon icon, String label, String value, float x, float y,
            float w, float frac, int color, int segments, float alpha) {
        Icons.draw(c, icon, x, y - 0.5f, 7f / 16f, 0, alpha);
        c.text(label, x + 9, y, 0.55f, Ui.fade(Ui.DIM, alpha), true);
        c.text(value, x + w - c.textWidth(value) * 0.55f, y, 0.55f, Ui.fade(Ui.TEXT, alpha), true);
        Ui.bar(c, x, y + 6.5f, w, 4f, frac, 0, color, segments, alpha);
    }

    /** The chronicle: a ledger with each entry's day set in gold, wrapped so nothing is cut. */
    private void chronicle(Canvas c, JsonArray lines, float x0, float y0, float x1, float y1, float alpha) {
        c.text("CHRONICLE", x0, y0, 0.6f, Ui.fade(Ui.GOLD, alpha), true);
        Ui.rule(c, x0 + c.textWidth("CHRONICLE") * 0.6f + 6, x1, y0 + 2.5f, alpha * 0.8f);
        float top = y0 + 8, bot = y1;
        Ui.inset(c, x0, top, x1, bot, 0x30C8A04A, alpha);

        float scale = 0.6f, lineH = 7.5f, textX = x0 + 16;
        // Wrap every entry into rows, newest first; only an entry's first row carries its day.
        List<String[]> rows = new ArrayList<>();
        // Walks the array backwards so the newest entry is listed first.
        for (int i = lines.size() - 1; i >= 0; i--) {
            String text = lines.get(i).getAsString();
            String stamp = "";
            int colon = text.indexOf(':');
            // A "Day N: text" entry is split into a stamp and its text: "Day 12: Found gold" gives
            // stamp "12" and text "Found gold". Other entries keep an empty stamp.
            if (text.startsWith("Day ") && colon > 0) {
                stamp = text.substring(4, colon);
                text = text.substring(colon + 1).trim();
            }
            // The wrap width is the space right of the text column less 4 px, divided by the 0.6
            // draw scale.
            List<String> wrapped = c.wrap(text, (int) ((x1 - textX - 4) / scale));
            for (int k = 0; k < wrapped.size(); k++)
                rows.add(new String[]{k == 0 ? stamp : null, wrapped.get(k)});
        }
        float inner = bot - top - 4;
        // The chronicle scroll is clamped here rather than in mouseScrolled, so the wheel may
        // overshoot until the next frame.
        float maxScroll = Math.max(0, rows.size() * lineH - inner);
        scroll = Math.max(0, Math.min(scroll, maxScroll));

        c.scissor((int) x0 + 1, (int) top + 1, (int) x1 - 1, (int) bot - 1);
        // The ledger's spine.
        float lineX = x0 + 7;
        c.fill(lineX - 0.25f, top + 2, lineX + 0.25f, bot - 2, Ui.fade(0x55C8A04A, alpha));
        float y = top + 3 - scroll;
        for (String[] row : rows) {
            // Rows wholly outside the inset are skipped; the scissor trims the ones that are
            // partly visible.
            if (y > top - lineH && y < bot) {
                if (row[0] != null) {
                    Ui.diamond(c, lineX, y + 2.6f, 1, 1.2f, Ui.fade(Ui.GOLD, alpha));
                    // An entry without a day prefix still gets its diamond but no gold stamp.
                    if (!row[0].isEmpty()) {
                        String stamp = "Day " + row[0];
                        c.text(stamp, textX, y, scale, Ui.fade(Ui.GOLD, alpha), true);
                        // The text is offset by the stamp plus two spaces, measured at the draw
                        // scale.
                        c.text(row[1], textX + c.textWidth(stamp + "  ") * scale, y, scale, Ui.fade(0xFFDDD6C4, alpha), true);
                    } else {
                        c.text(row[1], textX, y, scale, Ui.fade(0xFFDDD6C4, alpha), true);
                    }
                } else {
                    c.text(row[1], textX, y, scale, Ui.fade(0xFFDDD6C4, alpha), true);
                }
            }
            y += lineH;
        }
        c.endScissor();
        // The placeholder is drawn after the scissor ends, only when no entry produced any row.
        if (rows.isEmpty()) c.text("Nothing written yet. Go and make history.", textX, top + 4, scale,
                Ui.fade(0xFF706D82, alpha), true);
    }

    /**
     * Draws a fallen entry: a grey, static portrait with the role icon and a skull, the name,
     * class, level, day and cause of death, then the shared chronicle below.
     */
    private void renderFallen(Canvas c, JsonObject e, float x0, float y0, float x1, float y1, float alpha) {
        int color = Net.integer(e, "col", 0xC8A04A);
        String role = Net.string(e, "rid", "TANK");
        float pw = 76, ph = 70;
        c.fill(x0 - 0.5f, y0 - 0.5f, x0 + pw + 0.5f, y0 + ph + 0.5f, Ui.fade(0xFF050507, alpha));
        c.gradient(x0, y0, x0 + pw, y0 + ph, Ui.fade(0xFF1A1A22, alpha), Ui.fade(0xFF07070C, alpha));
        Icons.draw(c, Icons.role(role), x0 + pw / 2 - 18, y0 + 10, 36f / 16f, 0x8A8698, alpha * 0.7f);
        Icons.draw(c, Icons.SKULL, x0 + pw / 2 - 6, y0 + ph - 18, 0.75f, 0, alpha);
        c.rect(x0, y0, x0 + pw, y0 + ph, Ui.fade(0xFF5A566A, alpha));

        float nx = x0 + pw + 8;
        c.text(Net.string(e, "name", "?"), nx, y0 + 1, 1.25f,
                Ui.fade(Ui.opaque(Canvas.mix(color, 0xFFFFFF, 0.3f)), alpha), true);
        c.text(Net.string(e, "cls", "") + "  \u00B7  Level " + Net.integer(e, "lv", 1), nx, y0 + 15, 0.62f, Ui.fade(Ui.DIM, alpha), true);
        c.text("Fell on day " + Net.integer(e, "day", 0) + " to " + Net.string(e, "cause", "an enemy") + ".", nx, y0 + 25, 0.62f, Ui.fade(0xFFFF9A8E, alpha), true);
        c.text("\u201C" + Net.string(e, "headline", "") + "\u201D", nx, y0 + 35, 0.6f, Ui.fade(0xFFD8C690, alpha), true);
        c.text("Remembered.", nx, y0 + 50, 0.6f, Ui.fade(0xFF706D82, alpha), true);

        chronicle(c, e.getAsJsonArray("lines"), x0, y0 + ph + 8, x1, y1, alpha);
    }

    private void footer(Canvas c, JsonObject root, float alpha) {
        // The footer sits 14 px above the panel bottom, using the bounds stored by render.
        float y = py1 - 14;
        String oid = Net.string(root, "oid", "follow");
        Icons.draw(c, Icons.order(oid), px0 + 8, y - 0.5f, 9f / 16f, 0, alpha);
        String text = Net.string(root, "order", "Follow") + "  \u00B7  " + Net.string(root, "formation", "Line");
        c.text(text, px0 + 20, y + 1.5f, 0.6f, Ui.fade(0xFFD8D2C2, alpha), true);
        String keys = "Hold G: command wheel  \u00B7  U: roster";
        c.text(keys, px0 + 20 + c.textWidth(text) * 0.6f + 12, y + 1.5f, 0.55f, Ui.fade(0xFF706D82, alpha), true);

        int regalia = Net.integer(root, "regalia", 0);
        // Right-hand badges stack leftwards: after the permadeath badge, right moves past it plus
        // a 6 px gap.
        float right = px1 - 8;
        if (root.has("permadeath") && root.get("permadeath").getAsBoolean()) {
            String p = "PERMADEATH";
            float pw = c.textWidth(p) * 0.55f + 8;
            c.fill(right - pw, y - 0.5f, right, y + 9, Ui.fade(0xFF3A1010, alpha));
            c.rect(right - pw, y - 0.5f, right, y + 9, Ui.fade(Ui.RED, alpha));
            c.text(p, right - pw + 4, y + 1.8f, 0.55f, Ui.fade(0xFFFF8A80, alpha), true);
            right -= pw + 6;
        }
        if (regalia > 0) {
            // The regalia count is shown over a fixed total of 4, and only when it is above zero.
            String r = "Gilded Regalia " + regalia + "/4";
            c.text(r, right - c.textWidth(r) * 0.55f, y + 1.8f, 0.55f, Ui.fade(Ui.GOLD, alpha), true);
        }
    }

    // ---------------------------------------------------------- buttons

    private float px0, py0, px1, py1;

    private void action(Canvas c, String label, float x, float y, boolean danger, double mx, double my,
            float alpha, Runnable run) {
        float w = c.textWidth(label) * 0.7f + 16;
        boolean hover = in(mx, my, x, y, x + w, y + 13);
        // The button is registered with the bounds returned by Ui.button, so the click area
        // matches what was drawn rather than the width estimated above.
        float[] b = Ui.button(c, x, y, label, hover, danger, alpha);
        buttons.add(new Button(b[0], b[1], b[2], b[3], run));
    }

    /**
     * Sends a message of the given type carrying the ally id.
     */
    private void send(String type, String id) {
        JsonObject m = Net.message(type);
        m.addProperty("id", id);
        ClientFellowship.send(m);
        // Resetting to -1000 makes the next tick's elapsed test pass for any ordinary game time.
        lastRequest = -1000; // and now ask again, rather than wait out the clock
    }

    /**
     * Only the left button is handled. Buttons are tested from last added to first, so later-drawn
     * regions take the click. A left click outside the panel closes the view, and one inside it
     * that misses every button returns false.
     */
    public boolean mouseClicked(double x, double y, int button) {
        if (button != 0) return false;
        for (int i = buttons.size() - 1; i >= 0; i--) {
            if (buttons.get(i).hit(x, y)) {
                host.click();
                buttons.get(i).action.run();
                return true;
            }
        }
        if (x < px0 || x > px1 || y < py0 || y > py1) {
            host.close();
            return true;
        }
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double amount) {
        // The pointer decides which surface scrolls: the roster list or the chronicle.
        if (mouseX < listX1) listScroll -= (float) amount * 26;
        else scroll -= (float) amount * 15;
        return true;
    }

    /**
     * The edges are inclusive, so a point on the border counts as inside.
     */
    private static boolean in(double mx, double my, float x0, float y0, float x1, float y1) {
        return mx >= x0 && mx <= x1 && my >= y0 && my <= y1;
    }

    /**
     * A click region with inclusive edges and the action that mouseClicked runs on a hit.
     */
    private record Button(float x0, float y0, float x1, float y1, Runnable action) {
        boolean hit(double x, double y) { return x >= x0 && x <= x1 && y >= y0 && y <= y1; }
    }

    private record Tip(String title, String body, int color) {}
}
