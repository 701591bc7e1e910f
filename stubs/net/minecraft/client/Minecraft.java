// Stand-in for Minecraft's client (Minecraft): only what the mod calls, plus the console host's hooks; see shared/standin.md.
package net.minecraft.client;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * The in-process client. Hooks for the console host (all on {@code Minecraft.getInstance()}):
 * <ul>
 * <li>{@code connect(Player)}: the client joins as this (server) player; its level is the player's level.
 *     {@code disconnect()}: posts ClientPlayerNetworkEvent.LoggingOut on NeoForge.EVENT_BUS, closes the screen.</li>
 * <li>{@code press(String key)} / {@code release(String key)}: a key by mapping name or its last part
 *     ("wheel", "roster"; see KeyMapping.find). Press goes to the open screen's keyPressed, else clicks the mapping;
 *     release lets the mapping go and calls the open screen's keyReleased. Unknown key: IllegalArgumentException.</li>
 * <li>{@code tick()}: one client tick: open screen's tick(), ClientTickEvent.Post on NeoForge.EVENT_BUS, then one frame
 *     (the HUD layers and the open screen drawn at the mouse position).</li>
 * <li>{@code move(x, y)}: moves the mouse (GUI units, 480x270) and draws a frame; {@code click(x, y)}: moves there,
 *     then mouseClicked and mouseReleased on the open screen (left button); false when no screen is open.</li>
 * <li>{@code screenTexts()} / {@code hudTexts()}: the texts the open screen (empty if none) / the GUI layers draw
 *     into a fresh 480x270 surface, each with its position (GuiGraphicsExtractor.Text).</li>
 * <li>Registries received: {@code KeyMapping.all()}, {@code getEntityRenderDispatcher().renderers()},
 *     {@code gui.layers()}; the skin an entity gets: {@code getEntityRenderDispatcher().texture(entity)}.</li>
 * </ul>
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    /** How far the crosshair picks entities (the survival entity reach). */
    private static final double PICK_RANGE = 3.0;

    public LocalPlayer player;
    public ClientLevel level;
    public final Gui gui = new Gui(this);
    public final Font font = new Font();
    public Entity crosshairPickEntity;
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final SoundManager soundManager = new SoundManager();
    private final ResourceManager resourceManager = id -> Optional.ofNullable(
            Minecraft.class.getResource("/assets/" + id.getNamespace() + "/" + id.getPath())).map(Resource::new);
    private double mouseX, mouseY;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public void connect(Player serverPlayer) {
        player = new LocalPlayer(serverPlayer);
        level = new ClientLevel(serverPlayer.level());
    }

    public void disconnect() {
        if (player == null) return;
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        gui.setScreen(null);
        player = null;
        level = null;
        crosshairPickEntity = null;
    }

    public void tick() {
        if (player != null) {
            // The client level follows the player into another dimension.
            if (level == null || level.level() != player.player().level()) level = new ClientLevel(player.player().level());
            crosshairPickEntity = pick(player.player());
        }
        if (gui.screen() != null) gui.screen().tick();
        // Only Post is fired here; NeoForge also fires ClientTickEvent.Pre at the start of each
        // client tick.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        hudTexts();
        screenTexts();
    }

    public void press(String key) {
        KeyMapping mapping = KeyMapping.find(key);
        Screen screen = gui.screen();
        if (screen != null) screen.keyPressed(new KeyEvent(mapping.key(), 0, 0));
        else mapping.click();
    }

    public void release(String key) {
        KeyMapping mapping = KeyMapping.find(key);
        mapping.setDown(false);
        Screen screen = gui.screen();
        if (screen != null) screen.keyReleased(new KeyEvent(mapping.key(), 0, 0));
    }

    public void move(double x, double y) {
        mouseX = x;
        mouseY = y;
        screenTexts();
    }

    public boolean click(double x, double y) {
        move(x, y);
        Screen screen = gui.screen();
        if (screen == null) return false;
        MouseButtonEvent event = new MouseButtonEvent(x, y, 0);
        boolean used = screen.mouseClicked(event, false);
        // When the click changed the screen, no release is sent; in Minecraft the release goes to
        // whichever screen is open at that moment.
        if (gui.screen() == screen) screen.mouseReleased(event);
        return used;
    }

    public List<GuiGraphicsExtractor.Text> screenTexts() {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor();
        Screen screen = gui.screen();
        if (screen != null) {
            screen.extractBackground(g, (int) mouseX, (int) mouseY, 1.0F);
            screen.extractRenderState(g, (int) mouseX, (int) mouseY, 1.0F);
        }
        return g.texts();
    }

    public List<GuiGraphicsExtractor.Text> hudTexts() {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor();
        gui.layers().values().forEach(layer -> layer.render(g, 1.0F));
        return g.texts();
    }

    /** The nearest pickable entity along the player's look, within reach. */
    private static Entity pick(Player p) {
        Vec3 eye = p.getEyePosition();
        Vec3 end = eye.add(p.getLookAngle().scale(PICK_RANGE));
        Entity best = null;
        double bestDist = PICK_RANGE * PICK_RANGE;
        // Blocks never stop this pick, unlike Minecraft's crosshair pick, where a nearer block hit
        // hides entities behind it.
        for (Entity e : p.level().getEntitiesOfClass(Entity.class, new AABB(eye, end).inflate(1.0), e -> e != p && e.isPickable())) {
            Optional<Vec3> hit = e.getBoundingBox().clip(eye, end);
            if (hit.isPresent() && eye.distanceToSqr(hit.get()) < bestDist) {
                bestDist = eye.distanceToSqr(hit.get());
                best = e;
            }
        }
        return best;
    }
}
