package id.pelbevio.spells;

// ─── SPELL RESULT ENUM ─────────────────────────────────────────────────────────────

/**
 * Hasil dari mencoba meng-cast spell
 */
public enum SpellResult {
    /**
     * One constant per outcome of a cast attempt.
     */
    SUCCESS,
    NOT_ENOUGH_MANA,
    ON_COOLDOWN,        // Spell masih dalam cooldown
    UNKNOWN_SPELL,
    NO_PERMISSION,
    NO_GRIMOIRE
}
