/*
 * Wraps the host calls the mod needs in small static methods, grouped by concern: ids and
 * dimensions, time, messages and effects, targeting and damage, entity creation and JSON save and
 * load, items, and blocks. It holds no state beyond two constants, so its methods can be called in
 * any order. Lookups and conversions that can fail mostly turn the failure into null, an empty
 * string, false or air instead of throwing; get with an unknown name and playSound with a
 * malformed id are the exceptions. Every "recent" time window it measures uses the same 100-tick
 * constant.
 */
package tn.nightbeam.better_with_gold.compat;

import java.nio.file.Path;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BannerBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * The mod's layer over the host: the Minecraft and NeoForge calls whose shape changes between host
 * versions go through here, so a new host version touches only this class.
 */
public final class Compat {
    /** How long a hit counts as recent for {@link #recentlyHurt} and {@link #recentlyHurtBy}: 100 ticks (5 seconds). */
    private static final int RECENT_TICKS = 100;
    /** The block that stands for a planted Warbanner. */
    private static final Block WARBANNER = Blocks.YELLOW_BANNER;

    private Compat() {
    }

    // ---------------------------------------------------------------- ids, levels and dimensions

    public static Identifier id(String namespace, String path) {
        // Throws if either part holds characters that the host does not allow in ids.
        return Identifier.fromNamespaceAndPath(namespace, path);
    }

    public static ServerLevel level(ServerPlayer player) {
        return player.serverLevel();
    }

    /** The dimension's id, e.g. "minecraft:overworld"; {@link #levelById} turns it back into the level. */
    public static String dimensionId(Level level) {
        // Namespace and path together, so two dimensions that share a path but differ in namespace
        // stay distinct.
        return level.dimension().location().toString();
    }

