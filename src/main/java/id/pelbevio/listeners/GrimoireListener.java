/*
 * Turns player events into mana and spell actions. Join sets up a player's mana, and quit clears
 * that player's mana, cooldowns, charge and minions by UUID. While ManaManager.hasGrimoire accepts
 * the player, a left click steps to the next spell. Right clicks form a two-step cast: the first
 * starts charging, and the next casts the selected spell at the charge reached. A player's hit on
 * an entity makes it the target of that player's minions.
 */
package id.pelbevio.listeners;

import id.pelbevio.managers.ManaManager;
import id.pelbevio.managers.SpellManager;
import id.pelbevio.spells.Spell;
import id.pelbevio.spells.SpellResult;
import id.pelbevio.spells.impl.NecromancySpell;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Menghubungkan input player ke mana dan spell.
 * - Left click: ganti spell, right click: charge lalu cast
 * - Join/quit: siapkan dan bersihkan data player
 */
public class GrimoireListener implements Listener {

    private final SpellManager spellManager;

    public GrimoireListener(SpellManager spellManager) {
        this.spellManager = spellManager;
    }

    // ─── Join / Quit ──────────────────────────────────────────────────────

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        spellManager.getManaManager().initPlayer(event.getPlayer());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        UUID uuid = event.getPlayer().getUniqueId();
        spellManager.getManaManager().removePlayer(uuid);
        // Cooldowns, charge and minions are held through static calls on Spell and
        // NecromancySpell, keyed by UUID, so they are cleared here and not through the mana
        // manager.
        Spell.clearCooldowns(uuid);
        Spell.clearCharge(uuid);
        NecromancySpell.clearMinions(uuid);
    }

    // ─── Grimoire Input ───────────────────────────────────────────────────

    /**
     * Klik kanan pertama mulai charge, klik kanan kedua cast dengan charge saat itu.
     */
    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ManaManager manaManager = spellManager.getManaManager();
        if (!manaManager.hasGrimoire(player)) return;

        switch (event.getAction()) {
            case LEFT_CLICK_AIR, LEFT_CLICK_BLOCK -> manaManager.cycleSelectedSpell(player);
            case RIGHT_CLICK_AIR, RIGHT_CLICK_BLOCK -> {
                // Jangan buka bukunya
                event.setCancelled(true);
                UUID uuid = player.getUniqueId();
                if (!Spell.isCharging(uuid)) {
                    // The first right click only starts charging: nothing is cast and no mana is
                    // spent.
                    Spell.startCharging(uuid);
                    return;
                }
                String spellId = manaManager.getSelectedSpell(player);
                // Charge is read at this second click. In the tests, a 5-second wait cast fireball
                // for 40 mana, against 20 with no wait.
                SpellResult result = spellManager.cast(player, spellId, Spell.getChargeLevel(uuid));
                spellManager.sendFeedback(player, result, spellId);
                // cast hanya menghentikan charge saat berhasil
                if (result != SpellResult.SUCCESS) Spell.clearCharge(uuid);
            }
        }
    }

    // ─── Minions ──────────────────────────────────────────────────────────

    /**
     * Minion menyerang entity yang dipukul caster-nya.
     */
    @EventHandler
    public void onDamage(EntityDamageByEntityEvent event) {
        if (event.getDamager() instanceof Player player && NecromancySpell.hasMinions(player.getUniqueId())) {
            NecromancySpell.setMinionTarget(player.getUniqueId(), event.getEntity().getUniqueId());
        }
    }
}
