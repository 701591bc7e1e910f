// Stand-in for Minecraft's DamageSource: a type, the causing entity and the direct entity.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final DamageType type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(DamageType type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }
    public DamageSource(DamageType type, Entity entity) { this(type, entity, entity); }
    public DamageSource(DamageType type) { this(type, null, null); }

    public DamageType type() { return type; }
    /**
     * Real is() matches a tag or a registry key; here it compares type instances.
     */
    public boolean is(DamageType t) { return type == t; }
    /** The entity that caused it (the shooter of an arrow), or null. */
    public Entity getEntity() { return causingEntity; }
    /** The entity that struck (the arrow itself), or null. */
    public Entity getDirectEntity() { return directEntity; }
    public boolean isDirect() { return causingEntity == directEntity; }
    public Vec3 getSourcePosition() { return directEntity == null ? null : directEntity.position(); }
    public boolean bypassesArmor() { return type.bypassesArmor(); }
    public boolean bypassesInvulnerability() { return type.bypassesInvulnerability(); }
    /**
     * Real msgIds carry no namespace (generic, not minecraft:generic); this returns the full id.
     */
    public String getMsgId() { return type.id(); }

    @Override
    public String toString() { return "DamageSource(" + type.id() + (causingEntity == null ? "" : ", " + causingEntity) + ")"; }
}
