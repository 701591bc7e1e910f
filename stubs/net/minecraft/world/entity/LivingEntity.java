// Stand-in for Minecraft's LivingEntity: health, attributes, equipment, hurt and death; see shared/standin.md.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    /** How long getLastHurtByMob remembers the attacker, in ticks. */
    private static final int HURT_BY_MEMORY = 100;

    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private LivingEntity lastHurtByMob, lastHurtMob;
    private Player lastHurtByPlayer;
    private int lastHurtByMobTimestamp, lastHurtMobTimestamp;
    protected boolean dead;
    public float yHeadRot, yBodyRot;
    public int hurtTime, deathTime;
    public boolean swinging;
    public InteractionHand swingingArm;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier s = DefaultAttributes.getSupplier(type);
        if (s == null) s = createLivingAttributes().build();
        s.values().forEach((a, v) -> attributes.put(a, new AttributeInstance(a, v)));
        health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    // ---- attributes and health
    /** The attribute's instance; one the type lacks starts at the attribute's default. */
    public AttributeInstance getAttribute(Attribute a) {
        // Minecraft returns null for an attribute the type lacks, whereas this stub creates the
        // instance.
        return attributes.computeIfAbsent(a, k -> new AttributeInstance(k, k.getDefaultValue()));
    }
    public double getAttributeValue(Attribute a) { return getAttribute(a).getValue(); }
    public double getAttributeBaseValue(Attribute a) { return getAttribute(a).getBaseValue(); }
    public float getHealth() { return health; }
    public void setHealth(float h) { health = Math.max(0, Math.min(getMaxHealth(), h)); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    /**
     * No LivingHealEvent is posted here, whereas NeoForge posts one first, which can change or
     * cancel the healing.
     */
    public void heal(float amount) { if (health > 0) setHealth(health + amount); }
    public boolean isDeadOrDying() { return health <= 0; }
    public float getSpeed() { return (float) getAttributeValue(Attributes.MOVEMENT_SPEED); }
    public int getArmorValue() { return (int) getAttributeValue(Attributes.ARMOR); }
    @Override public boolean isAlive() { return !isRemoved() && health > 0; }
    @Override public boolean isPickable() { return !isRemoved(); }
    @Override public float getYHeadRot() { return yHeadRot; }
    @Override public void setYHeadRot(float rot) { yHeadRot = rot; }
    @Override public void setYBodyRot(float rot) { yBodyRot = rot; }
    @Override public void setYRot(float rot) { super.setYRot(rot); yBodyRot = rot; }

    // ---- who hurt whom
    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }
    public void setLastHurtByMob(LivingEntity e) { lastHurtByMob = e; lastHurtByMobTimestamp = tickCount; }
    /** The player credited with hurting it (kill credit), or null. */
    public Player getLastHurtByPlayer() { return lastHurtByPlayer; }
    /**
     * memoryTime is ignored, so the player stays credited until replaced, whereas Minecraft
     * forgets them after that many ticks.
     */
    public void setLastHurtByPlayer(Player player, int memoryTime) { lastHurtByPlayer = player; }
    public LivingEntity getLastHurtMob() { return lastHurtMob; }
    public int getLastHurtMobTimestamp() { return lastHurtMobTimestamp; }
    public void setLastHurtMob(Entity e) {
        if (e instanceof LivingEntity le) { lastHurtMob = le; lastHurtMobTimestamp = tickCount; }
    }

    // ---- damage and death
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return isRemoved() || (isInvulnerable() && !source.bypassesInvulnerability());
    }

    /**
     * Posts LivingIncomingDamageEvent (cancelled: no damage), takes armour off the amount, lowers
     * health, records the attacker, and dies at zero health.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // There is no hurt cooldown here, so every accepted hit lands in full, whereas Minecraft
        // ignores weaker hits for a short window after one and then deals only the excess.
        if (isInvulnerableTo(level, source) || isDeadOrDying()) return false;
        LivingIncomingDamageEvent event = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (event.isCanceled()) return false;
        amount = event.getAmount();
        if (!source.bypassesArmor()) amount = afterArmor(amount);
        if (source.getEntity() instanceof LivingEntity attacker && attacker != this) {
            setLastHurtByMob(attacker);
            if (attacker instanceof Player p) lastHurtByPlayer = p;
            attacker.setLastHurtMob(this);
        }
        hurtTime = 10;
        setHealth(health - Math.max(0, amount));
        if (isDeadOrDying()) die(source);
        return true;
    }

    /** Armour (and toughness) soak up part of a hit, at most 80%. */
    protected float afterArmor(float amount) {
        float armor = (float) getAttributeValue(Attributes.ARMOR);
        float toughness = (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS);
        float soak = Math.max(armor * 0.2F, Math.min(20F, armor - amount / (2F + toughness / 4F)));
        return amount * (1F - soak / 25F);
    }

    /** Posts LivingDeathEvent; unless cancelled, the entity is dead and removed. */
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
        // The entity is removed at once and drops nothing, whereas Minecraft drops its loot and
        // keeps the body through a 20-tick death animation.
        remove(RemovalReason.KILLED);
    }

    /** Hits the target for the attack-damage attribute plus the weapon's bonus. */
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        // There is no knockback or enchantment effect, whereas Minecraft's Mob version also pushes
        // the target by the attack-knockback attribute.
        float damage = (float) (getAttributeValue(Attributes.ATTACK_DAMAGE) + getMainHandItem().attackDamageBonus());
        boolean hit = target.hurtServer(level, damageSources().mobAttack(this), damage);
        if (hit) setLastHurtMob(target);
        return hit;
    }

    public void swing(InteractionHand hand) { swinging = true; swingingArm = hand; }

    @Override
    public void baseTick() {
        super.baseTick();
        if (hurtTime > 0) hurtTime--;
        swinging = false;
        if (lastHurtByMob != null && (!lastHurtByMob.isAlive() || tickCount - lastHurtByMobTimestamp > HURT_BY_MEMORY)) {
            lastHurtByMob = null;
        }
    }

    // ---- equipment
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack == null ? ItemStack.EMPTY : stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }
    /**
     * This is always RIGHT, whereas in Minecraft a mob can be left-handed.
     */
    public HumanoidArm getMainArm() { return HumanoidArm.RIGHT; }
    public ItemStack getItemHeldByArm(HumanoidArm arm) { return arm == getMainArm() ? getMainHandItem() : getOffhandItem(); }
    /** Armour goes to its own slot, a shield to the off hand, anything else to the main hand. */
    public EquipmentSlot getEquipmentSlotForItem(ItemStack stack) {
        EquipmentSlot worn = stack.equipSlot();
        return worn != null ? worn : stack.is(Items.SHIELD) ? EquipmentSlot.OFFHAND : EquipmentSlot.MAINHAND;
    }

    // ---- saving: health, attribute base values and the equipment slots
    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        out.putFloat("Health", health);
        ValueOutput attrs = out.child("attributes");
        attributes.forEach((a, inst) -> attrs.putDouble(a.id(), inst.getBaseValue()));
        ValueOutput gear = out.child("equipment");
        equipment.forEach((slot, stack) -> { if (!stack.isEmpty()) gear.putItem(slot.getName(), stack); });
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        in.child("attributes").ifPresent(attrs -> {
            for (Attribute a : Attributes.ALL) {
                double v = attrs.getDoubleOr(a.id(), Double.NaN);
                if (!Double.isNaN(v)) getAttribute(a).setBaseValue(v);
            }
        });
        in.child("equipment").ifPresent(gear -> {
            for (EquipmentSlot slot : EquipmentSlot.values()) setItemSlot(slot, gear.getItem(slot.getName()));
        });
        setHealth(in.getFloatOr("Health", getMaxHealth()));
    }
}
