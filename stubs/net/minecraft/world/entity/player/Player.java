// Stand-in for Minecraft's Player: inventory, abilities, game mode, messages and attacks; see shared/standin.md.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private GameType gameMode = GameType.SURVIVAL;
    public int experienceLevel;

    protected Player(Level level, String name, UUID uuid) {
        super(EntityType.PLAYER, level);
        this.name = name;
        this.uuid = uuid;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.ATTACK_SPEED);
    }

    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public GameType gameMode() { return gameMode; }
    /** Sets the game mode and the abilities it gives. */
    public void setGameMode(GameType mode) {
        gameMode = mode;
        abilities.instabuild = mode == GameType.CREATIVE;
        abilities.invulnerable = abilities.mayfly = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
        abilities.mayBuild = mode != GameType.SPECTATOR && mode != GameType.ADVENTURE;
        // Here spectator mode leaves flying as it was, unlike Minecraft, where that mode turns
        // flying on.
        if (!abilities.mayfly) abilities.flying = false;
    }
    public boolean isCreative() { return gameMode == GameType.CREATIVE; }
    @Override public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }
    @Override public float getEyeHeight() { return 1.62F; }
    @Override public Component getName() { return Component.literal(name); }
    @Override public String getScoreboardName() { return name; }
    public String getPlainTextName() { return name; }
    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return super.isInvulnerableTo(level, source) || (abilities.invulnerable && !source.bypassesInvulnerability());
    }
    public void giveExperienceLevels(int levels) { experienceLevel = Math.max(0, experienceLevel + levels); }

    // ---- the main hand is the selected hotbar slot
    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : super.getItemBySlot(slot);
    }
    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.setSelectedItem(stack);
        else super.setItemSlot(slot, stack);
    }
    /** Into the inventory; what does not fit is lost (no item entities here). */
    public boolean addItem(ItemStack stack) { return inventory.add(stack); }

    // ---- messages are printed on the console
    public void sendSystemMessage(Component message) { System.out.println("[to " + name + "] " + message.getString()); }
    public void displayClientMessage(Component message, boolean actionBar) {
        System.out.println((actionBar ? "[action bar to " : "[to ") + name + "] " + message.getString());
    }

    // ---- acting on entities
    /** Uses the hand on the entity (a mob answers through mobInteract). */
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        if (isSpectator()) return InteractionResult.PASS;
        // Here only the entity gets the hand, unlike Minecraft, which then tries the held item on
        // a living entity when the entity passes.
        return entity.interact(this, hand);
    }
    /**
     * Hits the target for the attack-damage attribute plus the held weapon's bonus; when it lands on
     * a living target, the weapon's Item.hurtEnemy runs.
     */
    public void attack(Entity target) {
        if (!target.isAttackable() || isSpectator() || !(level() instanceof ServerLevel sl)) return;
        ItemStack weapon = getMainHandItem();
        // Here damage is not scaled and never crits or sweeps, unlike Minecraft, which scales it
        // by how charged the attack is.
        float damage = (float) (getAttributeValue(Attributes.ATTACK_DAMAGE) + weapon.attackDamageBonus());
        boolean hit = target.hurtServer(sl, damageSources().playerAttack(this), damage);
        if (hit && target instanceof LivingEntity living) {
            setLastHurtMob(living);
            if (!weapon.isEmpty()) weapon.getItem().hurtEnemy(weapon, living, this);
        }
    }

    /**
     * Here no inventory, abilities or experience are saved or loaded, unlike Minecraft's player,
     * which stores them.
     */
    @Override protected void addAdditionalSaveData(ValueOutput out) { super.addAdditionalSaveData(out); }
    @Override protected void readAdditionalSaveData(ValueInput in) { super.readAdditionalSaveData(in); }
}
