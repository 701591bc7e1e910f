// Stand-in for Minecraft's ClientLevel: in-process, the client sees the server level's entities; see shared/standin.md.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel {
    private final Level level;

    public ClientLevel(Level level) {
        this.level = level;
    }

    /** The server level this client level shows. */
    public Level level() {
        return level;
    }

    public long getGameTime() {
        return level.getGameTime();
    }

    public Entity getEntity(int id) {
        return level.getEntity(id);
    }
}
