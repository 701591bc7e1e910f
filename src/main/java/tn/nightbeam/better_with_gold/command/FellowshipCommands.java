/*
 * Builds the /fellowship Brigadier tree and routes each subcommand to Warbands, Sellswords,
 * Fellowship, ClassCatalog or Chronicle, then reports the outcome in chat. Handlers resolve the
 * caller with getPlayerOrException, so a console or other non-player source fails before any
 * warband state is read. The return value is the command result: a count of affected allies for
 * recall, summon, stow and remembrance, and 1 or 0 for success or failure elsewhere. Tab
 * completion reads enabled catalog classes and the caller's warband state through two shared
 * suggestion providers.
 */
package tn.nightbeam.better_with_gold.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import tn.nightbeam.better_with_gold.ally.AllyEntity;
import tn.nightbeam.better_with_gold.ally.Fellowship;
import tn.nightbeam.better_with_gold.ally.Sellswords;
import tn.nightbeam.better_with_gold.ally.WarbandState;
import tn.nightbeam.better_with_gold.ally.Warbands;
import tn.nightbeam.better_with_gold.compat.Compat;
import tn.nightbeam.better_with_gold.core.AllyClass;
import tn.nightbeam.better_with_gold.core.AllyRecord;
import tn.nightbeam.better_with_gold.core.Chronicle;
import tn.nightbeam.better_with_gold.core.ClassCatalog;
import tn.nightbeam.better_with_gold.core.Formation;
import tn.nightbeam.better_with_gold.core.Order;
import tn.nightbeam.better_with_gold.core.Progression;

/**
 * The /fellowship command tree. Everything here works for ordinary players; only
 * {@code recruit}, {@code sellsword}, {@code setlevel} and {@code reload} require op.
 *
 * <p>Name suggestions are live, so tab completing a summon shows who is actually in
 * the warband.
 */
public final class FellowshipCommands {

    /**
     * Holds only static members, so instances are never needed.
     */
    private FellowshipCommands() {}

    /**
     * Offers the ids of enabled classes; this is only a hint, and recruit and sellsword check
     * whatever id is typed again with ClassCatalog.has.
     */
    private static final SuggestionProvider<CommandSourceStack> CLASSES = (ctx, builder) -> {
        List<String> ids = new ArrayList<>();
        for (AllyClass c : ClassCatalog.enabled()) {
            ids.add(c.id);
        }
        return SharedSuggestionProvider.suggest(ids, builder);
    };

