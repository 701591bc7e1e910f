/*
 * Covers parsing and labels for orders, roles and formations, the front-to-back sorting of a band,
 * and the horizontal offsets each formation gives its members, including their turn into world
 * coordinates by the anchor's yaw.
 */
package tn.nightbeam.better_with_gold.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class OrdersAndFormationsTest {

    @Test
    void ordersParseTheClientIdsAndOnlyGuardingOrdersStayPut() {
        // Every order round-trips through its id, and exactly HOLD and GUARD_BANNER report that
        // they do not travel.
        for (Order o : Order.values()) {
            assertEquals(o, Order.parse(o.id(), null));
            assertEquals(o == Order.HOLD || o == Order.GUARD_BANNER, !o.travels(), o.id());
        }
        assertEquals("fall_back", Order.FALL_BACK.id());
        assertEquals("Guard banner", Order.GUARD_BANNER.label());
        // The second argument is what a null id yields; "retreat" matches no order, and with a
        // null fallback the result is null.
        assertNull(Order.parse("retreat", null));
        assertEquals(Order.FOLLOW, Order.parse(null, Order.FOLLOW));
    }

    @Test
    void rolesParseAnyCaseAndAMisspeltClassRoleBecomesMelee() {
        assertEquals(Role.HEALER, Role.parse("healer", null));
        AllyClass c = new AllyClass();
        // A role string that matches nothing, like this misspelling, falls back to MELEE rather
        // than failing.
        c.role = "TANKK";
        assertEquals(Role.MELEE, c.role());
        assertTrue(Role.TANK.rank() < Role.MELEE.rank() && Role.MELEE.rank() < Role.RANGED.rank()
                && Role.RANGED.rank() < Role.CASTER.rank() && Role.CASTER.rank() < Role.HEALER.rank());
        assertEquals("Caster", Role.CASTER.label());
    }

    @Test
    void formationsParseAndCycle() {
        assertEquals(Formation.SHIELD_WALL, Formation.parse("shield_wall", null));
        assertEquals("Shield Wall", Formation.SHIELD_WALL.label());
        assertNull(Formation.parse("square", null));
        // next cycles in a fixed order, CIRCLE then LINE then WEDGE.
        assertEquals(Formation.LINE, Formation.CIRCLE.next());
        assertEquals(Formation.WEDGE, Formation.LINE.next());
    }

    @Test
    void orderPutsTheBandFrontToBackByRoleThenId() {
        List<Formation.Member<String>> band = List.of(
                new Formation.Member<>("h", Role.HEALER), new Formation.Member<>("m2", Role.MELEE),
                new Formation.Member<>("t", Role.TANK), new Formation.Member<>("r", Role.RANGED),
                new Formation.Member<>("m1", Role.MELEE), new Formation.Member<>("c", Role.CASTER));
        // Sorted by role rank, tank first and healer last, with the two melee members ordered by
        // id, so m1 comes before m2 whatever their input order.
        assertEquals(List.of("t", "m1", "m2", "r", "c", "h"), Formation.order(band));
    }

    @Test
    void everyFormationGivesOneDistinctHorizontalSlotPerMember() {
        List<Role> roles = List.of(Role.TANK, Role.MELEE, Role.RANGED, Role.CASTER, Role.HEALER, Role.HEALER);
        for (Formation f : Formation.values()) {
            List<Formation.Offset> offsets = f.offsets(roles);
            assertEquals(roles.size(), offsets.size(), f.id());
            for (int i = 0; i < offsets.size(); i++) {
                for (int j = i + 1; j < offsets.size(); j++) {
                    Formation.Offset a = offsets.get(i);
                    Formation.Offset b = offsets.get(j);
                    // Each pair of slots must lie at least 1.9 blocks apart on the ground plane,
                    // so no two members share a spot, even with the repeated healer role.
                    assertTrue(Math.hypot(a.right() - b.right(), a.forward() - b.forward()) >= 1.9, f.id());
                }
            }
        }
        assertTrue(Formation.LINE.offsets(List.of()).isEmpty());
    }

    @Test
    void shapesPutTheFrontRoleAheadAndTheLineBehind() {
        List<Role> roles = List.of(Role.TANK, Role.MELEE, Role.HEALER);
        List<Formation.Offset> wall = Formation.SHIELD_WALL.offsets(roles);
        assertTrue(wall.get(0).forward() > 0 && wall.get(1).forward() > 0 && wall.get(2).forward() < 0);
        List<Formation.Offset> wedge = Formation.WEDGE.offsets(roles);
        assertEquals(new Formation.Offset(0, 2), wedge.get(0));
        assertEquals(wedge.get(1).forward(), wedge.get(2).forward());
        assertEquals(-wedge.get(1).right(), wedge.get(2).right());
        // In LINE every member stands 2 blocks behind the anchor, while in WEDGE the tip stands 2
        // ahead and the next two mirror each other across the centre.
        for (Formation.Offset o : Formation.LINE.offsets(roles)) {
            assertEquals(-2, o.forward());
        }
        // CIRCLE puts the first member straight ahead, at a radius of at least 2.5.
        Formation.Offset first = Formation.CIRCLE.offsets(roles).get(0);
        assertEquals(0, first.right(), 1e-9);
        assertTrue(first.forward() >= 2.5);
    }

    @Test
    void offsetsTurnWithTheAnchorsYaw() {
        Formation.Offset ahead = new Formation.Offset(0, 2);
        Formation.Offset right = new Formation.Offset(1, 0);
        // Yaw 0 faces +Z, so the right hand points to -X; yaw 90 faces -X, with the right hand to -Z.
        assertArrayEquals(new double[]{0, 2}, ahead.toWorld(0), 1e-9);
        assertArrayEquals(new double[]{-1, 0}, right.toWorld(0), 1e-9);
        assertArrayEquals(new double[]{-2, 0}, ahead.toWorld(90), 1e-9);
        assertArrayEquals(new double[]{0, -1}, right.toWorld(90), 1e-9);
    }
}
