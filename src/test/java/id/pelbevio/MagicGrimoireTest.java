/*
 * Drives the plugin end to end. Each test builds a Server in a JUnit temp folder, optionally
 * seeding config.yml first, then loads the compiled plugin and joins players. Helpers join a
 * player holding the grimoire, left-click until a spell is selected, cast with two right clicks,
 * spawn mobs and run ticks. Checks read state through the spell manager's getters, the static
 * Spell and NecromancySpell calls and the world's entities. They also read console text, which
 * said() drains so each check sees only new output.
 */
package id.pelbevio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import id.pelbevio.managers.ManaManager;
import id.pelbevio.spells.Spell;
import id.pelbevio.spells.SpellRegistry;
import id.pelbevio.spells.SpellResult;
import id.pelbevio.spells.SpellTier;
import id.pelbevio.spells.impl.NecromancySpell;
import id.pelbevio.spells.school.SpellSchool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The plugin as a server runs it: a stand-in server loads it from its plugin.yml, players join,
 * click and run commands, and the tests read what the plugin did.
 */
class MagicGrimoireTest {

    /**
     * A fresh folder per test serves as the server folder, so config files from one test never
     * reach another.
     */
    @TempDir
    Path dir;

    /**
     * Collects every console line, including player messages printed as "Name: text" and action
     * bars printed as "Name [action bar]: text".
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;
    private World world;
    private MagicGrimoire plugin;

    // ─── Helpers ──────────────────────────────────────────────────────────

    /** Starts the server; a non-null config is written to the data folder first. */
    private void start(String config) throws Exception {
        // Writing the file before the server exists means the plugin's saveDefaultConfig keeps
        // this file instead of writing the bundled one.
        if (config != null) {
            Path file = dir.resolve("plugins/MagicGrimoire/config.yml");
            Files.createDirectories(file.getParent());
            Files.writeString(file, config);
        }
        // Autoflush and UTF-8 let the § codes and bar glyphs read back intact in said().
        server = new Server(dir.toFile(), new PrintStream(out, true, StandardCharsets.UTF_8));
        // Loads from target/classes, so the main classes and plugin.yml must be built before the
        // tests run; loading also enables the plugin.
        plugin = (MagicGrimoire) server.loadPlugin(new File("target/classes"));
        world = server.getWorld("world");
    }

    /** A player who has run /grimoire, standing at (x, 64, 0.5) looking along +Z. */
    private Player wizard(String name, double x) {
        Player player = server.join(name);
        // On a fresh inventory /grimoire leaves the book in the main hand. Later tests rely on
        // this when they check the held item or switch to slot 1 to put the grimoire away.
        server.dispatchCommand(player, "/grimoire");
        player.teleport(new Location(world, x, 64, 0.5));
        return player;
    }

    private void select(Player player, String spellId) {
        while (!mana().getSelectedSpell(player).equals(spellId)) server.click(player, Action.LEFT_CLICK_AIR);
    }

    /** Right click, wait, right click. */
    private void cast(Player player, long waitMillis) throws InterruptedException {
        server.click(player, Action.RIGHT_CLICK_AIR);
        // A wait of 0 casts at charge 0, where fireball costs 20 mana and has yield 2.5.
        Thread.sleep(waitMillis);
        server.click(player, Action.RIGHT_CLICK_AIR);
    }

    private Entity spawn(EntityType type, double x, double z) {
        return world.spawnEntity(new Location(world, x, 64, z), type);
    }

    private void ticks(int count) {
        // Each tick runs the scheduler once; 20 ticks stand for one second of server time.
        for (int i = 0; i < count; i++) server.tick();
    }

    /** What the console printed since the last call. */
    private String said() {
        String text = out.toString(StandardCharsets.UTF_8);
        out.reset();
        return text;
    }

    private ManaManager mana() {
        return plugin.getSpellManager().getManaManager();
    }

    private SpellRegistry registry() {
        return plugin.getSpellManager().getRegistry();
    }

