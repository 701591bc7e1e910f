// Stand-in for Minecraft's EntityType: a factory with an id, a size and save/summon flags.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    private static final Map<Identifier, EntityType<?>> BY_ID = new LinkedHashMap<>();

    public static final EntityType<Zombie> ZOMBIE = vanilla("zombie", "Zombie",
            Builder.of(Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<Villager> VILLAGER = vanilla("villager", "Villager",
            Builder.of(Villager::new, MobCategory.MISC).sized(0.6F, 1.95F));
    public static final EntityType<IronGolem> IRON_GOLEM = vanilla("iron_golem", "Iron Golem",
            Builder.of(IronGolem::new, MobCategory.MISC).sized(1.4F, 2.7F));
    public static final EntityType<WitherBoss> WITHER = vanilla("wither", "Wither",
            Builder.of(WitherBoss::new, MobCategory.MONSTER).sized(0.9F, 3.5F));
    public static final EntityType<Arrow> ARROW = vanilla("arrow", "Arrow",
            Builder.<Arrow>of(Arrow::new, MobCategory.MISC).sized(0.5F, 0.5F));
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = vanilla("lightning_bolt", "Lightning Bolt",
            Builder.<LightningBolt>of(LightningBolt::new, MobCategory.MISC).sized(0F, 0F).noSave());
    public static final EntityType<Player> PLAYER = vanilla("player", "Player",
            Builder.<Player>createNothing(MobCategory.MISC).sized(0.6F, 1.8F).noSave().noSummon());

    static {
        WITHER.boss = true;
        DefaultAttributes.put(ZOMBIE, Zombie.createAttributes().build());
        DefaultAttributes.put(VILLAGER, Villager.createAttributes().build());
        DefaultAttributes.put(IRON_GOLEM, IronGolem.createAttributes().build());
        DefaultAttributes.put(WITHER, WitherBoss.createAttributes().build());
        DefaultAttributes.put(PLAYER, Player.createAttributes().build());
    }

    private static <T extends Entity> EntityType<T> vanilla(String path, String name, Builder<T> b) {
        EntityType<T> type = b.build(Identifier.fromNamespaceAndPath("minecraft", path));
        type.name = name;
        return type;
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private final Identifier id;
    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width, height;
    private final boolean serialize, summon;
    private String name;
    private boolean boss;

    private EntityType(Identifier id, EntityFactory<T> factory, MobCategory category, float width, float height,
            boolean serialize, boolean summon) {
        this.id = id;
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.serialize = serialize;
        this.summon = summon;
        // Registered on build, unlike real Minecraft, where build only makes the type and a
        // registry holds it; a second build with the same id replaces the first in byString.
        BY_ID.put(id, this);
    }

    /** A new entity of this type in the level, not yet added to it; null when the type cannot be made. */
    public T create(Level level) { return factory == null ? null : factory.create(this, level); }
    public Identifier getId() { return id; }
    public static Identifier getKey(EntityType<?> type) { return type.id; }
    /** The type registered under the id (vanilla and every built type), if any. */
    public static Optional<EntityType<?>> byString(String id) {
        // Real byString returns empty for an ill-formed id by using tryParse; this uses parse.
        Identifier key = Identifier.parse(id);
        return Optional.ofNullable(BY_ID.get(key));
    }
    public MobCategory getCategory() { return category; }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public boolean canSerialize() { return serialize; }
    public boolean canSummon() { return summon; }
    /** Bosses (the wither) steady a company that stands against them. */
    public boolean isBoss() { return boss; }
    public String getDescriptionId() { return "entity." + id.getNamespace() + "." + id.getPath(); }
    /** Vanilla types carry their English name; others are translated by key. */
    public Component getDescription() {
        // Real EntityType always returns the translatable description.
        return name != null ? Component.literal(name) : Component.translatable(getDescriptionId());
    }
    @Override public String toString() { return id.toString(); }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F, height = 1.8F;
        private boolean serialize = true, summon = true;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }
        public static <T extends Entity> Builder<T> createNothing(MobCategory category) { return new Builder<>(null, category); }
        public Builder<T> sized(float width, float height) { this.width = width; this.height = height; return this; }
        /**
         * This and updateInterval ignore their argument, and fireImmune sets nothing; in real
         * Minecraft they set the tracking range, update rate and fire immunity.
         */
        public Builder<T> clientTrackingRange(int range) { return this; }
        public Builder<T> updateInterval(int ticks) { return this; }
        public Builder<T> noSave() { serialize = false; return this; }
        public Builder<T> noSummon() { summon = false; return this; }
        public Builder<T> fireImmune() { return this; }
        public EntityType<T> build(ResourceKey<EntityType<?>> key) { return build(key.location()); }
        EntityType<T> build(Identifier id) { return new EntityType<>(id, factory, category, width, height, serialize, summon); }
    }
}
