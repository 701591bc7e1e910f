/*
 * Exercises the ally entity through a running server and level. Each test spawns allies near a
 * player named Lord, drives them with blows, ticks, interactions and XP, then checks the entity,
 * its record, its chronicle and the warband state. startWorld builds a fresh server and starts
 * Warbands before each test, and stopWorld stops Warbands and clears Threat, Fx and the config
 * afterward, so static state never leaks between tests. Messages sent to players are captured from
 * System.out.
 */
package tn.nightbeam.better_with_gold.ally;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import tn.nightbeam.better_with_gold.compat.Compat;
import tn.nightbeam.better_with_gold.core.AllyRecord;
import tn.nightbeam.better_with_gold.core.Chronicle;
import tn.nightbeam.better_with_gold.core.ClassCatalog;
import tn.nightbeam.better_with_gold.core.FellowshipConfig;
import tn.nightbeam.better_with_gold.core.Progression;
import tn.nightbeam.better_with_gold.registry.ModEntities;
import tn.nightbeam.better_with_gold.registry.NeoForgeModEntities;

/** The ally's own rules, driven through the stand-in world the way the running mod drives them. */
class AllyEntityTest {
    /**
     * A fresh empty directory per test backs each server.
     */
    @TempDir
    Path world;
    private ServerLevel level;
    private ServerPlayer lord;
    private Zombie zombie;

    @BeforeEach
    void startWorld() {
        // The entity types and the ally's attributes, registered once as the loader does.
        if (ModEntities.ALLY == null) {
            // The entity-type pass is posted before the attribute event, since the attributes are
            // attached to the ally type that pass creates.
            IEventBus modBus = BusBuilder.builder().build();
            NeoForgeModEntities.register(modBus);
            modBus.post(new RegisterEvent(Registries.ENTITY_TYPE));
            modBus.post(new EntityAttributeCreationEvent());
        }
        FellowshipConfig.INSTANCE = new FellowshipConfig();
        MinecraftServer server = new MinecraftServer(world);
        level = server.overworld();
        lord = new ServerPlayer(server, level, "Lord");
        lord.moveTo(0.5, 64, 0.5, 0, 0);
        server.getPlayerList().placeNewPlayer(lord);
        Warbands.start(server);
        // The attacker of the blows below; it never enters the world.
        zombie = EntityType.ZOMBIE.create(level);
    }

    @AfterEach
    void stopWorld() {
        Warbands.stop();
        Threat.clear();
        Fx.clear();
        FellowshipConfig.INSTANCE = new FellowshipConfig();
    }

    /**
     * Spawns a level-1 ally of the given class at (x, 64, 0.5) through Warbands, owned by owner or
     * left unhired when owner is null. Clearing the traits changes health only once
     * applyStats(true) recomputes the stats, so the order of these two lines matters.
     */
    private AllyEntity ally(String classId, double x, ServerPlayer owner) {
        AllyEntity a = Warbands.spawn(level, ClassCatalog.get(classId), 1, new Vec3(x, 64, 0.5), owner);
        a.record().traits.clear(); // no FEARLESS to skew morale, nor health from traits
        a.applyStats(true);
        return a;
    }

    /**
     * 1000 damage is far beyond the health allies get here, so this is always a lethal blow whose
     * cause is the zombie, which is why chronicle checks expect "Zombie".
     */
    private void down(AllyEntity a) {
        a.hurtServer(level, level.damageSources().mobAttack(zombie), 1000f);
    }

    private void tick(int n) {
        for (int i = 0; i < n; i++) level.tick();
    }

    /**
     * Throws if the chronicle is empty, so call it only after an event has been recorded.
     */
    private static Chronicle.Entry last(AllyEntity a) {
        return a.record().chronicle.get(a.record().chronicle.size() - 1);
    }

    /** What the run printed: the stand-in prints every message sent to a player. */
    private static String printed(Runnable run) {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        // The finally restores the real System.out even when run throws, so a failing assertion
        // inside run cannot leave output captured.
        try {
            run.run();
        } finally {
            System.setOut(old);
        }
        return out.toString();
    }

    /**
     * A hired ally survives the lethal blow downed, with the full bleed-out timer, one counted
     * down, a DOWNED entry naming the zombie, a 3-point morale drop for its mate and an
     * announcement; an ally with no owner is removed outright instead.
     */
    @Test
    void aLethalBlowDownsAHiredAllyButKillsAnUnhiredOne() {
        AllyEntity ally = ally("bulwark", 1.5, lord);
        AllyEntity mate = ally("mender", 2.5, lord);
        // Read before the blow, so the drop of exactly 3 can be checked.
        int morale = mate.record().morale;

        String told = printed(() -> down(ally));
        assertTrue(ally.isDowned());
        assertTrue(ally.isAlive());
        assertEquals(AllyEntity.BLEED_OUT_TICKS, ally.downedTicks());
        assertEquals(1, ally.record().stats.downs);
        assertEquals(Chronicle.Type.DOWNED, last(ally).kind());
        assertEquals("Zombie", last(ally).a);
        assertEquals(morale - 3, mate.record().morale);
        assertTrue(told.contains(ally.record().name + " is down!"), told);
        // A downed ally takes no further blows.
        assertFalse(ally.hurtServer(level, level.damageSources().mobAttack(zombie), 1000f));

        AllyEntity stray = ally("bulwark", 3.5, null);
        down(stray);
        assertFalse(stray.isDowned());
        assertTrue(stray.isRemoved());
    }