    private List<Mob> minions() {
        // Any Mob with a custom name counts as a minion; mobs made by spawn() have none.
        return world.getEntities().stream().filter(e -> e instanceof Mob m && m.getCustomName() != null)
                .map(e -> (Mob) e).toList();
    }

    // ─── One test a job ───────────────────────────────────────────────────

    @Test
    void loadingRegistersSixSpellsInOrderAndWritesConfig() throws Exception {
        start(null);
        // Registration order is also the left-click cycle order that the other tests step through.
        assertEquals(List.of("fireball", "frostnova", "thunderstrike", "teleport", "heal", "necromancy"),
                registry().getAllSpells().stream().map(Spell::getId).toList());
        // start(null) wrote no config, so this file comes from the plugin's default.
        assertTrue(Files.readString(dir.resolve("plugins/MagicGrimoire/config.yml")).contains("base-max: 100"));
    }

    @Test
    void joinGivesFullManaAndQuitClearsCooldownsChargeAndMinions() throws Exception {
        start(null);
        Player player = wizard("Alex", 0.5);
        UUID uuid = player.getUniqueId();
        assertEquals(100, mana().getMana(player));
        assertEquals("fireball", mana().getSelectedSpell(player));

        // A cow five blocks ahead gives necromancy a target.
        spawn(EntityType.COW, 0.5, 5.5);
        select(player, "necromancy");
        cast(player, 0);
        // Clearing cooldowns lets the second necromancy cast through. The extra click after it
        // starts a charge, so quit has a charge to clear as well.
        Spell.clearCooldowns(uuid);
        cast(player, 0);
        server.click(player, Action.RIGHT_CLICK_AIR);
        assertTrue(NecromancySpell.hasMinions(uuid) && Spell.isCharging(uuid));

        server.quit(player);
        assertTrue(Spell.getAllCooldowns(uuid).isEmpty());
        assertFalse(Spell.isCharging(uuid) || NecromancySpell.hasMinions(uuid));
        assertTrue(minions().isEmpty());
    }

    @Test
    void grimoireCommandGivesTheBookThatCastingAccepts() throws Exception {
        start(null);
        Player player = wizard("Alex", 0.5);
        ItemStack book = player.getInventory().getItemInMainHand();
        assertEquals("§cGRIMOIRE", ((BookMeta) book.getItemMeta()).getTitle());
        assertEquals("Alex", ((BookMeta) book.getItemMeta()).getAuthor());
        // The two-argument cast skips clicks and charge and returns its result directly.
        assertEquals(SpellResult.SUCCESS, plugin.getSpellManager().cast(player, "heal"));
    }

    @Test
    void leftClickSelectsNextSpellAndWrapsOnlyWithGrimoire() throws Exception {
        start(null);
        Player player = wizard("Alex", 0.5);
        server.click(player, Action.LEFT_CLICK_AIR);
        assertEquals("frostnova", mana().getSelectedSpell(player));
        // There are six spells, so one click plus five more comes back round to fireball.
        for (int i = 0; i < 5; i++) server.click(player, Action.LEFT_CLICK_AIR);
        assertEquals("fireball", mana().getSelectedSpell(player));

        // Slot 1 is empty, so the player no longer holds the grimoire and the click is ignored.
        player.getInventory().setHeldItemSlot(1);
        server.click(player, Action.LEFT_CLICK_AIR);
        assertEquals("fireball", mana().getSelectedSpell(player));
    }

    @Test
    void chargedCastCostsMoreAndRecastIsOnCooldown() throws Exception {
        // Only the cooldown message is overridden; its & codes come out as § codes.
        start("messages:\n  on-cooldown: '&cTunggu %time%s'\n");
        Player player = wizard("Alex", 0.5);
        server.click(player, Action.RIGHT_CLICK_AIR);
        // Five seconds of charging makes the cast cost 40, leaving 60 of 100.
        Thread.sleep(5000);
        assertTrue(server.click(player, Action.RIGHT_CLICK_AIR).isCancelled());
        assertEquals(60, mana().getMana(player));
        assertTrue(said().contains("Alex: §5[Grimoire] §r§dKamu menggunakan §5fireball§d!"));

        // An immediate recast is refused with a 5-second cooldown and costs nothing.
        cast(player, 0);
        assertTrue(said().contains("Alex: §5[Grimoire] §r§cTunggu 5s"));
        assertEquals(60, mana().getMana(player));
    }

