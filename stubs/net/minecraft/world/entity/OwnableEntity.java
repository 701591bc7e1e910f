// Stand-in for Minecraft's OwnableEntity: an entity with an owner (tamed animals; none in the plain world).
package net.minecraft.world.entity;

public interface OwnableEntity {
    LivingEntity getOwner();
}
