// Stand-in for the game's launcher: loads the mod like the loader does and drives the plain world from stdin; see shared/standin.md.
package console;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import net.minecraft.client.Minecraft;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

import tn.nightbeam.better_with_gold.BetterWithGoldMod;
import tn.nightbeam.better_with_gold.client.NeoForgeClient;

/** Usage: ConsoleHost [--world DIR] [--config DIR] [--ras], then one line per action on stdin (see shared/standin.md). */
public final class ConsoleHost {
    private static final String MOD = "better_with_gold";
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private final Minecraft mc = Minecraft.getInstance();
    private MinecraftServer server;
    private ServerPlayer player;
    private boolean online;
    private int permission = 2;

    public static void main(String[] args) throws Exception {
        Path world = Path.of("world");
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--world" -> world = Path.of(args[++i]);
                case "--config" -> FMLPaths.CONFIGDIR.set(Path.of(args[++i]));
                case "--ras" -> ModList.get().add("rpg_attribute_system");
                default -> throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        ConsoleHost host = new ConsoleHost();
        host.load();
        host.start(world);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) host.run(line.stripLeading());
        host.stop();
    }

    /** The loader's part: the mod bus, the mod, the client subscribers and the registration events. */
    private void load() throws IOException {
        // The client's language: the mod's English lang file.
        try (InputStream lang = ConsoleHost.class.getResourceAsStream("/assets/" + MOD + "/lang/en_us.json")) {
            JsonObject names = lang == null ? new JsonObject() : JsonParser.parseReader(new InputStreamReader(lang, StandardCharsets.UTF_8)).getAsJsonObject();
            Component.setTranslator(key -> names.has(key) ? names.get(key).getAsString() : null);
        }
        IEventBus modBus = BusBuilder.builder().build();
        new BetterWithGoldMod(modBus);
        NeoForge.EVENT_BUS.register(NeoForgeClient.class);
        modBus.register(NeoForgeClient.ModBus.class);
        // RegisterEvent is fired for these three registries only, whereas the NeoForge loader
        // fires it for every registry.
        for (ResourceKey<? extends Registry<?>> key : List.<ResourceKey<? extends Registry<?>>>of(Registries.ITEM, Registries.CREATIVE_MODE_TAB, Registries.ENTITY_TYPE))
            modBus.post(new RegisterEvent(key));
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterKeyMappingsEvent());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new RegisterGuiLayersEvent());
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));

        print("items", ours(BuiltInRegistries.ITEM.keySet()));
        for (Identifier id : ours(BuiltInRegistries.CREATIVE_MODE_TAB.keySet())) {
            CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(id);
            print("tab " + id + " \"" + tab.getDisplayName().getString() + "\"", tab.getDisplayItems().stream().map(s -> BuiltInRegistries.ITEM.getKey(s.getItem())).toList());
        }
        List<Identifier> types = ours(BuiltInRegistries.ENTITY_TYPE.keySet());
        print("entity types", types);
        print("entity attributes", types.stream().filter(t -> DefaultAttributes.hasSupplier(BuiltInRegistries.ENTITY_TYPE.getValue(t))).toList());
        print("payloads to server", PayloadRegistrar.TO_SERVER.keySet().stream().map(t -> t.id()).toList());
        print("payloads to client", PayloadRegistrar.TO_CLIENT.keySet().stream().map(t -> t.id()).toList());
        print("key mappings", KeyMapping.all().stream().map(k -> k.getName() + "=" + k.key()).toList());
        print("entity renderers", mc.getEntityRenderDispatcher().renderers().entrySet().stream()
                .map(e -> EntityType.getKey(e.getKey()) + "=" + e.getValue().getClass().getSimpleName()).toList());
        print("gui layers", List.copyOf(mc.gui.layers().keySet()));
        print("commands", commands.getRoot().getChildren().stream().map(CommandNode::getName).toList());
    }

    private void start(Path world) {
        server = new MinecraftServer(world);
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        player = new ServerPlayer(server, server.overworld(), "Player");
        player.moveTo(0.5, 64, 0.5, 0, 0);
        join();
    }

    private void join() {
        if (online) throw new IllegalStateException("already joined");
        player.setPermissionLevel(permission);
        server.getPlayerList().placeNewPlayer(player);
        mc.connect(player);
        PacketDistributor.connection = player;
        online = true;
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        System.out.println(player.getScoreboardName() + " joined at " + where(player));
    }

    private void leave() {
        if (!online) throw new IllegalStateException("not joined");
        PacketDistributor.connection = null;
        mc.disconnect();
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.getPlayerList().remove(player);
        online = false;
        System.out.println(player.getScoreboardName() + " left");
    }

    private void stop() {
        if (online) {
            PacketDistributor.connection = null;
            mc.disconnect();
        }
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        server.stopServer();
        System.out.println("stopped");
    }

    private void run(String line) {
        if (line.isBlank()) return;
        String[] a = line.split("\\s+");
        try {
            if (line.startsWith("/")) {
                command(line.strip().substring(1));
                return;
            }
            if (!online && !List.of("join", "op", "deop", "tick", "list", "screen", "hud", "complete").contains(a[0]))
                throw new IllegalStateException("the player is not in the game (join)");
            ServerLevel level = player.serverLevel();
            switch (a[0]) {
                case "complete" -> {
                    // The rest of the line is kept as typed: a trailing space asks for the next word.
                    if (!line.startsWith("complete /")) throw new IllegalArgumentException("complete /COMMAND");
                    List<String> c = commands.complete(line.substring(10), source());
                    System.out.println("completions: " + (c.isEmpty() ? "(none)" : String.join(", ", c)));
                }
                case "tick" -> {
                    int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                    for (int i = 0; i < n; i++) {
                        server.tickServer();
                        mc.tick();
                    }
                    System.out.println("ticked " + n + ", game time " + server.overworld().getGameTime());
                }
                case "give" -> {
                    ItemStack stack = new ItemStack(item(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 1);
                    // Words after the count name the stack, as an anvil does.
                    if (a.length > 3) stack.setCustomName(Component.literal(line.strip().split("\\s+", 4)[3]));
                    player.setItemInHand(InteractionHand.MAIN_HAND, stack);
                    System.out.println("holding " + stack);
                }
                case "wear" -> {
                    ItemStack stack = new ItemStack(item(a[1]));
                    if (stack.equipSlot() == null) throw new IllegalArgumentException(a[1] + " is not worn");
                    player.setItemSlot(stack.equipSlot(), stack);
                    System.out.println("wearing " + stack + " in " + stack.equipSlot());
                }
                case "summon" -> {
                    EntityType<?> type = EntityType.byString(a[1]).orElseThrow(() -> new IllegalArgumentException("unknown entity type " + a[1]));
                    Entity e = type.create(level);
                    if (e == null) throw new IllegalArgumentException("cannot summon " + a[1]);
                    e.moveTo(num(a[2]), num(a[3]), num(a[4]), 0, 0);
                    System.out.println(level.addFreshEntity(e) ? "summoned " + describe(e) : "could not add " + a[1]);
                }
                case "setblock" -> {
                    BlockPos pos = new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]));
                    level.setBlock(pos, Blocks.byId(a[4]).orElseThrow(() -> new IllegalArgumentException("unknown block " + a[4])).defaultBlockState(), 3);
                    System.out.println("set " + a[4] + " at " + a[1] + " " + a[2] + " " + a[3]);
                }
                case "tp" -> {
                    ServerLevel to = a.length > 4 ? server.getLevel(ResourceKey.create(Registries.DIMENSION, Identifier.parse(a[4]))) : level;
                    if (to == null) throw new IllegalArgumentException("unknown dimension " + a[4]);
                    player.teleportTo(to, num(a[1]), num(a[2]), num(a[3]), player.getYRot(), player.getXRot());
                    System.out.println("at " + where(player));
                }
                case "look" -> {
                    player.lookAt(new Vec3(num(a[1]), num(a[2]), num(a[3])));
                    System.out.println("looking yaw " + player.getYRot() + " pitch " + player.getXRot());
                }
                case "crouch" -> {
                    player.setShiftKeyDown(onOff(a[1]));
                    System.out.println("crouching " + player.isCrouching());
                }
                case "creative" -> {
                    player.setGameMode(onOff(a[1]) ? GameType.CREATIVE : GameType.SURVIVAL);
                    System.out.println("game mode " + player.gameMode());
                }
                case "xp" -> {
                    player.experienceLevel = Integer.parseInt(a[1]);
                    System.out.println("experience level " + player.experienceLevel);
                }
                case "op", "deop" -> {
                    permission = a[0].equals("op") ? 2 : 0;
                    player.setPermissionLevel(permission);
                    System.out.println("permission level " + permission);
                }
                case "use" -> {
                    if (a.length > 1) System.out.println("use on " + describe(entity(level, a[1])) + ": " + player.interactOn(entity(level, a[1]), InteractionHand.MAIN_HAND));
                    else {
                        ItemStack held = player.getMainHandItem();
                        System.out.println("use " + held + ": " + (held.isEmpty() ? "PASS" : held.getItem().use(level, player, InteractionHand.MAIN_HAND)));
                    }
                }
                case "useon" -> {
                    BlockPos pos = new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]));
                    Direction face = Direction.byName(a[4]);
                    if (face == null) throw new IllegalArgumentException("unknown face " + a[4]);
                    ItemStack held = player.getMainHandItem();
                    System.out.println("use " + held + " on " + a[1] + " " + a[2] + " " + a[3] + " " + face + ": "
                            + (held.isEmpty() ? "PASS" : held.getItem().useOn(new UseOnContext(level, player, InteractionHand.MAIN_HAND, held, pos, face))));
                }
                case "attack" -> {
                    Entity target = entity(level, a[1]);
                    player.attack(target);
                    System.out.println("attacked " + describe(target));
                }
                case "hurt" -> {
                    player.hurtServer(level, level.damageSources().generic(), Float.parseFloat(a[1]));
                    System.out.println("health " + player.getHealth() + "/" + player.getMaxHealth());
                }
                case "skin" -> System.out.println("skin of #" + a[1] + ": " + mc.getEntityRenderDispatcher().getRenderer(entity(level, a[1])).getClass().getSimpleName()
                        + " " + mc.getEntityRenderDispatcher().texture(entity(level, a[1])));
                case "list" -> {
                    for (ServerLevel l : server.getAllLevels())
                        for (Entity e : l.getAllEntities()) System.out.println(describe(e));
                }
                case "key" -> {
                    mc.press(a[1]);
                    mc.tick();
                    System.out.println("pressed " + a[1] + "; screen " + screenName());
                }
                case "release" -> {
                    settle();
                    mc.release(a[1]);
                    System.out.println("released " + a[1] + "; screen " + screenName());
                }
                case "move" -> { settle(); mc.move(num(a[1]), num(a[2])); System.out.println("mouse at " + a[1] + " " + a[2] + "; screen " + screenName()); }
                case "click" -> {
                    settle();
                    System.out.println((mc.click(num(a[1]), num(a[2])) ? "clicked" : "click unused") + "; screen " + screenName());
                }
                case "screen" -> {
                    settle();
                    System.out.println("screen " + screenName());
                    texts(mc.screenTexts());
                }
                case "hud" -> {
                    settle();
                    System.out.println("hud" + (mc.gui.hud.isHidden() ? " (hidden)" : ""));
                    texts(mc.hudTexts());
                }
                case "leave" -> leave();
                case "join" -> join();
                default -> System.out.println("error: unknown line: " + line);
            }
        } catch (RuntimeException e) {
            System.out.println("error: " + (e instanceof IndexOutOfBoundsException ? "missing arguments" : e.getMessage() == null ? e.toString() : e.getMessage()));
            if (!(e instanceof IllegalArgumentException || e instanceof IllegalStateException || e instanceof IndexOutOfBoundsException))
                e.printStackTrace();
        }
    }

    /**
     * The screens and the HUD fade and slide in over real time (about 0.2 s), so a person looks, clicks
     * or lets go a moment later, while the game keeps drawing frames; so does the console.
     */
    private void settle() {
        long end = System.nanoTime() + 250_000_000L;
        try {
            while (System.nanoTime() < end) {
                mc.hudTexts();
                mc.screenTexts();
                Thread.sleep(16);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void command(String input) {
        CommandSourceStack source = source();
        try {
            System.out.println("result " + commands.execute(input, source));
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        }
    }

    /** The player's command source, or the server console's (level 4) while the player is out. */
    private CommandSourceStack source() {
        return online ? new CommandSourceStack(server, player, permission) : new CommandSourceStack(server, null, 4);
    }

    private static Item item(String id) {
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(id));
        if (item == null) throw new IllegalArgumentException("unknown item " + id);
        return item;
    }

    private static Entity entity(ServerLevel level, String id) {
        Entity e = level.getEntity(Integer.parseInt(id));
        if (e == null) throw new IllegalArgumentException("no loaded entity " + id);
        return e;
    }

    private static double num(String s) {
        return Double.parseDouble(s);
    }

    private static boolean onOff(String s) {
        if (!s.equals("on") && !s.equals("off")) throw new IllegalArgumentException("on or off, not " + s);
        return s.equals("on");
    }

    private static String where(Entity e) {
        return String.format("%.2f %.2f %.2f in %s", e.getX(), e.getY(), e.getZ(), e.level().dimension().location());
    }

    /** id, type, name, position, health and target. */
    private static String describe(Entity e) {
        StringBuilder s = new StringBuilder("#" + e.getId() + " " + EntityType.getKey(e.getType()) + " \"" + e.getName().getString() + "\" " + where(e));
        if (e instanceof LivingEntity l) s.append(" health ").append(l.getHealth()).append("/").append(l.getMaxHealth());
        if (e instanceof Mob m && m.getTarget() != null) s.append(" target #").append(m.getTarget().getId());
        return s.toString();
    }

    private String screenName() {
        return mc.gui.screen() == null ? "none" : mc.gui.screen().getClass().getSimpleName();
    }

    private static void texts(List<GuiGraphicsExtractor.Text> texts) {
        texts.forEach(t -> System.out.println("  " + t));
    }

    private static List<Identifier> ours(java.util.Set<Identifier> ids) {
        return ids.stream().filter(id -> id.getNamespace().equals(MOD)).sorted().collect(Collectors.toList());
    }

    private static void print(String what, List<?> values) {
        System.out.println("registered " + what + ": " + (values.isEmpty() ? "(none)" : values.stream().map(String::valueOf).collect(Collectors.joining(", "))));
    }
}