    @Test
    void aMenderRevivesItsDownedMateAndIsCredited() {
        AllyEntity ally = ally("bulwark", 1.5, lord);
        AllyEntity mender = ally("mender", 2.5, lord);
        down(ally);

        // 40 ticks show partial progress only; 80 more, 120 in all, cover the default five-second
        // mender revive, which is 100 ticks at 20 ticks per second.
        tick(40);
        assertTrue(ally.isDowned());
        assertTrue(ally.reviveFraction() > 0);
        tick(80);
        assertFalse(ally.isDowned());
        // Up with half its health (the mender may have mended more since).
        assertTrue(ally.getHealth() >= ally.getMaxHealth() * AllyEntity.REVIVED_HEALTH);
        assertEquals(1, ally.record().stats.revivesReceived);
        assertEquals(1, mender.record().stats.revivesGiven);
        assertEquals(Chronicle.Type.REVIVED_OTHER, last(mender).kind());
        assertEquals(ally.record().name, last(mender).a);
        assertEquals(mender.record().name, last(ally).b);

        // Progress on a standing ally counts for nothing.
        ally.addRevive(1f, mender.record().name, mender);
        assertEquals(1, ally.record().stats.revivesReceived);
        assertEquals(1, mender.record().stats.revivesGiven);
    }

    /**
     * Standing a block away, Lord gives no progress even past OWNER_REVIVE_TICKS; once crouching,
     * OWNER_REVIVE_TICKS + 1 ticks complete the revive, credited to Lord in the chronicle and in
     * the message.
     */
    @Test
    void theOwnerRevivesOnlyByCrouchingBesideIt() {
        AllyEntity ally = ally("ranger", 1.5, lord);
        down(ally);
        tick(AllyEntity.OWNER_REVIVE_TICKS + 5);
        assertTrue(ally.isDowned());
        assertEquals(0f, ally.reviveFraction());

        lord.setShiftKeyDown(true);
        String told = printed(() -> tick(AllyEntity.OWNER_REVIVE_TICKS + 1));
        assertFalse(ally.isDowned());
        assertEquals("Lord", last(ally).b);
        assertEquals(1, ally.record().stats.revivesReceived);
        assertTrue(told.contains("Lord pulled " + ally.record().name + " back up."), told);
    }

    @Test
    void oneWhoBleedsOutIsCarriedToCamp() {
        AllyEntity ally = ally("bulwark", 1.5, lord);
        down(ally);
        // One tick short leaves it downed and the next tick ends it, so the timer runs exactly
        // BLEED_OUT_TICKS.
        tick(AllyEntity.BLEED_OUT_TICKS - 1);
        assertTrue(ally.isDowned());
        tick(1);

        assertTrue(ally.isRemoved());
        // Without permadeath the ally goes to the stowed list as JSON, not to the fallen, with a
        // recovery time still ahead; its saved chronicle ends with RETREATED naming the zombie.
        WarbandState s = Warbands.state(lord.getUUID());
        assertTrue(s.fallen.isEmpty());
        assertEquals(1, s.stowed.size());
        assertTrue(s.stowed.get(0).recoverAt > Compat.gameTime(level));
        AllyRecord r = AllyRecord.fromJson(s.stowed.get(0).record);
        Chronicle.Entry retreated = r.chronicle.get(r.chronicle.size() - 1);
        assertEquals(Chronicle.Type.RETREATED, retreated.kind());
        assertEquals("Zombie", retreated.a);
    }

    @Test
    void withPermadeathOneWhoBleedsOutFallsIntoTheRemembrance() {
        FellowshipConfig.INSTANCE.permadeath = true;
        AllyEntity ally = ally("bulwark", 1.5, lord);
        AllyEntity mate = ally("ranger", 2.5, lord);
        down(ally);
        // Read after the down, so the 20 checked below is the cost of the death alone, apart from
        // the 3 the down already took.
        int morale = mate.record().morale;
        tick(AllyEntity.BLEED_OUT_TICKS);

        assertTrue(ally.isRemoved());
        assertFalse(ally.isAlive());
        WarbandState s = Warbands.state(lord.getUUID());
        assertTrue(s.stowed.isEmpty());
        assertEquals(1, s.fallen.size());
        assertEquals(ally.record().fullName(), s.fallen.get(0).name);
        assertEquals("Zombie", s.fallen.get(0).cause);
        assertEquals(morale - 20, mate.record().morale);
        assertEquals(1, Warbands.liveAllies(lord.getUUID()).size());
    }