    /** The dimension's name for people: "minecraft:the_nether" reads "The Nether". */
    public static String dimensionName(Level level) {
        // Only the path is used, so the namespace is dropped: "minecraft:overworld" reads
        // "Overworld".
        StringBuilder name = new StringBuilder();
        for (String word : level.dimension().location().getPath().split("_")) {
            // Empty pieces, from a leading or doubled underscore, are skipped so that no extra
            // spaces appear.
            if (word.isEmpty()) continue;
            if (name.length() > 0) name.append(' ');
            // Only the first letter is raised; the rest of the word keeps its case.
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return name.toString();
    }

    /** The loaded level with that dimension id, or null when there is none. */
    public static ServerLevel levelById(MinecraftServer server, String dimensionId) {
        // A malformed id gives null from tryParse instead of throwing; a well-formed id for a
        // dimension that is not loaded gives null from getLevel.
        Identifier id = Identifier.tryParse(dimensionId);
        return id == null ? null : server.getLevel(ResourceKey.create(Registries.DIMENSION, id));
    }

    public static Path worldDirectory(MinecraftServer server) {
        return server.getWorldDirectory();
    }

    // ---------------------------------------------------------------- time

    /** Ticks since the world began. */
    public static long gameTime(Level level) {
        return level.getGameTime();
    }

    /** The world day, counted from 0; a day is 24000 ticks of day time. */
    public static long day(Level level) {
        // Counts day time, not game time, so it follows the world's time of day: a day time of
        // 50000 is day 2.
        return level.getDayTime() / 24000L;
    }

    // ---------------------------------------------------------------- messages, sounds and particles

    /** A message to one player; {@code actionBar} shows it above the hotbar instead of in chat. */
    public static void message(ServerPlayer player, Component text, boolean actionBar) {
        player.displayClientMessage(text, actionBar);
    }

    /** Plays the sound with that id (e.g. "minecraft:entity.arrow.shoot") to everyone near the spot. */
    public static void playSound(Level level, double x, double y, double z, String soundId, float volume, float pitch) {
        // The event is built from the id on the spot instead of being looked up in the registry;
        // the null player means no player is left out of hearing it.
        level.playSound(null, x, y, z, SoundEvent.createVariableRangeEvent(Identifier.parse(soundId)),
                SoundSource.NEUTRAL, volume, pitch);
    }

    /** Coloured dust: {@code rgb} as 0xRRGGBB, {@code scale} 1 for vanilla size. */
    public static ParticleOptions dust(int rgb, float scale) {
        // Red at vanilla size, for example, is dust(0xFF0000, 1f).
        return new DustParticleOptions(rgb, scale);
    }

    /** A lightning strike that is only seen and heard: it hurts nothing and lights no fire. */
    public static void visualLightning(ServerLevel level, double x, double y, double z) {
        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
        // If creation yields nothing, no bolt is made and the call does nothing.
        if (bolt == null) return;
        bolt.setVisualOnly(true);
        // Positioned before it is added to the level, so it appears at the given spot.
        bolt.snapTo(x, y, z, 0f, 0f);
        level.addFreshEntity(bolt);
    }

    // ---------------------------------------------------------------- targets

    /** What the mob is after now, or null. */
    public static LivingEntity currentTarget(Mob mob) {
        return mob.getTarget();
    }

    /** Makes the mob go after {@code target} at once. */
    public static void forceTarget(Mob mob, LivingEntity target) {
        mob.setTarget(target);
    }

    /** Whether something hurt {@code entity} within the last 100 ticks. */
    public static boolean recentlyHurtBy(LivingEntity entity) {
        return entity.getLastHurtByMob() != null
                && entity.tickCount - entity.getLastHurtByMobTimestamp() < RECENT_TICKS;
    }

    /** Whether {@code entity} hurt something within the last 100 ticks. */
    public static boolean recentlyHurt(LivingEntity entity) {
        // The same window as recentlyHurtBy, measured from the last mob that this entity hit.
        return entity.getLastHurtMob() != null
                && entity.tickCount - entity.getLastHurtMobTimestamp() < RECENT_TICKS;
    }

    // ---------------------------------------------------------------- damage and attributes

    public static DamageSource melee(LivingEntity attacker) {
        return attacker.damageSources().mobAttack(attacker);
    }

    /** Sorcery cast by {@code caster}: it ignores armour. */
    public static DamageSource magic(LivingEntity caster) {
        // The caster is passed as both the direct and the causing entity, so the damage is
        // credited to the caster.
        return caster.damageSources().indirectMagic(caster, caster);
    }

    /** Deals the damage on the server; a client-side entity is left alone. */
    public static void hurt(LivingEntity victim, DamageSource source, float amount) {
        if (victim.level() instanceof ServerLevel level) {
            // The result of hurtServer is ignored, so callers cannot tell whether the blow landed.
            victim.hurtServer(level, source, amount);
        }
    }

    /** Damage such as /kill or the void, which nothing may shield against. */
    public static boolean bypassesInvulnerability(DamageSource source) {
        return source.bypassesInvulnerability();
    }

    /** Credits the player with the mob's death, as if they had struck it themselves (drops and experience). */
    public static void credit(Mob mob, ServerPlayer player) {
        // The credit lasts RECENT_TICKS, so the mob has to die within 100 ticks of this call for
        // the player to get the drops and experience.
        mob.setLastHurtByPlayer(player, RECENT_TICKS);
    }

    /** An attribute's current value by short name; "damage" is the attack damage. */
    public static double get(LivingEntity entity, String attribute) {
        // "damage" is the only name accepted; any other name throws instead of returning a
        // default.
        if (!attribute.equals("damage")) throw new IllegalArgumentException("Unknown attribute: " + attribute);
        return entity.getAttributeValue(Attributes.ATTACK_DAMAGE);
    }

    // ---------------------------------------------------------------- entities

    /** A new entity of the type in the level, not yet added to it; null when it cannot be made. */
    public static <T extends Entity> T create(EntityType<T> type, ServerLevel level) {
        return type.create(level);
    }

    /** Places the entity (not yet in the world, or snapping in it) at the spot, facing {@code yaw}. */
    public static void moveTo(Entity entity, double x, double y, double z, float yaw) {
        // Pitch is always reset to level.
        entity.snapTo(x, y, z, yaw, 0f);
    }

    public static void teleport(Entity entity, double x, double y, double z) {
        entity.teleportTo(x, y, z);
    }

    public static void ride(Entity passenger, Entity vehicle) {
        passenger.startRiding(vehicle);
    }

    /**
     * The entity as JSON text with its type id, which {@link #loadEntity} reads back; an empty string
     * when it cannot be saved (its type is never saved, or it is gone).
     */
    public static String saveEntity(Entity entity) {
        JsonObject json = new JsonObject();
        try {
            // save returns false when the entity declines to be saved, and that, like any runtime
            // error while writing, gives an empty string.
            return entity.save(ValueOutput.of(json)) ? json.toString() : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * The entity saved by {@link #saveEntity}, made anew in the level but not added to it; null when the
     * text is not a saved entity of a known type.
     */
    public static Entity loadEntity(String saved, ServerLevel level) {
        try {
            // Text that is not a JSON object throws inside the try and gives null.
            ValueInput in = ValueInput.of(JsonParser.parseString(saved).getAsJsonObject());
            // The type comes from the "id" key written during the save; an unknown or missing type
            // leaves the entity null and skips loading.
            Entity entity = EntityType.byString(in.getStringOr("id", ""))
                    .map(t -> t.create(level)).orElse(null);
            // Loading restores the saved fields, position and UUID among them, onto the new
            // entity; the caller still has to add it to the level.
            if (entity != null) entity.load(in);
            return entity;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * An arrow loosed by {@code shooter} from {@code bow}, at the shooter's eyes, not yet aimed or added.
     * {@code damage} is its base damage, which the host scales by the arrow's speed.
     */
    public static Arrow arrow(LivingEntity shooter, ItemStack bow, float damage) {
        // The arrow carries a plain arrow stack whatever the shooter holds, and the bow stack is
        // passed as the weapon that fired it.
        Arrow arrow = new Arrow(shooter.level(), shooter, new ItemStack(Items.ARROW), bow);
        arrow.setBaseDamage(damage);
        return arrow;
    }

    public static void swing(LivingEntity entity, InteractionHand hand) {
        entity.swing(hand);
    }

    // ---------------------------------------------------------------- kinds of entity

    /** Whether the entity's type is a boss (the Wither, the Ender Dragon, and modded ones). */
    public static boolean isBoss(LivingEntity entity) {
        return entity.getType().isBoss();
    }

    public static boolean isVillagerOrGolem(Entity entity) {
        return entity instanceof Villager || entity instanceof IronGolem;
    }

    /** The owner of a tamed animal or the shooter of a projectile; null for unowned things. */
    public static UUID ownerOf(Entity entity) {
        // An entity that is both ownable and a projectile is checked as ownable first.
        Entity owner = entity instanceof OwnableEntity o ? o.getOwner()
                : entity instanceof Projectile p ? p.getOwner() : null;
        return owner == null ? null : owner.getUUID();
    }

    /** The type's name for people, e.g. "Wither". */
    public static String typeName(LivingEntity entity) {
        // Uses the type's translated description, not a custom name, so a named mob still reads as
        // its kind.
        return entity.getType().getDescription().getString();
    }

    // ---------------------------------------------------------------- players and commands

    public static String playerName(ServerPlayer player) {
        return player.getName().getString();
    }

    public static boolean hasPermission(CommandSourceStack source, int level) {
        return source.hasPermission(level);
    }

    /** Puts the stack back in the player's inventory, dropping what does not fit at their feet. */
    public static void giveBack(ServerPlayer player, ItemStack stack) {
        player.getInventory().placeItemBackInInventory(stack);
    }

    // ---------------------------------------------------------------- items

    /** The item with that id ("minecraft:gold_ingot"); air when there is none. */
    public static Item item(String id) {
        // A malformed id and an id with no item both come back as air, never null.
        Identifier key = Identifier.tryParse(id);
        Item item = key == null ? null : BuiltInRegistries.ITEM.getValue(key);
        return item == null ? Items.AIR : item;
    }

    public static ItemStack stack(String id) {
        // An unknown or blank id therefore gives an empty stack.
        return new ItemStack(item(id));
    }

    /** The name given to the stack (e.g. on an anvil), or null when it has none. */
    public static String customName(ItemStack stack) {
        Component name = stack.getCustomName();
        return name == null ? null : name.getString();
    }

    /** Swords and axes (the mod's scythe fights as a sword) and bows; other tools and the shield are not. */
    public static boolean isWeapon(ItemStack stack) {
        // Matches the item's tool kind as text; bows are matched by item, so among ranged weapons
        // only the vanilla bow counts.
        String kind = stack.getItem().getToolKind();
        return "sword".equals(kind) || "axe".equals(kind) || stack.is(Items.BOW);
    }

    /** Anything worn in an armour slot: head, chest, legs or feet. */
    public static boolean isArmor(ItemStack stack) {
        // Items with no wearing slot, or with a slot that is not an armour slot, are not armour.
        EquipmentSlot worn = stack.equipSlot();
        return worn != null && worn.isArmor();
    }

    // ---------------------------------------------------------------- world and blocks

    /** The biome at the spot in plain words, e.g. "plains" or "dark forest". */
    public static String biomeName(Level level, BlockPos pos) {
        String id = level.getBiome(pos).getRegisteredName();
        // "minecraft:dark_forest" becomes "dark forest"; an id with no colon keeps its whole text,
        // since indexOf gives -1 and substring then starts at 0.
        return id.substring(id.indexOf(':') + 1).replace('_', ' ').toLowerCase(Locale.ROOT);
    }

    /** The first free block above the ground (or above water) in the column. */
    public static BlockPos surface(ServerLevel level, int x, int z) {
        // The heightmap gives the y just above the topmost blocking block, so ground at y 63
        // returns y 64.
        return new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z), z);
    }

    /** The nearest village bell within {@code radius} blocks of {@code from} along each axis. */
    public static Optional<BlockPos> villageCentre(ServerLevel level, BlockPos from, int radius) {
        // An empty result means there is no bell in range.
        return level.findNearest(Blocks.BELL, from, radius);
    }

    /** Keeps the chunk loaded (or lets it go) whether or not a player is near. */
    public static void forceChunk(ServerLevel level, int chunkX, int chunkZ, boolean forced) {
        // Takes chunk coordinates, not block coordinates: block x 100 is in chunk 6 (100 >> 4).
        level.setChunkForced(chunkX, chunkZ, forced);
    }

    /**
     * Plants the Warbanner block at {@code pos}, turned toward whoever faces {@code yaw}. It needs open
     * ground: an empty block on sturdy footing. Returns false, placing nothing, otherwise.
     */
    public static boolean placeWarbanner(ServerLevel level, BlockPos pos, float yaw) {
        BlockPos below = pos.below();
        // Both checks have to pass: the spot must be air and the block below must offer a sturdy
        // top face, so a fence below, for example, refuses the banner.
        if (!level.getBlockState(pos).isAir() || !level.getBlockState(below).isFaceSturdy(level, below, Direction.UP)) {
            return false;
        }
        // Sixteen rotations, 22.5 degrees apart; the cloth faces back toward the one who planted it.
        int rotation = Math.floorMod(Math.round((yaw + 180f) / 22.5f), 16);
        // The return value reports whether the block was actually set.
        return level.setBlockAndUpdate(pos, WARBANNER.defaultBlockState().setValue(BannerBlock.ROTATION, rotation));
    }

    public static boolean isWarbanner(ServerLevel level, BlockPos pos) {
        // Matches any yellow banner, whether the mod planted it or not.
        return level.getBlockState(pos).is(WARBANNER);
    }

    public static void removeBlock(ServerLevel level, BlockPos pos) {
        // The false flag marks this as not part of a piston move; the block is removed without
        // dropping as an item.
        level.removeBlock(pos, false);
    }
}