    @Test
    void regenAddsRateEachIntervalUpToMax() throws Exception {
        // Regen adds 5 mana every 10 ticks.
        start("mana:\n  regen-rate: 5\n  regen-interval: 10\n");
        Player player = wizard("Alex", 0.5);
        select(player, "teleport");
        cast(player, 0);
        int after = mana().getMana(player);
        // Teleport at charge 0 spends at least 5 mana, so regen has room to add.
        assertTrue(after <= 95);
        // Nine ticks add nothing; the tenth brings the first regen step.
        ticks(9);
        assertEquals(after, mana().getMana(player));
        ticks(1);
        assertEquals(after + 5, mana().getMana(player));
        // Two more intervals would add 10, but mana stops at the maximum of 100.
        ticks(20);
        assertEquals(100, mana().getMana(player));
    }

    @Test
    void actionBarShowsManaSpellChargeAndCooldownWhileHeld() throws Exception {
        start(null);
        Player player = wizard("Alex", 0.5);
        // The bar prints while the grimoire is held, and full mana fills all ten cells.
        ticks(20);
        assertTrue(said().contains("Alex [action bar]: §b✦ Mana: §3██████████ §b100/100 §8| §e★ Fireball"));

        server.click(player, Action.RIGHT_CLICK_AIR);
        // 300 ms of charging shows at least one charge cell.
        Thread.sleep(300);
        ticks(20);
        assertTrue(said().contains("§6⚡ Charge: §e█"));
        server.click(player, Action.RIGHT_CLICK_AIR);
        ticks(20);
        String bar = said();
        // The cooldown text may round to 5s or 4s, depending on timing.
        assertTrue(bar.contains("§c⏳ Fireball: 5s") || bar.contains("§c⏳ Fireball: 4s"), bar);

        player.getInventory().setHeldItemSlot(1);
        ticks(20);
        assertFalse(said().contains("action bar"));
    }

    @Nested
    class Spells {

        @Test
        void fireballIsLaunchedWithYieldOfChargeZero() throws Exception {
            start(null);
            Player player = wizard("Alex", 0.5);
            // Two clicks with no wait launch a fireball from eye height with the charge-0 yield.
            cast(player, 0);
            Fireball fireball = (Fireball) world.getEntities().stream()
                    .filter(e -> e.getType() == EntityType.FIREBALL).findFirst().orElseThrow();
            assertEquals(2.5f, fireball.getYield(), 0.01f);
            assertTrue(fireball.isIncendiary());
            assertEquals(player.getEyeLocation().getY(), fireball.getLocation().getY(), 1e-9);
        }

        @Test
        void frostNovaSlowsMobsWithinFiveBlocksOnly() throws Exception {
            start(null);
            Player player = wizard("Alex", 0.5);
            // Cows 4 and 6 blocks east of the caster sit on either side of the 5-block radius.
            LivingEntity near = (LivingEntity) spawn(EntityType.COW, 4.5, 0.5);
            LivingEntity far = (LivingEntity) spawn(EntityType.COW, 6.5, 0.5);
            select(player, "frostnova");
            cast(player, 0);
            assertEquals(PotionEffectType.SLOW, near.getActivePotionEffects().iterator().next().getType());
            assertTrue(far.getActivePotionEffects().isEmpty() && player.getActivePotionEffects().isEmpty());
            assertTrue(said().contains("Frost Nova mengenai §e1 §bentity!"));
        }