    @Test
    void killsAreCreditedAndXpLevelsItUpToTheCap() {
        AllyEntity ally = ally("skirmisher", 1.5, lord);
        Fellowship.onDeath(zombie, Compat.melee(ally));
        assertEquals(1, ally.record().stats.kills);
        assertEquals(Chronicle.Type.FIRST_BLOOD, last(ally).kind());
        assertEquals(Progression.killXp(zombie.getMaxHealth()), ally.record().xp);
        // Setting kills to 9 makes the next kill the tenth, which records a KILLS entry with n 10.
        ally.record().stats.kills = 9;
        Fellowship.onDeath(zombie, Compat.melee(ally));
        assertEquals(Chronicle.Type.KILLS, last(ally).kind());
        assertEquals(10, last(ally).n);

        float health = ally.getMaxHealth();
        // 680 XP on top of the kill XP carries the ally from level 1 to level 5, where it gains
        // health, earns the title Veteran and the message names both.
        String told = printed(() -> ally.gainXp(680));
        assertEquals(5, ally.record().level);
        assertTrue(ally.getMaxHealth() > health);
        assertEquals(Chronicle.Type.TITLE, last(ally).kind());
        assertEquals("Veteran", last(ally).a);
        assertTrue(told.contains("reached level 5 and earned the title Veteran"), told);

        // With the cap at its current level, gainXp keeps the level at 5 and drops all 1000 XP,
        // leaving 0 in the record.
        FellowshipConfig.INSTANCE.levelCap = 5;
        ally.gainXp(1000);
        assertEquals(5, ally.record().level);
        assertEquals(0, ally.record().xp);
    }

    @Test
    void anUnhiredSellswordLeavesWhenItsStayIsOver() {
        AllyEntity stray = ally("ranger", 1.5, null);
        AllyEntity sworn = ally("bulwark", 2.5, lord);
        // Both leave 3 ticks ahead: after 2 ticks the stray remains, after 4 it is gone, while the
        // hired ally ignores its leave time.
        stray.record().leaveAt = Compat.gameTime(level) + 3;
        sworn.record().leaveAt = Compat.gameTime(level) + 3;
        tick(2);
        assertFalse(stray.isRemoved());
        tick(2);
        assertTrue(stray.isRemoved());
        assertFalse(sworn.isRemoved());
    }

    @Test
    void aBareSummonedAllyBecomesASellsword() {
        // Made through the entity type with no Warbands call, the ally still gets a name, a leave
        // time ahead, a class and that class's main-hand item once added to the level.
        AllyEntity bare = ModEntities.ALLY.get().create(level);
        bare.setPos(1.5, 64, 0.5);
        level.addFreshEntity(bare);
        assertFalse(bare.record().name.isEmpty());
        assertFalse(bare.isHired());
        assertTrue(bare.record().leaveAt > Compat.gameTime(level));
        assertEquals(bare.record().classId, bare.classId());
        assertEquals(Compat.item(bare.allyClass().mainHand), bare.getMainHandItem().getItem());
    }

    @Test
    void usingASellswordWithGoldHiresItAndWithoutShowsThePrice() {
        AllyEntity stray = ally("bulwark", 1.5, null);
        // With an empty hand the interaction only prints the price; 64 gold ingots, the default
        // currency, then hire it, making Lord its owner and adding it to Lord's live allies.
        String told = printed(() -> lord.interactOn(stray, InteractionHand.MAIN_HAND));
        assertFalse(stray.isHired());
        assertTrue(told.contains("Hire for"), told);

        lord.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.GOLD_INGOT, 64));
        lord.interactOn(stray, InteractionHand.MAIN_HAND);
        assertTrue(stray.isOwnedBy(lord));
        assertEquals(lord, stray.owner());
        assertTrue(Warbands.liveAllies(lord.getUUID()).contains(stray));
    }

    @Test
    void theSaveDataKeepsTheRecordAndTheDownedState() {
        AllyEntity ally = ally("arcanist", 1.5, lord);
        down(ally);
        // Saving and loading a downed ally must keep the record JSON, the owner, the class id and
        // the remaining downed ticks unchanged.
        AllyEntity back = assertInstanceOf(AllyEntity.class, Compat.loadEntity(Compat.saveEntity(ally), level));
        assertEquals(ally.record().toJson(), back.record().toJson());
        assertEquals(lord.getUUID(), back.ownerId());
        assertEquals("arcanist", back.classId());
        assertTrue(back.isDowned());
        assertEquals(ally.downedTicks(), back.downedTicks());
    }
}
