// Stand-in for Minecraft's ServerPlayer: a player on the server, with a permission level.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    private final MinecraftServer server;
    private int permissionLevel;

    /** The UUID is the offline-mode one for the name, so it is the same on every start. */
    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }
    public ServerLevel serverLevel() { return (ServerLevel) level(); }
    /**
     * Real Minecraft reads this from the server's operator list; here it is a plain field, 0 until
     * set.
     */
    public int getPermissionLevel() { return permissionLevel; }
    public void setPermissionLevel(int level) { permissionLevel = level; }
    public boolean hasPermissions(int level) { return permissionLevel >= level; }

    /** Moves the player, into another level if need be. */
    public void teleportTo(ServerLevel to, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = serverLevel();
        if (from != to) {
            remove(Entity.RemovalReason.CHANGED_DIMENSION);
            setLevel(to);
            moveTo(x, y, z, yRot, xRot);
            to.addFreshEntity(this);
        } else {
            moveTo(x, y, z, yRot, xRot);
        }
        fallDistance = 0;
    }

    /** A player who dies (and is not saved by a listener) respawns at once at 0.5 64 0.5 with full health. */
    @Override
    public void die(DamageSource source) {
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        System.out.println(getScoreboardName() + " died (" + source.getMsgId() + ") and respawns");
        // Real Minecraft leaves a dead player dead until its client asks to respawn.
        setHealth(getMaxHealth());
        moveTo(0.5, Level.GROUND, 0.5, 0, 0);
    }
}
