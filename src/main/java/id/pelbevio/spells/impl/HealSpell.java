package id.pelbevio.spells.impl;

import id.pelbevio.spells.Spell;
import id.pelbevio.spells.SpellTier;
import id.pelbevio.spells.school.SpellSchool;

import org.bukkit.FluidCollisionMode;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.RayTraceResult;

/**
 * HEAL — Spell tier NOVICE dari mazhab Lumimancy.
 *
 * Fitur:
 * - Single-target healing (self atau entity)
 * - Restore +4 HP (2 heart)
 * - Raytrace target dalam max range 20 blocks
 * - Low mana cost: 20 untuk casting spell
 * - Instant heal efek langsung
 */
public class HealSpell extends Spell {

    /** Range maksimal untuk raytracing target */
    private static final double MAX_RANGE = 20.0;

    /** Heal amount dalam health points (2 = 1 heart) */
    private static final int HEAL_AMOUNT = 4;

    public HealSpell() {
        super(
            "heal",
            "Heal",
            "Heal yourself or target",
            SpellSchool.LUMIMANCY,
            SpellTier.NOVICE,
            20,                           // Mana cost (low)
            2                             // Cooldown 2 detik
        );
    }

    /**
     * Charge is ignored, so every cast heals the same amount.
     */
    @Override
    protected void execute(Player caster) {
        // Raytrace untuk find target dalam line of sight
        RayTraceResult rayTrace = caster.getWorld().rayTrace(
            caster.getEyeLocation(),
            caster.getEyeLocation().getDirection(),
            MAX_RANGE,
            FluidCollisionMode.NEVER,
            true,
            0.5,
            entity -> entity instanceof LivingEntity && !entity.equals(caster)
        );

        LivingEntity target;
        // Stays "yourself" when the caster is the fallback target.
        String targetName = "yourself";

        // The result is null when nothing is hit within 20 blocks, and a block hit gives a result
        // with no entity. Either way the caster is healed. Fluids are ignored, and the 0.5 ray
        // size widens entity hits.
        if (rayTrace != null && rayTrace.getHitEntity() instanceof LivingEntity hitEntity) {
            target = hitEntity;
            // Players show by name and other mobs by their EntityType constant.
            targetName = hitEntity instanceof Player p ? p.getName() : hitEntity.getType().name();
        } else {
            // Kalau tidak ada target, heal diri sendiri
            target = caster;
        }

        // Heal target (max health cap otomatis)
        int currentHealth = (int) target.getHealth();
        // Health is truncated to whole points, so 15.5 becomes 15 and the result is 19.
        int maxHealth = (int) target.getMaxHealth();
        int newHealth = Math.min(currentHealth + HEAL_AMOUNT, maxHealth);

        // Capping at maxHealth matters because Bukkit's setHealth throws for a value above the
        // maximum.
        target.setHealth(newHealth);

        // Visual: particle heal effect
        target.getWorld().spawnParticle(
            Particle.HEART,
            target.getLocation().add(0, 1.5, 0),
            15,
            0.3, 0.5, 0.3,
            0.1
        );

        // Visual: totem particle (extra effect)
        target.getWorld().spawnParticle(
            Particle.TOTEM,
            target.getLocation().add(0, 1, 0),
            10,
            0.3, 0.5, 0.3,
            0.05
        );

        // Sound: soft healing sound
        target.getWorld().playSound(
            target.getLocation(),
            Sound.ENTITY_PLAYER_LEVELUP,
            0.5f,
            1.5f
        );

        // Feedback message
        caster.sendMessage("§a✦ Healed §e" + targetName + " §a(+§c" + HEAL_AMOUNT + "§a HP)");
    }
}