        @Test
        void thunderStrikesTheMobInSight() throws Exception {
            start(null);
            Player player = wizard("Alex", 0.5);
            // The zombie stands ten blocks ahead on the caster's line of sight along +Z.
            spawn(EntityType.ZOMBIE, 0.5, 10.5);
            select(player, "thunderstrike");
            cast(player, 0);
            String text = said();
            assertTrue(text.contains("* lightning strikes at (0.50, 64.00, 10.50)"), text);
            assertTrue(text.contains("Thunder Strike mengenai §6ZOMBIE"));
        }

        @Test
        void teleportLandsOnTopOfTheBlockInSight() throws Exception {
            start(null);
            Player player = wizard("Alex", 0.5);
            // Pitch 45 looks down and ahead. The caster lands on top of the block its sight meets,
            // two blocks ahead at z 2.5, and keeps pitch 45.
            player.teleport(new Location(world, 0.5, 64, 0.5, 0f, 45f));
            select(player, "teleport");
            cast(player, 0);
            Location at = player.getLocation();
            assertEquals(List.of(0.5, 64.0, 2.5, 45.0), List.of(at.getX(), at.getY(), at.getZ(), (double) at.getPitch()));
        }

        @Test
        void healHealsTheMobInSightElseTheCasterUpToMax() throws Exception {
            start(null);
            Player healer = wizard("Alex", 0.5);
            LivingEntity cow = (LivingEntity) spawn(EntityType.COW, 0.5, 5.5);
            // From 3 health the cow heals to 7, a gain of four at charge 0.
            cow.setHealth(3);
            select(healer, "heal");
            cast(healer, 0);
            assertEquals(7, cow.getHealth());

            // Bea stands 20 blocks away with no mob in sight, so heal falls back to the caster and
            // raises 18 to the cap of 20.
            Player alone = wizard("Bea", 20.5);
            alone.setHealth(18);
            select(alone, "heal");
            cast(alone, 0);
            assertEquals(20, alone.getHealth());
            assertTrue(said().contains("Healed §eyourself"));
        }

        @Test
        void necromancySummonsMinionsAtTheMobAndRefusesPlayersOrNothing() throws Exception {
            start(null);
            Player first = wizard("Alex", 0.5);
            Player inFront = wizard("Bea", 0.5);
            // Bea stands three blocks in front of Alex, so Alex's target is a player, while Bea
            // looks along +Z at nothing.
            inFront.teleport(new Location(world, 0.5, 64, 3.5));
            select(first, "necromancy");
            cast(first, 0);
            select(inFront, "necromancy");
            cast(inFront, 0);
            String text = said();
            assertTrue(text.contains("Alex: §cCannot attack players!") && text.contains("Bea: §cNo target!"), text);
            assertTrue(minions().isEmpty());

            // Cid stands at x 10.5, clear of Alex and Bea, with a zombie six blocks ahead.
            Player caster = wizard("Cid", 10.5);
            Entity zombie = spawn(EntityType.ZOMBIE, 10.5, 6.5);
            select(caster, "necromancy");
            cast(caster, 0);
            // One cast raises two zombies and two skeletons, all targeting the zombie and named
            // after the caster.
            assertEquals(List.of(EntityType.ZOMBIE, EntityType.ZOMBIE, EntityType.SKELETON, EntityType.SKELETON),
                    minions().stream().map(Entity::getType).toList());
            assertTrue(minions().stream().allMatch(m -> m.getTarget() == zombie && m.getCustomName().equals("§7Minion §8Cid")));
        }
    }

    @Test
    void minionsTakeTheCastersTargetAndFollowTheCaster() throws Exception {
        start(null);
        Player caster = wizard("Alex", 0.5);
        spawn(EntityType.ZOMBIE, 0.5, 6.5);
        Entity cow = spawn(EntityType.COW, -5.5, 0.5);
        select(caster, "necromancy");
        cast(caster, 0);

        // The hit fires a damage event, and the listener makes the cow the minions' target.
        server.hit(caster, cow);
        ticks(20);
        assertTrue(minions().stream().allMatch(m -> m.getTarget() == cow));

        // After the caster moves 40 blocks, ten ticks bring every minion within 5 blocks.
        caster.teleport(new Location(world, 40.5, 64, 0.5));
        ticks(10);
        assertTrue(minions().stream().allMatch(m -> m.getLocation().distance(caster.getLocation()) <= 5.01));
    }

