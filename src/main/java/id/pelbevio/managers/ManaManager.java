/*
 * Tracks each player's mana, mana cap and selected spell id in three UUID-keyed maps, and draws
 * them on the action bar. The constructor reads the base cap, regen amount and regen interval from
 * the plugin config, then starts two repeating scheduler tasks. One adds regen to tracked online
 * players below their cap. The other redraws the bar every second for online players holding a
 * written book titled "§cGRIMOIRE". Players missing from the maps read as full at baseMax but
 * don't regenerate until initPlayer or a mana change adds them; consumeMana, restoreMana and
 * fillMana redraw the bar right after changing mana.
 */
package id.pelbevio.managers;

import id.pelbevio.spells.Spell;
import id.pelbevio.spells.SpellRegistry;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Mengelola sistem mana untuk setiap player.
 * - Regenerasi otomatis
 * - Tampilkan mana di action bar
 */
public class ManaManager {

    /**
     * Current mana per player UUID; entries are added by initPlayer or any mana change and are
     * dropped only by removePlayer.
     */
    private final Map<UUID, Integer> currentMana = new HashMap<>();
    private final Map<UUID, Integer> maxMana = new HashMap<>();
    private final Map<UUID, String> selectedSpell = new HashMap<>();

    private final int baseMax;
    private final int regenRate;
    /**
     * Server ticks, used both as the first delay and the period of the regen task; the default of
     * 100 is 5 seconds at 20 ticks per second.
     */
    private final long regenInterval;
    private final SpellRegistry spellRegistry;
    private final JavaPlugin plugin;

    public ManaManager(JavaPlugin plugin, SpellRegistry spellRegistry) {
        FileConfiguration cfg = plugin.getConfig();
        this.plugin = plugin;
        this.spellRegistry = spellRegistry;
        this.baseMax = cfg.getInt("mana.base-max", 100);
        this.regenRate = cfg.getInt("mana.regen-rate", 1);
        this.regenInterval = cfg.getLong("mana.regen-interval", 100L);

        startRegenTask(plugin);
        startActionBarTask(plugin);
    }

    // ─── Player Data ──────────────────────────────────────────────────────

    public void initPlayer(Player player) {
        UUID uuid = player.getUniqueId();
        // putIfAbsent keeps values already stored, so calling this again for a tracked player
        // leaves their mana and cap unchanged.
        maxMana.putIfAbsent(uuid, baseMax);
        currentMana.putIfAbsent(uuid, baseMax);
        // Set default spell ke spell pertama yang tersedia
        if (!selectedSpell.containsKey(uuid)) {
            var spells = spellRegistry.getAllSpells();
            if (!spells.isEmpty()) {
                // The default is whichever spell the registry's collection yields first; if the
                // registry is empty nothing is stored and getSelectedSpell falls back to
                // "fireball".
                selectedSpell.putIfAbsent(uuid, spells.iterator().next().getId());
            }
        }
    }

    public void removePlayer(UUID uuid) {
        currentMana.remove(uuid);
        maxMana.remove(uuid);
        selectedSpell.remove(uuid);
    }

    // ─── Mana Operations ──────────────────────────────────────────────────

    public int getMana(Player player) {
        // The baseMax default makes an untracked player look full.
        return currentMana.getOrDefault(player.getUniqueId(), baseMax);
    }

    public int getMaxMana(Player player) {
        return maxMana.getOrDefault(player.getUniqueId(), baseMax);
    }

    public boolean hasMana(Player player, int amount) {
        return getMana(player) >= amount;
    }

    public boolean consumeMana(Player player, int amount) {
        // All-or-nothing: with 30 mana and a cost of 40 this returns false and mana is unchanged;
        // a cost of 0 always succeeds.
        if (!hasMana(player, amount)) return false;
        UUID uuid = player.getUniqueId();
        currentMana.put(uuid, getMana(player) - amount);
        sendActionBar(player);
        return true;
    }

    public void restoreMana(Player player, int amount) {
        UUID uuid = player.getUniqueId();
        // Capped at the player's max, e.g. 95 + 20 with max 100 stores 100.
        int newMana = Math.min(getMana(player) + amount, getMaxMana(player));
        currentMana.put(uuid, newMana);
        sendActionBar(player);
    }

    public void setMaxMana(Player player, int max) {
        // Only the cap changes; current mana isn't adjusted, so it can stay above a lowered cap,
        // and regen then adds nothing because cur is not below max.
        maxMana.put(player.getUniqueId(), max);
    }

    public void fillMana(Player player) {
        currentMana.put(player.getUniqueId(), getMaxMana(player));
        sendActionBar(player);
    }

    // ─── Selected Spell ───────────────────────────────────────────────────

    public String getSelectedSpell(Player player) {
        return selectedSpell.getOrDefault(player.getUniqueId(), "fireball");
    }

    /**
     * Cycle ke spell berikutnya
     */
    public void cycleSelectedSpell(Player player) {
        var spells = spellRegistry.getAllSpells();
        if (spells.isEmpty()) return;

        String current = selectedSpell.getOrDefault(player.getUniqueId(), "fireball");
        // Copied into a list so spells can be addressed by position; the order follows the
        // registry collection's iteration.
        var spellList = spells.stream().toList();
        int currentIndex = -1;

        for (int i = 0; i < spellList.size(); i++) {
            if (spellList.get(i).getId().equals(current)) {
                currentIndex = i;
                break;
            }
        }

        // An id not found leaves currentIndex at -1, so the next pick is index 0; with three
        // spells, index 2 wraps to (2 + 1) % 3 = 0.
        int nextIndex = (currentIndex + 1) % spellList.size();
        String nextSpell = spellList.get(nextIndex).getId();
        selectedSpell.put(player.getUniqueId(), nextSpell);
    }

