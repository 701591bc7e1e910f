/*
 * Describes four warband formations and turns a band into slot offsets around an anchor. A caller
 * sorts members with `order`, which yields ids front to back by role rank. It passes the matching
 * roles, in that same order, to `offsets`, which returns one right/forward offset per member.
 * `Offset.toWorld` then rotates each offset by the anchor's yaw into world X/Z. The id is the text
 * form used by `parse`, and `next` cycles through the formations in declaration order.
 */
package tn.nightbeam.better_with_gold.core;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * How the warband arranges itself around its anchor (the owner or the Warbanner).
 *
 * <p>Offsets are in the anchor's own frame: {@code right} to its right hand, {@code forward} the way it
 * faces. Slots are {@link #SPACING} blocks apart.</p>
 */
public enum Formation {
    /**
     * The declaration order is the order `next` cycles through.
     */
    LINE("line", "Line"),
    WEDGE("wedge", "Wedge"),
    SHIELD_WALL("shield_wall", "Shield Wall"),
    CIRCLE("circle", "Circle");

    /** Blocks between neighbouring slots. */
    static final double SPACING = 2.0;

    private final String id;
    private final String label;

    Formation(String id, String label) {
        this.id = id;
        this.label = label;
    }

    public String id() {
        return id;
    }

    public String label() {
        return label;
    }

    /** The formation with this id, or {@code fallback} (which may be null) for null or unknown ids. */
    public static Formation parse(String id, Formation fallback) {
        // `f.id` is never null, so a null `id` simply fails every `equals` and falls through to
        // `fallback`.
        for (Formation f : values()) {
            if (f.id.equals(id)) {
                return f;
            }
        }
        return fallback;
    }

    /** The next formation, wrapping from the last back to the first. */
    public Formation next() {
        // The modulo wraps around, so CIRCLE (ordinal 3 of 4) gives (3 + 1) % 4 = 0, which is
        // LINE.
        return values()[(ordinal() + 1) % values().length];
    }

    /** The members' ids in formation order: by role rank, front to back, then by id text so ties stay put. */
    public static <T> List<T> order(List<Member<T>> members) {
        // Sorts a copy, so the caller's list keeps its order.
        List<Member<T>> sorted = new ArrayList<>(members);
        // Sorts on `rank()` rather than ordinal, because Role declares CASTER after HEALER but
        // ranks it ahead. The id text breaks ties so equal roles always come out in the same
        // order.
        sorted.sort(Comparator.<Member<T>>comparingInt(m -> m.role().rank())
                .thenComparing(m -> String.valueOf(m.id())));
        List<T> out = new ArrayList<>();
        for (Member<T> m : sorted) {
            out.add(m.id());
        }
        return out;
    }

    /**
     * One offset per role, in the same order; roles are expected in formation order.
     *
     * <ul>
     *   <li>Line: one rank abreast, 2 blocks behind the anchor, filled from the centre outward.</li>
     *   <li>Wedge: the first member at the point 2 blocks ahead, then pairs, each 2 blocks further back
     *   and 2 blocks wider.</li>
     *   <li>Shield Wall: tanks and melee in a rank 2 blocks ahead, everyone else in a rank 2 behind.</li>
     *   <li>Circle: evenly spaced on a ring around the anchor, the first member straight ahead; the
     *   radius grows with the band so slots stay about 2 blocks apart, but is never under 2.5.</li>
     * </ul>
     */
    public List<Offset> offsets(List<Role> roles) {
        // An empty role list gives an empty offset list in every case. CIRCLE never divides by
        // zero, because its loop does not run when n is 0.
        int n = roles.size();
        List<Offset> out = new ArrayList<>();
        switch (this) {
            case LINE -> {
                for (int i = 0; i < n; i++) {
                    out.add(new Offset(centreOut(i) * SPACING, -SPACING));
                }
            }
            case WEDGE -> {
                for (int i = 0; i < n; i++) {
                    // Member 0 takes row 0 with side 0, giving (0, 2). Member 1 takes row 1 on the
                    // right, giving (2, 0). Member 2 takes row 1 on the left, giving (-2, 0).
                    // Member 3 takes row 2 on the right, giving (4, -2).
                    int row = (i + 1) / 2;
                    int side = i == 0 ? 0 : (i % 2 == 1 ? 1 : -1);
                    out.add(new Offset(side * row * SPACING, SPACING - row * SPACING));
                }
            }
            case SHIELD_WALL -> {
                int front = 0;
                int back = 0;
                for (Role r : roles) {
                    // Front and back ranks keep separate counters, so each rank is filled from its
                    // own centre outward.
                    boolean inFront = r == Role.TANK || r == Role.MELEE;
                    int slot = inFront ? front++ : back++;
                    out.add(new Offset(centreOut(slot) * SPACING, inFront ? SPACING : -SPACING));
                }
            }
            case CIRCLE -> {
                // The band's length along the ring, n × 2 blocks, divided by 2π gives the radius.
                // Six members give 1.91, which is raised to 2.5. Ten members give about 3.18.
                double radius = Math.max(2.5, n * SPACING / (2 * Math.PI));
                for (int i = 0; i < n; i++) {
                    // At i = 0 the angle is 0, so sin gives right 0 and cos gives the full radius
                    // forward.
                    double a = 2 * Math.PI * i / n;
                    out.add(new Offset(Math.sin(a) * radius, Math.cos(a) * radius));
                }
            }
        }
        return out;
    }

    /** 0, 1, -1, 2, -2, ...: the i-th slot of a rank filled from its centre outward. */
    private static int centreOut(int i) {
        // Odd i goes to the right: i = 1 gives 1 and i = 3 gives 2. Even i goes to the left: i = 2
        // gives -1 and i = 4 gives -2.
        return i % 2 == 1 ? (i + 1) / 2 : -(i / 2);
    }

    /** One band member for {@link #order}. */
    public record Member<T>(T id, Role role) {}

    /** A slot relative to the anchor, in blocks: {@code right} of it and {@code forward} of it. */
    public record Offset(double right, double forward) {
        /**
         * The offset in world axes, {@code {dx, dz}}, for an anchor facing {@code yaw} degrees.
         * Minecraft yaw: 0 faces +Z and 90 faces -X, so at yaw 0 "right" is -X.
         */
        public double[] toWorld(float yaw) {
            double r = Math.toRadians(yaw);
            double sin = Math.sin(r);
            double cos = Math.cos(r);
            // At yaw 0, sin is 0 and cos is 1, so dx = -right and dz = forward. At yaw 90, sin is
            // 1 and cos is 0, so dx = -forward and dz = -right, which means forward points along
            // -X.
            return new double[]{-forward * sin - right * cos, forward * cos - right * sin};
        }
    }
}