    @Test
    void configPrefixAndBaseMaxAreUsed() throws Exception {
        // A cap of 50 sets the starting mana, and this prefix replaces the default one.
        start("mana:\n  base-max: 50\nmessages:\n  prefix: '&6[Sihir] '\n");
        Player player = wizard("Alex", 0.5);
        assertEquals(50, mana().getMana(player));
        select(player, "heal");
        cast(player, 0);
        assertTrue(said().contains("Alex: §6[Sihir] §dKamu menggunakan §5heal§d!"));
    }

    // ─── Rules the jobs rest on ───────────────────────────────────────────

    @Test
    void refusedCastsSendTheirMessages() throws Exception {
        // A cap of 10 mana is below fireball's cost of 20 at charge 0, so %needed% shows 20.
        start("mana:\n  base-max: 10\nmessages:\n  no-mana: 'Perlu %needed%'\n  unknown-spell: 'Tidak ada %spell%'\n");
        Player player = wizard("Alex", 0.5);
        cast(player, 0);
        assertTrue(said().contains("Alex: §5[Grimoire] §rPerlu 20"));
        assertFalse(Spell.isCharging(player.getUniqueId()));

        // Unregistering by the upper-case id still removes fireball. It stays the selected spell,
        // so the next cast reports it as unknown.
        registry().unregister("FIREBALL");
        cast(player, 0);
        assertTrue(said().contains("Alex: §5[Grimoire] §rTidak ada fireball"));

        // With pelbevio.cast denied, the cast is refused with the built-in permission text.
        player.setPermission("pelbevio.cast", false);
        cast(player, 0);
        assertTrue(said().contains("Alex: §5[Grimoire] §r§cYou don't have permission to cast spells!"));

        // Bea joins without running /grimoire, so she holds no book.
        Player bare = server.join("Bea");
        SpellResult result = plugin.getSpellManager().cast(bare, "heal");
        plugin.getSpellManager().sendFeedback(bare, result, "heal");
        assertEquals(SpellResult.NO_GRIMOIRE, result);
        assertTrue(said().contains("Bea: §5[Grimoire] §r§cYou need a Grimoire (red book) to use spells!"));
        // The refused cast cost nothing, leaving her 10 starting mana.
        assertEquals(10, mana().getMana(bare));
    }

    @Test
    void chargeScalesManaCostAndDamage() throws Exception {
        start(null);
        Spell fireball = registry().getSpell("fireball").orElseThrow();
        // Cost doubles from 20 to 40 across the charge range, and the damage multiplier rises from
        // 1 to 5; half charge gives 28 and 2.
        assertEquals(List.of(20, 28, 40), List.of(fireball.getManaCost(0), fireball.getManaCost(0.5), fireball.getManaCost(1)));
        assertEquals(List.of(1.0, 2.0, 5.0),
                List.of(fireball.getDamageMultiplier(0), fireball.getDamageMultiplier(0.5), fireball.getDamageMultiplier(1)));
    }

    @Test
    void registryLooksUpIgnoringCaseUnregistersAndFilters() throws Exception {
        start(null);
        SpellRegistry registry = registry();
        assertEquals("teleport", registry.getSpell("TelePort").orElseThrow().getId());
        // The school and tier filters keep registration order.
        assertEquals(List.of("thunderstrike", "teleport"),
                registry.getSpellsBySchool(SpellSchool.AEROMANCY).stream().map(Spell::getId).toList());
        assertEquals(List.of("fireball", "teleport", "heal"),
                registry.getSpellsByTier(SpellTier.NOVICE).stream().map(Spell::getId).toList());
        // The first unregister succeeds; the second returns false, and exists and getSpell no
        // longer find the spell.
        assertTrue(registry.unregister("Heal"));
        assertFalse(registry.unregister("heal") || registry.exists("heal"));
        assertNull(registry.getSpell("heal").orElse(null));
    }
}