    public void setSelectedSpell(Player player, String spellId) {
        // The id isn't checked against the registry; an unknown id only drops the spell segment
        // from the action bar.
        selectedSpell.put(player.getUniqueId(), spellId);
    }

    // ─── Action Bar Display ───────────────────────────────────────────────

    /**
     * Tampilkan mana bar dan cooldown info di action bar player
     */
    public void sendActionBar(Player player) {
        sendActionBar(player, false);
    }

    /**
     * Tampilkan mana bar di action bar dengan charge level
     * @param forceUpdate tidak dipakai
     */
    public void sendActionBar(Player player, boolean forceUpdate) {
        int cur = getMana(player);
        int max = getMaxMana(player);
        double percentage = (double) cur / max;
        // Ten cells, rounded half up: 45/100 gives round(4.5) = 5 filled cells.
        int filled = (int) Math.round(percentage * 10);

        StringBuilder bar = new StringBuilder("§b✦ Mana: §3");
        for (int i = 0; i < 10; i++) {
            // Filled cells keep the §3 colour set earlier, while the first empty cell switches to
            // §8.
            bar.append(i < filled ? "█" : "§8░");
        }
        bar.append(" §b").append(cur).append("/").append(max);

        // Tampilkan spell yang dipilih
        String selected = getSelectedSpell(player);
        Optional<Spell> optSpell = spellRegistry.getSpell(selected);

        if (optSpell.isPresent()) {
            Spell spell = optSpell.get();
            bar.append(" §8| §e★ ").append(spell.getDisplayName());

            // Jika player sedang charge, tampilkan power bar dan mana cost
            double chargeLevel = Spell.getChargeLevel(player.getUniqueId());
            // The charge segment appears only while the charge level is above zero.
            if (chargeLevel > 0) {
                int chargeFilled = (int) Math.round(chargeLevel * 10);
                bar.append(" §8| §6⚡ Charge: §e");
                for (int i = 0; i < 10; i++) {
                    bar.append(i < chargeFilled ? "█" : "§8░");
                }
                // The percentage is truncated, so a charge of 0.756 shows 75%.
                bar.append(" §e").append((int)(chargeLevel * 100)).append("%");

                // Tampilkan mana cost dengan kalkulasi charge
                int manaCost = spell.getManaCost(chargeLevel);
                bar.append(" §7(Mana: ").append(manaCost).append(")");
            }
        }

        // Tampilkan cooldown remaining
        var cooldowns = Spell.getAllCooldowns(player.getUniqueId());
        if (!cooldowns.isEmpty()) {
            bar.append(" §8| ");
            int count = 0;
            for (var entry : cooldowns.entrySet()) {
                if (count > 0) bar.append(" §8| ");
                String spellId = entry.getKey();
                long remaining = entry.getValue();
                // Cooldown entries whose spell id isn't in the registry add no text, but count
                // still advances.
                spellRegistry.getSpell(spellId).ifPresent(s ->
                    bar.append("§c⏳ ").append(s.getDisplayName()).append(": ").append(remaining).append("s")
                );
                count++;
            }
        }

        player.sendActionBar(Component.text(bar.toString()));
    }

    // ─── Tasks ────────────────────────────────────────────────────────────

    private void startRegenTask(JavaPlugin plugin) {
        new BukkitRunnable() {
            @Override
            public void run() {
                // Only players with a currentMana entry regenerate; offline players are skipped
                // but keep their entries.
                for (UUID uuid : currentMana.keySet()) {
                    Player player = plugin.getServer().getPlayer(uuid);
                    if (player == null || !player.isOnline()) continue;

                    int cur = currentMana.getOrDefault(uuid, 0);
                    int max = maxMana.getOrDefault(uuid, baseMax);
                    if (cur < max) {
                        // E.g. regenRate 1 and cur 99 with max 100 stores 100; larger steps are
                        // clipped the same way.
                        currentMana.put(uuid, Math.min(cur + regenRate, max));
                    }
                }
            }
        }.runTaskTimer(plugin, regenInterval, regenInterval);
    }

    private void startActionBarTask(JavaPlugin plugin) {
        // Update action bar setiap 1 detik
        new BukkitRunnable() {
            @Override
            public void run() {
                // Players without a grimoire in hand get no periodic refresh, though mana changes
                // still redraw their bar.
                for (Player player : plugin.getServer().getOnlinePlayers()) {
                    if (hasGrimoire(player)) {
                        sendActionBar(player);
                    }
                }
            }
        }.runTaskTimer(plugin, 20L, 20L); // delay 1s, interval 1s
    }

    /**
     * Matches the exact title including its colour code; SpellManager uses the same check
     * privately.
     */
    public boolean hasGrimoire(Player player) {
        ItemStack mainHand = player.getInventory().getItemInMainHand();
        if (mainHand == null || mainHand.getType() != Material.WRITTEN_BOOK) return false;

        BookMeta meta = (BookMeta) mainHand.getItemMeta();
        if (meta == null || !meta.hasTitle()) return false;

        String title = meta.getTitle();
        return title.equals("§cGRIMOIRE");
    }
}
