/*
 * Draws the radial command wheel and turns the aimed-at slice into a server message. Each render
 * measures frame time, eases the wheel open, picks the hovered slice from the cursor's angle
 * around the center, and animates each slice's lift toward it before drawing. commit reads only
 * the hovered index left by the latest render, so it sends nothing until a render has set a slice.
 * The current order and formation text come from ClientFellowship, which also sends the message.
 */
package tn.nightbeam.better_with_gold.client;

import com.google.gson.JsonObject;

import java.util.List;

import tn.nightbeam.better_with_gold.net.Net;

/**
 * Command wheel drawing — textured slices that lift as you aim, icons and
 * labels, and an eased open. The highlighted slice is sent by {@link #commit}.
 * All drawing goes through the {@link Canvas}.
 */
public final class WheelView {

    /**
     * A wheel entry: type picks the message kind and value its payload; recall carries no value.
     */
    public record Option(String label, String hint, String type, String value) {}

    /**
     * Array order sets slice placement: index 0 sits straight up and later entries follow
     * clockwise in equal steps.
     */
    public static final Option[] OPTIONS = {
        new Option("Follow", "Formation around you", "order", "follow"),
        new Option("Charge", "Attack every enemy near you", "order", "charge"),
        new Option("Focus", "Everyone hits your target", "order", "focus"),
        new Option("Hold", "Defend where they stand", "order", "hold"),
        new Option("Fall back", "Regroup on you, no attacking", "order", "fall_back"),
        new Option("Guard banner", "Hold formation at the Warbanner", "order", "guard_banner"),
        new Option("Formation", "Line, Wedge, Shield Wall, Circle", "formation", "next"),
        new Option("Recall", "Bring stray allies to you", "recall", ""),
    };

    // Wheel proportions as fractions of the wheel's half-size.
    private static final float SLICE_OUTER = 0.90F;
    private static final float SLICE_INNER = 0.36F;
    private static final float HUB = 0.33F;

    /**
     * Target entity id sent with a focus order.
     */
    private final int focusId;
    private final String focusName;
    /**
     * Opening time in nanoseconds, the origin of the open animation.
     */
    private final long opened = System.nanoTime();
    /**
     * Per-slice hover animation, from 0 at rest to 1 fully lifted, one entry per option.
     */
    private final float[] lift = new float[OPTIONS.length];
    private int hovered = -1;
    private long lastFrame;

    public WheelView(int focusId, String focusName) {
        this.focusId = focusId;
        this.focusName = focusName;
    }

    public void render(Canvas c, double mouseX, double mouseY) {
        long now = System.nanoTime();
        // Seconds since the last frame; zero on the first frame and capped at 0.1 so a stall
        // cannot jump the animations.
        float dt = lastFrame == 0L ? 0.0F : Math.min((now - lastFrame) / 1e9F, 0.1F);
        lastFrame = now;
        // Eases over 0.16 seconds: at 0.08 s, t is 0.5, u is 0.5, and open is 1 - 0.125 = 0.875.
        float open = Ui.ease((now - opened) / 1e9F / 0.16F);
        float cx = c.width() / 2.0F;
        float cy = c.height() / 2.0F;
        double dx = mouseX - cx;
        double dy = mouseY - cy;

        // On a 320 by 240 GUI the radius is 240 * 0.36 = 86.4, under the 104 cap.
        float radius = Math.min(104.0F, Math.min(c.width(), c.height()) * 0.36F); // GUI units
        float scale = radius / SLICE_OUTER;
        // The wheel grows from 86% of full size to full size as it opens.
        float half = scale * (0.86F + 0.14F * open);
        // Anything inside 80% of the inner slice edge counts as the center, where no slice is
        // hovered.
        hovered = Math.hypot(dx, dy) < half * SLICE_INNER * 0.8F ? -1 : index(dx, dy);

        // Darkening veil over the world.
        c.fill(0.0F, 0.0F, c.width(), c.height(), Ui.fade(0x66000000, open));
        c.gradient(0.0F, 0.0F, c.width(), c.height() * 0.5F, Ui.fade(0x40000000, open), 0);
        c.gradient(0.0F, c.height() * 0.5F, c.width(), c.height(), 0, Ui.fade(0x40000000, open));

        // The ring, then each slice cross-fading to its hover texture as it lifts.
        c.textureRotated("wheel_ring", cx, cy, half * 2, half * 2, 0.0F, Ui.fade(0xFFFFFFFF, open));
        String current = ClientFellowship.orderId();
        for (int i = 0; i < OPTIONS.length; i++) {
            boolean on = i == hovered;
            // Moves lift toward 1 for the hovered slice and toward 0 for the others; with dt 0.05
            // each step covers 0.8 of the remaining gap.
            lift[i] += ((on ? 1 : 0) - lift[i]) * Math.min(1.0F, dt * 16.0F);
            double a = angle(i);
            float push = 4.0F * lift[i];
            // Sine for x and negative cosine for y put angle 0 straight up and turn clockwise on
            // screen.
            float sx = cx + (float) Math.sin(a) * push;
            float sy = cy - (float) Math.cos(a) * push;
            float deg = (float) Math.toDegrees(a);
            // The normal and hover textures cross-fade, so their alphas always sum to the open
            // factor.
            c.textureRotated("wheel_sector", sx, sy, half * 2, half * 2, deg, Ui.fade(0xFFFFFFFF, open * (1.0F - lift[i])));
            if (lift[i] > 0.01F) {
                c.textureRotated("wheel_sector_hover", sx, sy, half * 2, half * 2, deg, Ui.fade(0xFFFFFFFF, open * lift[i]));
            }
        }

        // Labels and icons ride their slices outward as they lift.
        for (int i = 0; i < OPTIONS.length; i++) {
            Option o = OPTIONS[i];
            boolean on = i == hovered;
            double a = angle(i);
            // Halfway between the slice's inner and outer edges, pushed out 4 units when fully
            // lifted.
            float mid = half * (SLICE_INNER + SLICE_OUTER) / 2.0F + 4.0F * lift[i];
            float ox = cx + (float) Math.sin(a) * mid;
            float oy = cy - (float) Math.cos(a) * mid;
            float size = 16.0F + 3.0F * lift[i];
            // Only order options can be active, and only when their value matches the current
            // order id.
            boolean active = o.type().equals("order") && o.value().equals(current);
            Icons.draw(c, Icons.order(o.type().equals("order") ? o.value()
                    : o.type().equals("formation") ? "formation" : "recall"),
                    ox - size / 2.0F, oy - size / 2.0F - 5.0F, size / 16.0F, 0, open);
            int labelColor = on ? Ui.GOLD_HI : active ? Ui.GOLD : 0xFFE6E2D6;
            c.centered(o.label(), ox, oy + 5.5F + 1.5F * lift[i], 0.62F, Ui.fade(labelColor, open), true);
            if (o.type().equals("formation")) {
                c.centered(ClientFellowship.formation(), ox, oy + 12.5F + 1.5F * lift[i],
                        0.48F, Ui.fade(Ui.DIM, open), true);
            } else if (active) {
                Ui.diamond(c, ox, oy + 14.0F + 1.5F * lift[i], 2, 0.8F, Ui.fade(Ui.GOLD, open));
            }
        }

        // Hub, a pointer toward the cursor, and the center text.
        float hub = half * HUB;
        c.textureRotated("wheel_hub", cx, cy, half * 2, half * 2, 0.0F, Ui.fade(0xFFFFFFFF, open));
        // The pointer shows when a slice is hovered or the cursor leaves the central 60% of the
        // hub.
        if (hovered >= 0 || Math.hypot(dx, dy) > hub * 0.6F) {
            float deg = (float) Math.toDegrees(Math.atan2(dx, -dy));
            c.textureRotated("wheel_pointer", cx, cy, half * 2, half * 2, deg, Ui.fade(0xFFFFFFFF, open));
        }
        hubText(c, cx, cy, hub, open);
        c.centered("Let go to give the order  \u00B7  click works too",
                cx, Math.max(4.0F, cy - half * 0.98F - 12.0F), 0.55F, Ui.fade(0xC0D8D2C2, open), true);
    }

