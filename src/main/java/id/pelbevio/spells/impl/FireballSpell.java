package id.pelbevio.spells.impl;

import id.pelbevio.spells.Spell;
import id.pelbevio.spells.SpellTier;
import id.pelbevio.spells.school.SpellSchool;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

/**
 * FIREBALL — Spell tier NOVICE dari mazhab Pyromancy.
 *
 * Fitur:
 * - Charge mechanic: efek meningkat seiring charge level
 * - Radius ledakan meningkat seiring charge level (1x-5x)
 * - Mana cost meningkat seiring charge level
 * - Visual feedback: particle saat cast, lebih banyak saat charged
 */
public class FireballSpell extends Spell {

    public FireballSpell() {
        // Full charge costs 40 mana (20 × 2) and gives a 5× multiplier.
        super(
            "fireball",
            "Fireball",
            "Melepaskan bola api dahsyat ke arah musuh",
            SpellSchool.PYROMANCY,
            SpellTier.NOVICE,
            20,                        // Base mana cost
            10,                        // Base damage
            5.0,                       // Max damage multiplier (5x)
            5                          // Cooldown 5 detik
        );
    }

    /**
     * Cast tanpa charge (quick tap)
     */
    @Override
    protected void execute(Player caster) {
        // cast(Player) already calls the charged overload with 0.0, so this runs only on a direct
        // call.
        execute(caster, 0.0);  // 0% charge
    }

    /**
     * Cast dengan charge level.
     * Semakin kuat charge, semakin besar efek.
     *
     * @param chargeLevel Level charge 0.0 (no charge) - 1.0 (5 detik full charge)
     */
    @Override
    protected void execute(Player caster, double chargeLevel) {
        Location eyeLoc   = caster.getEyeLocation();
        Vector   direction = eyeLoc.getDirection().normalize();

        // Spawn posisi particle agak di depan mata caster
        Location spawnLoc = eyeLoc.add(direction.clone().multiply(1.5));

        // Luncurkan Fireball entity Bukkit
        Fireball fireball = caster.launchProjectile(Fireball.class);
        // multiply changes direction in place. The spawn offset above used a clone, so it stays at
        // 1.5 blocks.
        fireball.setDirection(direction.multiply(2.0));
        fireball.setIsIncendiary(true);

        // Radius ledakan berdasarkan charge level (2.5 - 12.5 dengan multiplier 5x)
        float yield = (float) (2.5 * getDamageMultiplier(chargeLevel));
        // Yield is 2.5 × the damage multiplier: 2.5 at no charge, 5.0 at half and 12.5 at full.
        fireball.setYield(yield);

        // Visual feedback: lebih banyak particle berdasarkan charge
        int particleCount = (int) (30 * (1.0 + chargeLevel * 2.0));
        // Particle count is 30 at no charge, 60 at half and 90 at full.
        caster.getWorld().spawnParticle(
                Particle.FLAME,
                spawnLoc,
                particleCount,
                0.3, 0.3, 0.3,
                0.05
        );

        // Sound effect: lebih keras berdasarkan charge
        float volume = (float) (1.0 + chargeLevel * 0.5);
        // As charge goes to full, volume rises from 1.0 to 1.5 and pitch drops from 0.8 to 0.5.
        float pitch = (float) (0.8 - chargeLevel * 0.3);  // Lebih rendah untuk efek "charge"
        caster.getWorld().playSound(caster.getLocation(),
                Sound.ENTITY_BLAZE_SHOOT, volume, pitch);

        // Visual: partikel tambahan di sekitar caster
        spawnCastParticles(caster, chargeLevel);
    }

    /**
     * Spawn particle effects saat casting berdasarkan charge level.
     * @param caster Player yang cast
     * @param chargeLevel Level charge
     */
    private void spawnCastParticles(Player caster, double chargeLevel) {
        Location handLoc = caster.getLocation().add(0, 1, 0);

        // Lebih banyak particle saat charged
        int particleCount = (int) (15 * (1.0 + chargeLevel * 3.0));

        // The particles appear one block above the feet, 15 at no charge and up to 60 at full.
        caster.getWorld().spawnParticle(
                Particle.SOUL_FIRE_FLAME,
                handLoc,
                particleCount,
                0.2, 0.2, 0.2,
                0.01
        );
    }
}
