package id.pelbevio.spells;

import id.pelbevio.spells.school.SpellSchool;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.entity.Player;

/**
 * Abstract base class untuk semua spell dalam Magic Grimoire.
 * Semua spell harus mewarisi class ini dan mengimplementasikan execute().
 *
 * Fitur:
 * - Charge mechanic: semakin lama charge, semakin kuat efek spell
 * - Optional charge parameter untuk spell-spell yang mendukung charging
 */
public abstract class Spell {

    // ─── PLAYER COOLDOWN MAP ────────────────────────────────────────────────────────

    private static final Map<UUID, Map<String, Long>> cooldownMap = new HashMap<>();
    /**
     * Both maps and the charge map below are plain static HashMaps shared by every spell, so they
     * must only be touched from one thread. This one maps a lowercase spell id to its cooldown in
     * seconds, so the static getAllCooldowns can work without a Spell instance.
     */
    private static final Map<String, Integer> spellCooldownDurations = new HashMap<>();

    // ─── CHARGE MECHANIC ───────────────────────────────────────────────────────────

    /**
     * Waktu mulai charging per player (milisecond)
     */
    private static final Map<UUID, Long> chargeStartTime = new HashMap<>();

    /**
     * Unique identifier spell (lowercase): "fireball", "frostnova"
     */
    private final String id;

    /**
     * Nama tampilan spell dengan format lengkap
     */
    private final String displayName;

    /**
     * Deskripsi singkat efek spell
     */
    private final String description;

    /**
     * Mazhab sihir yang menjadi asal spell
     */
    private final SpellSchool school;

    /**
     * Tier kekuatan spell
     */
    private final SpellTier tier;

    /**
     * Biaya mana dasar sebelum modifier
     */
    private final int baseManaCost;

    /**
     * Base damage sebelum charge multiplier
     */
    private final int baseDamage;

    /**
     * Multiplier maksimum untuk charge penuh (default: 5x)
     */
    private final double maxDamageMultiplier;

    /**
     * Cooldown dalam detik
     */
    private final int cooldownSeconds;

    // ─── CONSTRUCTOR ───────────────────────────────────────────────────────────────

    protected Spell(String id, String displayName, String description,
                    SpellSchool school, SpellTier tier,
                    int manaCost, int cooldownSeconds) {
        // Spells using this form get maxDamageMultiplier 5.0 and, through the next constructor,
        // baseDamage 10.
        this(id, displayName, description, school, tier, manaCost, 5.0, cooldownSeconds);
    }

    protected Spell(String id, String displayName, String description,
                    SpellSchool school, SpellTier tier,
                    int manaCost, double maxDamageMultiplier, int cooldownSeconds) {
        // Fills in baseDamage 10 when only the multiplier is given.
        this(id, displayName, description, school, tier, manaCost, 10, maxDamageMultiplier, cooldownSeconds);
    }

    protected Spell(String id, String displayName, String description,
                    SpellSchool school, SpellTier tier,
                    int manaCost, int baseDamage, double maxDamageMultiplier, int cooldownSeconds) {
        // The id is stored lowercase so it matches the lowercased keys used by SpellRegistry
        // lookups and the cooldown maps.
        this.id                 = id.toLowerCase();
        this.displayName        = displayName;
        this.description        = description;
        this.school             = school;
        this.tier               = tier;
        this.baseManaCost       = manaCost;
        this.baseDamage         = baseDamage;
        this.maxDamageMultiplier = maxDamageMultiplier;
        this.cooldownSeconds    = cooldownSeconds;
        // Filled at construction. A later spell with the same id replaces the stored duration for
        // that id.
        spellCooldownDurations.put(this.id, cooldownSeconds);
    }

    // ─── ABSTRACT METHOD ────────────────────────────────────────────────────────────

    /**
     * Eksekusi efek spell secara langsung (tanpa charge)
     */
    protected abstract void execute(Player caster);

    /**
     * Eksekusi efek spell dengan charge mechanic
     * Override method ini untuk spell yang mendukung charging
     *
     * @param caster     Player yang mengeksekusi spell
     * @param chargeLevel Level charge dari 0.0 (no charge) sampai 1.0 (full charge)
     */
    protected void execute(Player caster, double chargeLevel) {
        // Default: fallback ke execute biasa untuk spell tanpa charge support
        execute(caster);
    }

    // ─── CAST LOGIC ─────────────────────────────────────────────────────────────────

    /**
     * Public method untuk cast spell (tanpa charge).
     * Mengeksekusi spell dan set cooldown.
     */
    public final void cast(Player caster) {
        // A plain cast is the same as a cast at zero charge.
        cast(caster, 0.0);
    }

