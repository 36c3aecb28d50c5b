/*
 * Five ordered spell power tiers, each pairing a level from 1 to 5, the name shown in a spell's
 * info text, and a mana cost multiplier; the registry groups spells by comparing tiers with ==.
 */
package id.pelbevio.spells;

/**
 * Tier / tingkat kekuatan sebuah spell.
 */
public enum SpellTier {

    NOVICE      (1, "Novice",      1.0),
    APPRENTICE  (2, "Apprentice",  1.3),
    ADEPT       (3, "Adept",       1.6),
    EXPERT      (4, "Expert",      2.0),
    LEGENDARY   (5, "Legendary",   3.0);

    private final int level;
    private final String displayName;
    /**
     * Rises with the tier, from 1.0 at NOVICE to 3.0 at LEGENDARY.
     */
    private final double manaCostMultiplier;

    SpellTier(int level, String displayName, double manaCostMultiplier) {
        this.level = level;
        this.displayName = displayName;
        this.manaCostMultiplier = manaCostMultiplier;
    }

    public int getLevel()               { return level; }
    public String getDisplayName()      { return displayName; }
    public double getManaCostMultiplier() { return manaCostMultiplier; }
}
