// Stand-in for Minecraft's MinecraftServer: two levels, the player list, a tick counter and the world directory.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Life cycle, driven by the console host: {@code new MinecraftServer(worldDir)} builds the levels
 * and reads back their saved entities; {@link #tickServer()} runs one tick; {@link #stopServer()}
 * writes every level's entities. The host posts the started/stopping/login/logout events itself.
 */
public class MinecraftServer {
    private final Path worldDirectory;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private int tickCount;

    public MinecraftServer(Path worldDirectory) {
        this.worldDirectory = worldDirectory;
        // Only the overworld and the nether exist in this stub; Minecraft also has the End.
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER));
        try {
            for (ServerLevel l : levels.values()) l.load(worldDirectory);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Path getWorldDirectory() { return worldDirectory; }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    public PlayerList getPlayerList() { return playerList; }
    public int getTickCount() { return tickCount; }
    /**
     * Fixed to false here; a dedicated Minecraft server answers true.
     */
    public boolean isDedicatedServer() { return false; }

    /** One server tick: each level ticks, then ServerTickEvent.Post is posted. */
    public void tickServer() {
        tickCount++;
        for (ServerLevel l : levels.values()) l.tick();
        // Only the Post event is posted; NeoForge also posts ServerTickEvent.Pre before the levels
        // tick.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    /** Writes every level's saveable entities into the world directory. */
    public void stopServer() {
        try {
            for (ServerLevel l : levels.values()) l.save(worldDirectory);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