    /**
     * Public method untuk cast spell dengan charge level.
     * @param caster      Player yang cast
     * @param chargeLevel Level charge (0.0 - 1.0)
     */
    public final void cast(Player caster, double chargeLevel) {
        // Cooldown and mana are not checked here, so the caller must check them first. The
        // cooldown is stamped only after execute returns, so a throwing spell leaves no cooldown.
        // chargeLevel is passed through unclamped.
        execute(caster, chargeLevel);
        setCooldown(caster.getUniqueId());
    }

    // ─── COOLDOWN UTILITY ──────────────────────────────────────────────────────────

    /**
     * Cek apakah spell sedang on cooldown untuk player tertentu.
     */
    public boolean isOnCooldown(UUID playerUUID) {
        Map<String, Long> playerCooldowns = cooldownMap.get(playerUUID);
        if (playerCooldowns == null) {
            return false;
        }
        Long lastCast = playerCooldowns.get(id);
        if (lastCast == null) {
            return false;
        }
        // Elapsed time is truncated to whole seconds. At 4999 ms with a 5 s cooldown this is 4, so
        // the spell stays blocked until the full 5000 ms.
        long elapsed = (System.currentTimeMillis() - lastCast) / 1000;
        return elapsed < cooldownSeconds;
    }

    /**
     * Mengembalikan sisa cooldown dalam detik.
     */
    public long getRemainingCooldown(UUID playerUUID) {
        Map<String, Long> playerCooldowns = cooldownMap.get(playerUUID);
        if (playerCooldowns == null) {
            return 0;
        }
        Long lastCast = playerCooldowns.get(id);
        if (lastCast == null) {
            return 0;
        }
        long elapsed = (System.currentTimeMillis() - lastCast) / 1000;
        // Example: a 5 s cooldown with 2700 ms elapsed gives 2, so 3 is returned. The result is
        // never negative.
        return Math.max(0, cooldownSeconds - elapsed);
    }

    /**
     * Set cooldown untuk player.
     */
    private void setCooldown(UUID playerUUID) {
        // Stores the cast time, not the expiry, so expiry always follows the spell's current
        // cooldownSeconds. A recast overwrites the earlier time.
        cooldownMap.computeIfAbsent(playerUUID, k -> new HashMap<>())
                   .put(id, System.currentTimeMillis());
    }

    /**
     * Hapus semua cooldown untuk player.
     */
    public static void clearCooldowns(UUID playerUUID) {
        // Drops every spell's cooldown for the player at once. Charge state is left as is.
        cooldownMap.remove(playerUUID);
    }

    /**
     * Mendapatkan semua cooldown yang masih aktif untuk player.
     */
    public static Map<String, Long> getAllCooldowns(UUID playerUUID) {
        // Always returns a fresh map, empty when the player has no entries.
        Map<String, Long> result = new HashMap<>();
        Map<String, Long> playerCooldowns = cooldownMap.get(playerUUID);
        if (playerCooldowns == null) {
            return result;
        }
        for (Map.Entry<String, Long> entry : playerCooldowns.entrySet()) {
            String spellId = entry.getKey();
            // An id with no known duration counts as 0 seconds and is left out.
            int cooldown = spellCooldownDurations.getOrDefault(spellId, 0);
            long elapsed = (System.currentTimeMillis() - entry.getValue()) / 1000;
            long remaining = Math.max(0, cooldown - elapsed);
            // Expired entries are only skipped here. They stay in cooldownMap.
            if (remaining > 0) {
                result.put(spellId, remaining);
            }
        }
        return result;
    }

    // ─── CHARGE MECHANIC ───────────────────────────────────────────────────────────

    /**
     * Start charging untuk player.
     * @param playerUUID UUID player
     */
    public static void startCharging(UUID playerUUID) {
        // Calling this again while charging restarts the charge from zero.
        chargeStartTime.put(playerUUID, System.currentTimeMillis());
    }

    /**
     * End charging untuk player.
     * @param playerUUID UUID player
     */
    public static void stopCharging(UUID playerUUID) {
        // Same effect as clearCharge.
        chargeStartTime.remove(playerUUID);
    }

    /**
     * Check apakah player sedang charging.
     * @param playerUUID UUID player
     * @return true jika sedang charging
     */
    public static boolean isCharging(UUID playerUUID) {
        return chargeStartTime.containsKey(playerUUID);
    }

