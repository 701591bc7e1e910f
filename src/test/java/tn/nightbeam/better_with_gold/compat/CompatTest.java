/*
 * Checks the Compat helpers against a freshly built server: custom item names, warbanner placement
 * and removal, finding the nearest bell, saving and loading entities, dimension lookup by id, the
 * recent-hit window, and weapon and armour detection. Each test builds its own server on a
 * temporary directory, so blocks placed in one test never reach another.
 */
package tn.nightbeam.better_with_gold.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BannerBlock;
import net.minecraft.world.level.block.Blocks;

class CompatTest {
    @TempDir
    Path world;

    /**
     * Builds a new server on every call, so a test that needs one level calls this once and keeps
     * the result.
     */
    private ServerLevel overworld() {
        return new MinecraftServer(world).overworld();
    }

    @Test
    void aNameTagWithoutACustomNameHasNone() {
        ItemStack tag = new ItemStack(Items.NAME_TAG);
        assertNull(Compat.customName(tag));
        // The spaces are kept: customName returns the name text as it was set, untrimmed.
        tag.setCustomName(Component.literal(" Aldric "));
        assertEquals(" Aldric ", Compat.customName(tag));
    }

    @Test
    void theWarbannerNeedsOpenGround() {
        ServerLevel level = overworld();
        // The ground is stone up to y 63, so y 70 floats in the air.
        assertFalse(Compat.placeWarbanner(level, new BlockPos(0, 70, 0), 0f));
        // At y 63 the position is the stone itself rather than open ground above it, so placing
        // fails there too.
        assertFalse(Compat.placeWarbanner(level, new BlockPos(0, 63, 0), 0f));
        assertFalse(Compat.isWarbanner(level, new BlockPos(0, 70, 0)));

        BlockPos ground = new BlockPos(0, 64, 0);
        assertTrue(Compat.placeWarbanner(level, ground, 90f));
        assertTrue(Compat.isWarbanner(level, ground));
        // Banners turn in sixteen steps of 22.5 degrees: yaw 90 is step 4, and facing back adds 8,
        // giving 12.
        assertEquals(12, level.getBlockState(ground).getValue(BannerBlock.ROTATION)); // faces back toward yaw 90
        assertFalse(Compat.placeWarbanner(level, ground, 0f)); // taken
        Compat.removeBlock(level, ground);
        assertFalse(Compat.isWarbanner(level, ground));
        assertTrue(level.getBlockState(ground).isAir());
    }

    @Test
    void theVillageCentreIsTheNearestBellInReach() {
        ServerLevel level = overworld();
        level.setBlockAndUpdate(new BlockPos(60, 64, 0), Blocks.BELL.defaultBlockState());
        level.setBlockAndUpdate(new BlockPos(-20, 64, 30), Blocks.BELL.defaultBlockState());
        BlockPos from = new BlockPos(0, 64, 0);
        // From the origin the bell at (60, 64, 0) is 60 blocks off and the one at (-20, 64, 30)
        // about 36 (the square root of 400 + 900), so the second wins within 96, while within 16
        // neither is in reach.
        assertEquals(Optional.of(new BlockPos(-20, 64, 30)), Compat.villageCentre(level, from, 96));
        assertEquals(Optional.empty(), Compat.villageCentre(level, from, 16));
    }

    @Test
    void aSavedEntityLoadsBackWhole() {
        ServerLevel level = overworld();
        Zombie zombie = Compat.create(EntityType.ZOMBIE, level);
        Compat.moveTo(zombie, 3.5, 64, -2.5, 90f);
        zombie.setCustomName(Component.literal("Gnasher"));
        zombie.setHealth(7f);

        // The round trip goes through text: saveEntity gives a string and loadEntity builds a new
        // entity from it that keeps UUID, position, yaw, health and custom name.
        Entity back = Compat.loadEntity(Compat.saveEntity(zombie), level);
        Zombie copy = assertInstanceOf(Zombie.class, back);
        assertEquals(zombie.getUUID(), copy.getUUID());
        assertEquals(zombie.position(), copy.position());
        assertEquals(90f, copy.getYRot());
        assertEquals(7f, copy.getHealth());
        assertEquals("Gnasher", copy.getCustomName().getString());

        // A lightning bolt is never saved, and text that is not a saved entity loads nothing.
        assertEquals("", Compat.saveEntity(Compat.create(EntityType.LIGHTNING_BOLT, level)));
        assertNull(Compat.loadEntity("not an entity", level));
    }

    @Test
    void dimensionsGoByIdAndAMissingOneIsNull() {
        MinecraftServer server = new MinecraftServer(world);
        // Ids are the full namespaced dimension key and names the readable form; this server has
        // no end level, so the end's id yields null.
        ServerLevel nether = server.getLevel(Level.NETHER);
        assertEquals("minecraft:the_nether", Compat.dimensionId(nether));
        assertEquals("The Nether", Compat.dimensionName(nether));
        assertEquals(nether, Compat.levelById(server, Compat.dimensionId(nether)));
        assertNull(Compat.levelById(server, "minecraft:the_end"));
    }

    @Test
    void aHitIsRecentForAHundredTicks() {
        ServerLevel level = overworld();
        Zombie victim = Compat.create(EntityType.ZOMBIE, level);
        Zombie attacker = Compat.create(EntityType.ZOMBIE, level);
        // One melee hit makes both checks true: recentlyHurtBy on the victim and recentlyHurt on
        // the attacker.
        Compat.hurt(victim, Compat.melee(attacker), 1f);
        assertTrue(Compat.recentlyHurtBy(victim));
        assertTrue(Compat.recentlyHurt(attacker));
        // The window runs on the victim's own tickCount: 99 ticks later it still holds, at 100 it
        // has lapsed.
        victim.tickCount += 99;
        assertTrue(Compat.recentlyHurtBy(victim));
        victim.tickCount += 1;
        assertFalse(Compat.recentlyHurtBy(victim));
    }

    @Test
    void swordsAndBowsAreWeaponsAndWornPiecesArmour() {
        assertTrue(Compat.isWeapon(new ItemStack(Items.IRON_SWORD)));
        assertTrue(Compat.isWeapon(new ItemStack(Items.BOW)));
        // A shield is held in hand yet does not count as a weapon, and an empty stack is neither.
        assertFalse(Compat.isWeapon(new ItemStack(Items.SHIELD)));
        assertFalse(Compat.isWeapon(ItemStack.EMPTY));
        assertFalse(Compat.isArmor(new ItemStack(Items.IRON_SWORD)));
        // An item whose only trait is being equippable in the head slot counts as armour and not
        // as a weapon.
        Item helmet = new Item(new Item.Properties().equippable(EquipmentSlot.HEAD)
                .setId(ResourceKey.create(Registries.ITEM, Compat.id("better_with_gold", "test_helmet"))));
        assertTrue(Compat.isArmor(new ItemStack(helmet)));
        assertFalse(Compat.isWeapon(new ItemStack(helmet)));
    }
}
