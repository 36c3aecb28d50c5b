/*
 * Validates and runs a spell cast for a player, then turns the outcome into a chat message. cast
 * checks in a fixed order: the "pelbevio.cast" permission, a written book titled "§cGRIMOIRE" in
 * the main hand, a registry lookup, the cooldown, then mana. It returns the first failing
 * SpellResult, so mana is deducted only after the earlier checks pass. sendFeedback reads message
 * templates from the plugin config, turns & into § and fills placeholders.
 */
package id.pelbevio.managers;

import id.pelbevio.spells.Spell;
import id.pelbevio.spells.SpellRegistry;
import id.pelbevio.spells.SpellResult;

import java.util.Optional;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Mengelola eksekusi spell.
 * - Validasi cooldown, mana, permission
 * - Feedback pesan ke player
 */
public class SpellManager {

    private final SpellRegistry registry;
    private final ManaManager manaManager;
    private final JavaPlugin plugin;

    public SpellManager(JavaPlugin plugin, SpellRegistry registry, ManaManager manaManager) {
        this.plugin = plugin;
        this.registry = registry;
        this.manaManager = manaManager;
    }

    /**
     * Cast spell berdasarkan ID tanpa charge (charge 0%).
     */
    public SpellResult cast(Player player, String spellId) {
        // Charge 0.0 goes to both the mana cost calculation and the spell's cast.
        return cast(player, spellId, 0.0);
    }

    /**
     * Cast spell berdasarkan ID dengan charge level.
     * Mengecek: permission, grimoire held, cooldown, mana.
     *
     * @param chargeLevel 0.0 - 1.0 (persentase charge)
     */
    public SpellResult cast(Player player, String spellId, double chargeLevel) {
        // Check permission
        if (!player.hasPermission("pelbevio.cast")) {
            return SpellResult.NO_PERMISSION;
        }

        // Check grimoire di tangan
        if (!hasGrimoire(player)) {
            return SpellResult.NO_GRIMOIRE;
        }

        // Check spell exists
        Optional<Spell> optSpell = registry.getSpell(spellId);
        if (optSpell.isEmpty()) {
            return SpellResult.UNKNOWN_SPELL;
        }

        Spell spell = optSpell.get();

        // Check cooldown
        if (spell.isOnCooldown(player.getUniqueId())) {
            return SpellResult.ON_COOLDOWN;
        }

        // Check and consume mana (dengan charge level)
        int manaCost = spell.getManaCost(chargeLevel);
        // Checking the cooldown first means a spell on cooldown costs nothing; consumeMana deducts
        // and redraws the action bar in one step and leaves mana untouched when it fails.
        if (!manaManager.consumeMana(player, manaCost)) {
            return SpellResult.NOT_ENOUGH_MANA;
        }

        // Stop charging dan execute spell
        Spell.stopCharging(player.getUniqueId());
        spell.cast(player, chargeLevel);
        return SpellResult.SUCCESS;
    }

    // ─── Grimoire Check ───────────────────────────────────────────────────

    private boolean hasGrimoire(Player player) {
        ItemStack mainHand = player.getInventory().getItemInMainHand();
        if (mainHand == null || mainHand.getType() != Material.WRITTEN_BOOK) return false;

        BookMeta meta = (BookMeta) mainHand.getItemMeta();
        if (meta == null || !meta.hasTitle()) return false;

        String title = meta.getTitle();
        return title.equals("§cGRIMOIRE");
    }

    // ─── Feedback ─────────────────────────────────────────────────────────

    public void sendFeedback(Player player, SpellResult result, String spellId) {
        // Every & is replaced, including ones meant as plain text in the configured prefix.
        String prefix = plugin.getConfig().getString("messages.prefix", "&5[Grimoire] &r")
                .replace("&", "§");

        switch (result) {
            case SUCCESS -> {
                String msg = plugin.getConfig().getString("messages.spell-cast", "&dKamu menggunakan &5%spell%&d!")
                        .replace("&", "§")
                        .replace("%spell%", spellId);
                player.sendMessage(prefix + msg);
            }
            case NOT_ENOUGH_MANA -> {
                // The message shows the base cost, not the charge-adjusted cost that cast actually
                // required; an unregistered id shows 0.
                int needed = registry.getSpell(spellId)
                        .map(Spell::getBaseManaCost).orElse(0);
                String msg = plugin.getConfig().getString("messages.no-mana", "&cMana tidak cukup!")
                        .replace("&", "§")
                        .replace("%needed%", String.valueOf(needed));
                player.sendMessage(prefix + msg);
            }
            case ON_COOLDOWN -> {
                // Falls back to 0 when the spell id isn't registered.
                long remaining = registry.getSpell(spellId)
                        .map(s -> s.getRemainingCooldown(player.getUniqueId()))
                        .orElse(0L);
                String msg = plugin.getConfig().getString("messages.on-cooldown", "&cMasih cooldown!")
                        .replace("&", "§")
                        .replace("%time%", String.valueOf(remaining));
                player.sendMessage(prefix + msg);
            }
            case UNKNOWN_SPELL -> {
                String msg = plugin.getConfig().getString("messages.unknown-spell", "&cSpell tidak ditemukan!")
                        .replace("&", "§")
                        .replace("%spell%", spellId);
                player.sendMessage(prefix + msg);
            }
            case NO_PERMISSION -> {
                // These two texts are fixed English strings, not read from config, and are sent as
                // Components while the others are sent as plain strings.
                player.sendMessage(Component.text(prefix + "§cYou don't have permission to cast spells!"));
            }
            case NO_GRIMOIRE -> {
                player.sendMessage(Component.text(prefix + "§cYou need a Grimoire (red book) to use spells!"));
            }
        }
    }

    // ─── Getters ──────────────────────────────────────────────────────────

    public SpellRegistry getRegistry() { return registry; }
    public ManaManager getManaManager() { return manaManager; }
    public JavaPlugin getPlugin() { return plugin; }
}