    /**
     * Get current charge level untuk player (0.0 - 1.0).
     * Full charge adalah 5 detik (5000ms).
     * @param playerUUID UUID player
     * @return charge level 0.0 - 1.0
     */
    public static double getChargeLevel(UUID playerUUID) {
        Long startTime = chargeStartTime.get(playerUUID);
        if (startTime == null) {
            return 0.0;
        }
        long elapsed = System.currentTimeMillis() - startTime;
        // Full charge dalam 5 detik = 5000ms
        double charge = elapsed / 5000.0;
        // Charge is linear over 5000 ms, so 2500 ms gives 0.5. Anything past 5 s is capped at 1.0.
        return Math.min(charge, 1.0);
    }

    /**
     * Calculate mana cost based on charge level.
     * Formula: baseCost * (1 + chargeLevel^1.5)
     * - 0% charge = base cost
     * - 50% charge = ~1.35x cost
     * - 100% charge = 2x cost
     * @param chargeLevel Level charge 0.0 - 1.0
     * @return Adjusted mana cost
     */
    public int getManaCost(double chargeLevel) {
        double multiplier = 1.0 + Math.pow(chargeLevel, 1.5);
        // Example with base 20: charge 0.5 gives 1 + 0.354 = 1.354, and 27.07 rounds up to 28.
        // Full charge gives 40. The tier's manaCostMultiplier is not applied here.
        return (int) Math.ceil(baseManaCost * multiplier);
    }

    /**
     * Calculate damage multiplier based on charge level.
     * Formula: 1 + (chargeLevel^2) * (maxMultiplier - 1)
     * - 0% charge = 1x damage
     * - 50% charge = 1 + 0.25 * (maxMultiplier - 1)
     * - 100% charge = maxDamageMultiplier x damage
     * @param chargeLevel Level charge 0.0 - 1.0
     * @return Damage multiplier
     */
    public double getDamageMultiplier(double chargeLevel) {
        // The curve is quadratic, so early charge adds little. With max 5.0, charge 0.5 gives 1 +
        // 0.25 × 4 = 2.0, and charge 0.3 gives 1.36.
        return 1.0 + (Math.pow(chargeLevel, 2.0) * (maxDamageMultiplier - 1.0));
    }

    /**
     * Calculate actual damage based on base damage and charge.
     * @param chargeLevel Level charge 0.0 - 1.0
     * @return Calculated damage
     */
    public int getDamage(double chargeLevel) {
        // Rounded up: base 10 at charge 0.3 gives 13.6, so 14.
        return (int) Math.ceil(baseDamage * getDamageMultiplier(chargeLevel));
    }

    /**
     * Get base damage tanpa charge.
     * @return Base damage
     */
    public int getBaseDamage() {
        return baseDamage;
    }

    /**
     * Get maximum damage multiplier.
     * @return Maximum damage multiplier
     */
    public double getMaxDamageMultiplier() {
        return maxDamageMultiplier;
    }

    /**
     * Clear charge state for player (reset charging).
     * @param playerUUID UUID player
     */
    public static void clearCharge(UUID playerUUID) {
        chargeStartTime.remove(playerUUID);
    }

    // ─── ADVENTURE API UTILITY ────────────────────────────────────────────────────

    /**
     * Konversi spell ke Adventure Component untuk ditampilkan.
     */
    public Component toInfoComponent() {
        // Shows baseManaCost, not a charge-adjusted cost.
        return Component.text()
                .append(Component.text("【 " + displayName + " 】")
                        .color(school.getColor())
                        .decorate(TextDecoration.BOLD))
                .appendNewline()
                .append(Component.text("  Sekolah : ")
                        .color(NamedTextColor.GRAY))
                .append(Component.text(school.getDisplayName())
                        .color(school.getColor()))
                .appendNewline()
                .append(Component.text("  Tier    : ")
                        .color(NamedTextColor.GRAY))
                .append(Component.text(tier.getDisplayName())
                        .color(NamedTextColor.WHITE))
                .appendNewline()
                .append(Component.text("  Mana    : ")
                        .color(NamedTextColor.GRAY))
                .append(Component.text(baseManaCost + " ✦")
                        .color(NamedTextColor.AQUA))
                .appendNewline()
                .append(Component.text("  Cooldown: ")
                        .color(NamedTextColor.GRAY))
                .append(Component.text(cooldownSeconds + "s")
                        .color(NamedTextColor.WHITE))
                .appendNewline()
                .append(Component.text("  » " + description)
                        .color(NamedTextColor.YELLOW))
                .build();
    }

    // ─── GETTERS ──────────────────────────────────────────────────────────────────

    public String getId()           { return id; }
    public String getDisplayName()  { return displayName; }
    public String getDescription()  { return description; }
    public SpellSchool getSchool()  { return school; }
    public SpellTier getTier()      { return tier; }
    public int getBaseManaCost()    { return baseManaCost; }
    public int getCooldownSeconds() { return cooldownSeconds; }
}