    private void hubText(Canvas c, float cx, float cy, float hub, float alpha) {
        if (hovered < 0) {
            c.centered("WARBAND", cx, cy - hub * 0.62F, 0.5F, Ui.fade(Ui.GOLD, alpha), true);
            Icons.draw(c, Icons.order(ClientFellowship.orderId()), cx - 7.0F, cy - hub * 0.42F, 0.875F, 0, alpha);
            c.centered(ClientFellowship.order(), cx, cy + hub * 0.06F, 0.78F, Ui.fade(Ui.TEXT, alpha), true);
            c.centered(ClientFellowship.formation(), cx, cy + hub * 0.32F, 0.55F, Ui.fade(Ui.DIM, alpha), true);
            int n = ClientFellowship.party().size();
            c.centered(n + (n == 1 ? " ally" : " allies") + " in the field",
                    cx, cy + hub * 0.52F, 0.45F, Ui.fade(Ui.MUTED, alpha), true);
        } else {
            Option o = OPTIONS[hovered];
            c.centered(o.label().toUpperCase(), cx, cy - hub * 0.5F, 0.7F, Ui.fade(Ui.GOLD_HI, alpha), true);
            String hint = o.hint();
            // Focus names its target, or asks for one when the name is empty.
            if (o.value().equals("focus")) {
                hint = focusName.isEmpty() ? "Look at an enemy first" : "Everyone attacks " + focusName;
            }
            // Wrap width is in unscaled text units, so the 1.55-hub span is divided by the 0.55
            // draw scale.
            List<String> lines = c.wrap(hint, (int) (hub * 1.55F / 0.55F));
            float y = cy - hub * 0.18F;
            for (String line : lines) {
                c.centered(line, cx, y, 0.55F, Ui.fade(0xFFDDD8CA, alpha), true);
                y += 7.0F;
            }
        }
    }

    private static double angle(int i) {
        return Math.PI * 2.0 * i / OPTIONS.length;
    }

    private static int index(double dx, double dy) {
        double a = Math.atan2(dx, -dy);
        if (a < 0) a += Math.PI * 2.0;
        // Rounds to the nearest slice center; the modulo folds angles near a full turn back to
        // slice 0. For example, 350 degrees with eight options gives 7.78, which rounds to 8 and
        // becomes 0.
        return (int) Math.round(a / (Math.PI * 2.0 / OPTIONS.length)) % OPTIONS.length;
    }

    /** Send the highlighted option to the server. Returns {@code false} when nothing is highlighted. */
    public boolean commit() {
        // Nothing highlighted, including the central dead zone, means no message is sent.
        if (hovered < 0) return false;
        Option o = OPTIONS[hovered];
        JsonObject msg = Net.message(o.type());
        if (o.type().equals("order")) {
            msg.addProperty("o", o.value());
            // Only the focus order carries the target id; other orders send just the order name.
            if (o.value().equals("focus")) msg.addProperty("id", focusId);
        } else if (o.type().equals("formation")) {
            msg.addProperty("f", o.value());
        }
        ClientFellowship.send(msg);
        return true;
    }
}