    /**
     * Offers "all" first, then the names of allies in the seen map and of stowed allies, so
     * summon, stow, dismiss and chronicle can complete from one list.
     */
    private static final SuggestionProvider<CommandSourceStack> NAMES = (ctx, builder) -> {
        List<String> names = new ArrayList<>();
        names.add("all");
        // getPlayer gives null for a non-player source, and then only "all" is offered.
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player != null) {
            WarbandState s = Warbands.state(player.getUUID());
            s.seen.values().forEach(v -> names.add(v.name));
            // Stowed entries keep their record as JSON, which is parsed on every completion
            // request just to read the name.
            s.stowed.forEach(st -> names.add(AllyRecord.fromJson(st.record).name));
        }
        return SharedSuggestionProvider.suggest(names, builder);
    };

    /**
     * Adds the whole tree under one root literal; the bare command prints the warband summary, and
     * recruit, sellsword, setlevel and reload are gated at permission level 2.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> root =
                Commands.literal("fellowship").executes(ctx -> summary(ctx.getSource()));

        // Orders; focus targets whatever the player is looking at.
        LiteralArgumentBuilder<CommandSourceStack> order = Commands.literal("order");
        // One literal per Order constant, named by its id(); the lambda captures o so each branch
        // issues its own order.
        for (Order o : Order.values()) {
            order.then(Commands.literal(o.id()).executes(ctx -> {
                ServerPlayer p = ctx.getSource().getPlayerOrException();
                // Only FOCUS gets a target, the living entity the player looks at within 48
                // blocks; every other order passes null.
                Warbands.order(p, o, o == Order.FOCUS ? Fellowship.lookedAt(p, 48.0) : null);
                return 1;
            }));
        }
        root.then(order);

        LiteralArgumentBuilder<CommandSourceStack> formation = Commands.literal("formation");
        // Same pattern as orders: one literal per Formation constant, keyed by its id().
        for (Formation f : Formation.values()) {
            formation.then(Commands.literal(f.id()).executes(ctx -> {
                Warbands.formation(ctx.getSource().getPlayerOrException(), f);
                return 1;
            }));
        }
        root.then(formation);

        root.then(Commands.literal("roster").executes(ctx -> {
            Warbands.openRoster(ctx.getSource().getPlayerOrException(), null);
            return 1;
        }));

        root.then(Commands.literal("recall").executes(ctx -> {
            // The count drives both the message and the result, e.g. n = 1 prints "Recalling 1
            // ally." and n = 3 prints "Recalling 3 allies."
            int n = Warbands.recall(ctx.getSource().getPlayerOrException());
            ctx.getSource().sendSuccess(
                    () -> Component.literal("Recalling " + n + " " + (n == 1 ? "ally" : "allies") + "."), false);
            // Returning n makes the command report 0 when nobody was recalled.
            return n;
        }));

        // With no argument summon behaves like "summon all"; greedyString takes the rest of the
        // line, so names with spaces work.
        root.then(Commands.literal("summon").executes(ctx -> summon(ctx, "all"))
                .then(Commands.argument("name", StringArgumentType.greedyString()).suggests(NAMES)
                        .executes(ctx -> summon(ctx, StringArgumentType.getString(ctx, "name")))));

        // Stow has no bare form and needs a name; the count of stowed allies is both the message
        // and the result.
        root.then(Commands.literal("stow")
                .then(Commands.argument("name", StringArgumentType.greedyString()).suggests(NAMES)
                        .executes(ctx -> {
                            int n = Warbands.stowByName(
                                    ctx.getSource().getPlayerOrException(), StringArgumentType.getString(ctx, "name"));
                            ctx.getSource().sendSuccess(() -> Component.literal(n + " sent to camp."), false);
                            return n;
                        })));

        root.then(Commands.literal("dismiss")
                .then(Commands.argument("name", StringArgumentType.greedyString()).suggests(NAMES)
                        .executes(ctx -> {
                            // Dismiss reports failure only when no ally matched; success stays
                            // silent apart from the result of 1.
                            boolean ok = Warbands.dismiss(
                                    ctx.getSource().getPlayerOrException(), StringArgumentType.getString(ctx, "name"));
                            if (!ok) {
                                ctx.getSource().sendFailure(Component.literal("No ally by that name."));
                            }
                            return ok ? 1 : 0;
                        })));

        root.then(Commands.literal("chronicle")
                .then(Commands.argument("name", StringArgumentType.greedyString()).suggests(NAMES)
                        .executes(ctx -> chronicle(ctx, StringArgumentType.getString(ctx, "name")))));

        // Lists the player's fallen allies; see remembrance below.
        root.then(Commands.literal("remembrance").executes(FellowshipCommands::remembrance));

        // Returns 1 or 0 from liftBanner's boolean without any chat message.
        root.then(Commands.literal("banner")
                .then(Commands.literal("lift")
                        .executes(ctx -> Warbands.liftBanner(ctx.getSource().getPlayerOrException()) ? 1 : 0)));

        // The level defaults to 1 when omitted; Brigadier rejects anything outside 1 to 100 before
        // recruit runs.
        root.then(Commands.literal("recruit")
                .requires(s -> Compat.hasPermission(s, 2))
                .then(Commands.argument("class", StringArgumentType.word()).suggests(CLASSES)
                        .executes(ctx -> recruit(ctx, 1))
                        .then(Commands.argument("level", IntegerArgumentType.integer(1, 100))
                                .executes(ctx -> recruit(ctx, IntegerArgumentType.getInteger(ctx, "level"))))));

        // Three forms: no arguments tries a natural sellsword spawn at a village bell, a class
        // alone rolls a level (passed as 0), and a class with a level uses that level.
        root.then(Commands.literal("sellsword")
                .requires(s -> Compat.hasPermission(s, 2))
                .executes(ctx -> sellsword(ctx, null, 0))
                .then(Commands.argument("class", StringArgumentType.word()).suggests(CLASSES)
                        .executes(ctx -> sellsword(ctx, StringArgumentType.getString(ctx, "class"), 0))
                        .then(Commands.argument("level", IntegerArgumentType.integer(1, 100))
                                .executes(ctx -> sellsword(ctx, StringArgumentType.getString(ctx, "class"),
                                        IntegerArgumentType.getInteger(ctx, "level"))))));

        root.then(Commands.literal("setlevel")
                .requires(s -> Compat.hasPermission(s, 2))
                .then(Commands.argument("level", IntegerArgumentType.integer(1, 100))
                        .executes(ctx -> setLevel(ctx, IntegerArgumentType.getInteger(ctx, "level")))));

        root.then(Commands.literal("reload")
                .requires(s -> Compat.hasPermission(s, 2))
                .executes(ctx -> {
                    // The catalog is read after reload, so the class and problem counts describe
                    // the freshly loaded files.
                    Fellowship.reload();
                    int problems = ClassCatalog.problems().size();
                    // The true flag also broadcasts the reload notice to other operators.
                    ctx.getSource().sendSuccess(() -> Component.literal(
                            "Fellowship config and " + ClassCatalog.all().size() + " classes reloaded"
                                    + (problems == 0 ? "." : "; " + problems + " class file problem(s), see the log.")),
                            true);
                    return 1;
                }));

        dispatcher.register(root);
    }

    /**
     * Answers the bare /fellowship with a one-line description of the caller's warband in gold.
     */
    private static int summary(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer p = source.getPlayerOrException();
        source.sendSuccess(() -> Component.literal(
                        "Your warband: " + Warbands.describe(p.getUUID()) + ". Open the roster with /fellowship roster.")
                .withStyle(ChatFormatting.GOLD), false);
        return 1;
    }

    /**
     * Shared by the bare and named summon forms; the count summoned becomes the result.
     */
    private static int summon(CommandContext<CommandSourceStack> ctx, String which) throws CommandSyntaxException {
        int n = Warbands.summon(ctx.getSource().getPlayerOrException(), which);
        ctx.getSource().sendSuccess(() -> Component.literal(n + " summoned from camp."), false);
        return n;
    }

    /**
     * Searches only the caller's live allies, so a name completed from a stowed record reaches the
     * failure message; the first case-insensitive match wins.
     */
    private static int chronicle(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        ServerPlayer p = ctx.getSource().getPlayerOrException();
        for (AllyEntity a : Warbands.liveAllies(p.getUUID())) {
            if (a.record().name.equalsIgnoreCase(name)) {
                ctx.getSource().sendSuccess(
                        () -> Component.literal(a.record().fullName() + ", " + a.allyClass().name + " "
                                        + a.record().level + " (" + Progression.title(a.record().level) + "): "
                                        + Chronicle.headline(a.record())).withStyle(ChatFormatting.GOLD),
                        false);
                // Each chronicle entry goes out as its own gray, indented chat line under the gold
                // headline.
                for (String line : Chronicle.lines(a.record().chronicle)) {
                    ctx.getSource().sendSuccess(
                            () -> Component.literal(" " + line).withStyle(ChatFormatting.GRAY), false);
                }
                return 1;
            }
        }
        ctx.getSource().sendFailure(Component.literal(
                "No ally by that name nearby. The roster (/fellowship roster) shows everyone."));
        return 0;
    }

    /**
     * Returns the number of fallen, so an empty list gives 0 after the gray notice.
     */
    private static int remembrance(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer p = ctx.getSource().getPlayerOrException();
        List<WarbandState.Fallen> fallen = Warbands.state(p.getUUID()).fallen;
        if (fallen.isEmpty()) {
            ctx.getSource().sendSuccess(
                    () -> Component.literal("No one has fallen under your banner.").withStyle(ChatFormatting.GRAY),
                    false);
            return 0;
        }
        ctx.getSource().sendSuccess(() -> Component.literal("Remembrance").withStyle(ChatFormatting.GOLD), false);
        for (WarbandState.Fallen f : fallen) {
            // The class display name is looked up from the stored class id at print time.
            ctx.getSource().sendSuccess(() -> Component.literal(" " + f.name + ", " + ClassCatalog.get(f.classId).name
                            + " " + f.level + ". Fell on day " + f.day + " to " + f.cause + ". " + f.headline + ".")
                    .withStyle(ChatFormatting.GRAY), false);
        }
        return fallen.size();
    }

    /**
     * Spawns an ally of the typed class owned by the caller two blocks ahead, at the given level.
     */
    private static int recruit(CommandContext<CommandSourceStack> ctx, int level) throws CommandSyntaxException {
        ServerPlayer p = ctx.getSource().getPlayerOrException();
        // Lower-cased with ROOT so "Knight" and "knight" name the same class.
        String id = StringArgumentType.getString(ctx, "class").toLowerCase(Locale.ROOT);
        if (!ClassCatalog.has(id)) {
            ctx.getSource().sendFailure(Component.literal("Unknown class " + id + "."));
            return 0;
        }
        AllyEntity a = Warbands.spawn(Compat.level(p), ClassCatalog.get(id), level, spot(p), p);
        // A failed spawn returns 0 without a chat message.
        if (a == null) {
            return 0;
        }
        ctx.getSource().sendSuccess(() -> Component.literal(a.record().fullName() + " joins your warband."), true);
        return 1;
    }

    /**
     * The class id is null for the bare form, and level 0 means no level was typed.
     */
    private static int sellsword(CommandContext<CommandSourceStack> ctx, String id, int level)
            throws CommandSyntaxException {
        ServerPlayer p = ctx.getSource().getPlayerOrException();
        if (id == null) {
            // Picks class and place itself; failure means no village bell within 96 blocks or the
            // bell already has enough sellswords waiting, per the message.
            AllyEntity a = Sellswords.trySpawn(Compat.level(p), p);
            if (a == null) {
                ctx.getSource().sendFailure(Component.literal(
                        "No village bell within 96 blocks, or enough sellswords already wait there."));
                return 0;
            }
            ctx.getSource().sendSuccess(
                    () -> Component.literal(a.record().fullName() + " is waiting near the village bell."), true);
            return 1;
        }
        id = id.toLowerCase(Locale.ROOT);
        if (!ClassCatalog.has(id)) {
            ctx.getSource().sendFailure(Component.literal("Unknown class " + id + "."));
            return 0;
        }
        // Brigadier only lets 1 to 100 through, so 0 can only come from the internal calls and
        // triggers a rolled level.
        int lvl = level > 0 ? level : Sellswords.rollLevel(Compat.level(p), p);
        // Unlike recruit, null is passed as the owner argument, and success here sends no chat
        // message.
        AllyEntity a = Warbands.spawn(Compat.level(p), ClassCatalog.get(id), lvl, spot(p), null);
        return a == null ? 0 : 1;
    }

    /**
     * Sets an ally's level, preferring the entity in view within 16 blocks over the caller's own
     * nearby allies.
     */
    private static int setLevel(CommandContext<CommandSourceStack> ctx, int level) throws CommandSyntaxException {
        ServerPlayer p = ctx.getSource().getPlayerOrException();
        LivingEntity looked = Fellowship.lookedAt(p, 16.0);
        // Not looking at an ally: fall back to the first own ally within 16 blocks.
        if (!(looked instanceof AllyEntity)) {
            for (AllyEntity mine : Warbands.liveAllies(p.getUUID())) {
                // Compares squared distances, 16 * 16 = 256, to avoid a square root.
                if (p.distanceToSqr(mine) < 16 * 16) {
                    looked = mine;
                    break;
                }
            }
        }
        // An ally in view is used whatever its owner; only the fallback search is limited to the
        // caller's own allies.
        if (looked instanceof AllyEntity a) {
            a.record().level = level;
            // Experience is zeroed so the new level starts without progress; stats and the
            // nameplate are then refreshed to show it.
            a.record().xp = 0;
            a.applyStats(true);
            a.refreshNameplate();
            ctx.getSource().sendSuccess(() -> Component.literal(a.record().name + " is now level " + level + "."), true);
            return 1;
        }
        ctx.getSource().sendFailure(Component.literal("Look at an ally."));
        return 0;
    }

    /**
     * Returns a point two blocks ahead of the player horizontally at the same height: looking
     * along +x, the look vector (1, 0, 0) gives an offset of (2, 0, 0), while looking straight
     * down gives x and z near 0, so the spot is almost the player's own position.
     */
    private static Vec3 spot(ServerPlayer p) {
        Vec3 look = p.getLookAngle();
        return p.position().add(look.x * 2, 0, look.z * 2);
    }
}
