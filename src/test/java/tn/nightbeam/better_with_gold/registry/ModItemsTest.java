/*
 * Checks the mod's item registration and two tool behaviours. The first test builds the mod on its
 * own event bus, posts the item RegisterEvent and then the creative-tab RegisterEvent, and
 * compares registry lookups in IDS order with ModItems.ALL and with the tab's display items. The
 * other two tests open a MinecraftServer over a temporary folder and call the hammer, hoe and
 * shovel directly, without registering them. Each of these two tests builds its own level, so they
 * share no world state.
 */
package tn.nightbeam.better_with_gold.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.RegisterEvent;

import tn.nightbeam.better_with_gold.BetterWithGoldMod;
import tn.nightbeam.better_with_gold.item.GreaterGoldenHammerItem;
import tn.nightbeam.better_with_gold.item.ReinforcedGoldenHoeItem;
import tn.nightbeam.better_with_gold.item.ReinforcedGoldenShovelItem;

class ModItemsTest {
    /**
     * The order is part of the test: it is compared with ModItems.ALL and with the tab contents by
     * list equality. Indices are also used below, where 5 is the helmet and 9 is golden_fish.
     */
    private static final List<String> IDS = List.of("reinforced_golden_sword", "reinforced_golden_axe",
            "reinforced_golden_pickaxe", "reinforced_golden_shovel", "reinforced_golden_hoe",
            "reinforced_golden_armor_helmet", "reinforced_golden_armor_chestplate",
            "reinforced_golden_armor_leggings", "reinforced_golden_armor_boots", "golden_fish", "golden_scythe",
            "warbanner", "greater_golden_hammer");

    @Test
    void modLoadRegistersEveryItemAndTheTabHoldsThem() {
        IEventBus modBus = BusBuilder.builder().build();
        new BetterWithGoldMod(modBus);
        // Items are registered before the tab, so the tab has registered items to hold.
        modBus.post(new RegisterEvent(Registries.ITEM));
        modBus.post(new RegisterEvent(Registries.CREATIVE_MODE_TAB));

        List<Item> registered = IDS.stream()
                .map(id -> BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("better_with_gold", id))).toList();
        // List equality needs the same items in the same order, so a reordered or missing
        // registration fails here.
        assertEquals(ModItems.ALL, registered);
        // assertSame checks that the registry holds the very instances in the ModItems fields, not
        // just equal ones.
        assertSame(ModItems.GOLDEN_FISH, registered.get(9));
        assertSame(ModItems.REINFORCED_GOLDEN_ARMOR_HELMET, registered.get(5));

        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB
                .getValue(Identifier.fromNamespaceAndPath("better_with_gold", "better_with_gold"));
        // The tab must show one stack per item, in exactly the IDS order.
        assertEquals(registered, tab.getDisplayItems().stream().map(ItemStack::getItem).toList());
    }

    @Test
    void hammerHitAddsTheAttackersFallDistance(@TempDir Path world) {
        ServerLevel level = new MinecraftServer(world).overworld();
        ServerPlayer lord = new ServerPlayer(level.getServer(), level, "Lord");
        Villager target = new Villager(EntityType.VILLAGER, level);
        Item hammer = new GreaterGoldenHammerItem(new Item.Properties().setId(ResourceKey.create(Registries.ITEM,
                Identifier.fromNamespaceAndPath("better_with_gold", "greater_golden_hammer"))));
        lord.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(hammer));
        // The fall distance is set directly, without making the player fall, just before the
        // attack.
        lord.fallDistance = 4;
        lord.attack(target);
        // The fist's 1 damage, then 4 more from the fall.
        assertEquals(15.0F, target.getHealth());
    }

    @Test
    void theHoeTillsGrassAndTheShovelFlattensIt(@TempDir Path world) {
        ServerLevel level = new MinecraftServer(world).overworld();
        // Two separate grass blocks are used so that each tool acts on untouched grass.
        BlockPos tilled = new BlockPos(0, 63, 0), flattened = new BlockPos(1, 63, 0);
        // Flag 3 is Minecraft's usual update: neighbours are notified and the change is sent to
        // clients.
        level.setBlock(tilled, Blocks.GRASS_BLOCK.defaultBlockState(), 3);
        level.setBlock(flattened, Blocks.GRASS_BLOCK.defaultBlockState(), 3);
        Item hoe = new ReinforcedGoldenHoeItem(new Item.Properties().setId(ResourceKey.create(Registries.ITEM,
                Identifier.fromNamespaceAndPath("better_with_gold", "reinforced_golden_hoe"))));
        Item shovel = new ReinforcedGoldenShovelItem(new Item.Properties().setId(ResourceKey.create(Registries.ITEM,
                Identifier.fromNamespaceAndPath("better_with_gold", "reinforced_golden_shovel"))));
        // Both tools are used with no player in the context and on the block's top face.
        hoe.useOn(new UseOnContext(level, null, InteractionHand.MAIN_HAND, new ItemStack(hoe), tilled, Direction.UP));
        shovel.useOn(new UseOnContext(level, null, InteractionHand.MAIN_HAND, new ItemStack(shovel), flattened, Direction.UP));
        assertTrue(level.getBlockState(tilled).is(Blocks.FARMLAND));
        assertTrue(level.getBlockState(flattened).is(Blocks.DIRT_PATH));
    }
}
