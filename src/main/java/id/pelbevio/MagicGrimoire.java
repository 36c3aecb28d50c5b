/*
 * Sets up the plugin on enable and serves /grimoire. Enabling saves the default config, then
 * builds a spell registry, a mana manager over it and a spell manager over both. It then registers
 * a listener that reaches everything through that spell manager. The command gives a player a
 * written book titled "§cGRIMOIRE" and signed with their name.
 */
package id.pelbevio;

import id.pelbevio.listeners.GrimoireListener;
import id.pelbevio.managers.ManaManager;
import id.pelbevio.managers.SpellManager;
import id.pelbevio.spells.SpellRegistry;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main class Magic Grimoire.
 * - Membangun registry, mana dan spell manager
 * - Mendaftarkan listener dan command /grimoire
 */
public class MagicGrimoire extends JavaPlugin {

    /**
     * Null until onEnable runs; the registry and mana manager are reached through its getters.
     */
    private SpellManager spellManager;

    @Override
    public void onEnable() {
        // Copies the bundled config.yml into the data folder only if none exists there, so a
        // config already present is kept.
        saveDefaultConfig();
        SpellRegistry registry = new SpellRegistry(getLogger());
        ManaManager manaManager = new ManaManager(this, registry);
        spellManager = new SpellManager(this, registry, manaManager);
        getServer().getPluginManager().registerEvents(new GrimoireListener(spellManager), this);
    }

    // ─── Command ──────────────────────────────────────────────────────────

    /**
     * /grimoire — memberi player sebuah Grimoire: written book berjudul "§cGRIMOIRE".
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("§cOnly players can hold a Grimoire!");
            return true;
        }
        ItemStack book = new ItemStack(Material.WRITTEN_BOOK);
        BookMeta meta = (BookMeta) book.getItemMeta();
        meta.setTitle("§cGRIMOIRE");
        meta.setAuthor(player.getName());
        book.setItemMeta(meta);
        player.getInventory().addItem(book);
        return true;
    }

    // ─── Getters ──────────────────────────────────────────────────────────

    /** Registry dan mana tersedia lewat getter SpellManager. */
    public SpellManager getSpellManager() { return spellManager; }
}
