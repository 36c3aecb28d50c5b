package id.pelbevio.spells;

import id.pelbevio.spells.impl.FireballSpell;
import id.pelbevio.spells.impl.FrostNovaSpell;
import id.pelbevio.spells.impl.HealSpell;
import id.pelbevio.spells.impl.NecromancySpell;
import id.pelbevio.spells.impl.TeleportSpell;
import id.pelbevio.spells.impl.ThunderStrikeSpell;
import id.pelbevio.spells.school.SpellSchool;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Logger;
import java.util.stream.Collectors;

/**
 * SpellRegistry — Catalog semua spell yang tersedia dalam plugin.
 *
 * Spell bawaan didaftarkan otomatis saat registry dibuat.
 */
public class SpellRegistry {

    /**
     * LinkedHashMap keeps registration order, which is the order getAllSpells and the filters
     * return.
     */
    private final Map<String, Spell> spells = new LinkedHashMap<>();
    private final Logger logger;

    public SpellRegistry(Logger logger) {
        // The logger must be set before registerDefaults, because register logs every entry.
        this.logger = logger;
        registerDefaults();
    }

    // ─── REGISTRATION ────────────────────────────────────────────────────────────

    /**
     * Daftarkan spell baru ke registry.
     * @param spell Instance spell yang sudah dibangun
     */
    public void register(Spell spell) {
        // Keys come from getId and are already lowercase. A duplicate id replaces the old spell
        // but keeps its original place in iteration order.
        if (spells.containsKey(spell.getId())) {
            logger.warning("[SpellRegistry] Spell '" + spell.getId() + "' sudah terdaftar, menimpa...");
        }
        spells.put(spell.getId(), spell);
        logger.info("[SpellRegistry] Spell terdaftar: " + spell.getId()
                + " (" + spell.getSchool().getDisplayName() + ")");
    }

    /**
     * Hapus spell dari registry.
     */
    public boolean unregister(String spellId) {
        // Lookup is case-insensitive and returns false when nothing is registered under that id.
        // The cooldown duration stays recorded in Spell.
        return spells.remove(spellId.toLowerCase()) != null;
    }

    // ─── QUERY ───────────────────────────────────────────────────────────────────

    /**
     * Cari spell berdasarkan ID.
     */
    public Optional<Spell> getSpell(String id) {
        return Optional.ofNullable(spells.get(id.toLowerCase()));
    }

    /**
     * @return Semua spell yang terdaftar (immutable view).
     */
    public Collection<Spell> getAllSpells() {
        // This is a read-only view, so later register or unregister calls show through.
        return Collections.unmodifiableCollection(spells.values());
    }

    /**
     * Filter spell berdasarkan sekolah.
     */
    public List<Spell> getSpellsBySchool(SpellSchool school) {
        // Returns a new list each call, so later registry changes do not affect it.
        return spells.values().stream()
                .filter(s -> s.getSchool() == school)
                .collect(Collectors.toList());
    }

    /**
     * Filter spell berdasarkan tier.
     */
    public List<Spell> getSpellsByTier(SpellTier tier) {
        return spells.values().stream()
                .filter(s -> s.getTier() == tier)
                .collect(Collectors.toList());
    }

    /**
     * @return true jika spell dengan ID tersebut terdaftar.
     */
    public boolean exists(String id) {
        return spells.containsKey(id.toLowerCase());
    }

    public int size() {
        return spells.size();
    }

    // ─── BUILT-IN SPELLS ─────────────────────────────────────────────────────────

    /**
     * Mendaftarkan semua spell bawaan plugin.
     */
    private void registerDefaults() {
        // PYROMANCY
        register(new FireballSpell());

        // HYDROMANCY
        register(new FrostNovaSpell());

        // The order of these calls sets iteration order.
        register(new ThunderStrikeSpell());

        register(new TeleportSpell());

        // LUMIMANCY
        register(new HealSpell());

        register(new NecromancySpell());
    }
}
