package id.pelbevio.spells.impl;

import id.pelbevio.spells.Spell;
import id.pelbevio.spells.SpellTier;
import id.pelbevio.spells.school.SpellSchool;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * FROST NOVA — Spell tier APPRENTICE dari mazhab Hydromancy.
 *
 * Fitur:
 * - Explode ice ring around caster
 * - Slows semua entity dalam radius 5 blocks
 * - Apply slow potion effect (Slowness III, 4 detik)
 * - Visual particle burst dengan SNOWFLAKE
 * - Self-centered AoE spell
 */
public class FrostNovaSpell extends Spell {

    /** Jari-jari efek slow dalam blocks */
    private static final double RADIUS = 5.0;

    /** Durasi slow dalam tick (80 tick = 4 detik) */
    private static final int SLOW_DURATION = 80;

    /** Level slowness (2 = Slowness III, 0-indexed) */
    private static final int SLOW_AMPLIFIER = 2;

    public FrostNovaSpell() {
        // There is no charge override, so any charge level ends in execute(Player) through the
        // base fallback. The 7-argument constructor leaves baseDamage 10 and multiplier 5.0 as
        // defaults.
        super(
            "frostnova",
            "Frost Nova",
            "Explode ice ring that slows all nearby enemies",
            SpellSchool.HYDROMANCY,
            SpellTier.APPRENTICE,
            35,                           // Mana cost
            10                            // Cooldown 10 detik
        );
    }

    @Override
    protected void execute(Player caster) {
        Location center = caster.getLocation();
        // getNearbyEntities takes half-extents, so the area is a 10×10×10 box reaching about 8.66
        // blocks at its corners. Only the caster is excluded, so other players are hit too.
        World world = caster.getWorld();

        // Terapkan efek slow ke semua entity dalam radius
        List<Entity> nearbyEntities = world.getNearbyEntities(center, RADIUS, RADIUS, RADIUS).stream()
                .filter(e -> e instanceof LivingEntity && !e.equals(caster))
                .toList();

        int affected = 0;
        for (Entity entity : nearbyEntities) {
            // The cast holds because the filter kept only LivingEntity.
            LivingEntity living = (LivingEntity) entity;

            // Apply Slowness potion effect
            living.addPotionEffect(new PotionEffect(
                    PotionEffectType.SLOW,
                    SLOW_DURATION,
                    SLOW_AMPLIFIER
            ));

            // Tambahan: Mining Fatigue
            living.addPotionEffect(new PotionEffect(
                    PotionEffectType.SLOW_DIGGING,
                    SLOW_DURATION,
                    0
            ));

            // Visual effect pada target
            world.spawnParticle(Particle.SNOWFLAKE,
                    living.getLocation().add(0, 1, 0),
                    20, 0.3, 0.5, 0.3, 0.05);

            // The count only feeds the message below, and zero picks the no-target text.
            affected++;
        }

        // Visual: ring of particles di radius
        spawnNovaRing(world, center);

        // Sound: ice crackling
        world.playSound(center, Sound.BLOCK_POWDER_SNOW_BREAK, 1.5f, 0.5f);
        world.playSound(center, Sound.ENTITY_PLAYER_HURT_FREEZE, 1.0f, 1.2f);

        // Feedback ke player
        if (affected > 0) {
            // § codes are legacy color codes, not Adventure components.
            caster.sendMessage("§b❄ Frost Nova mengenai §e" + affected + " §bentity!");
        } else {
            caster.sendMessage("§b❄ Frost Nova meledak, tapi tidak ada target di sekitar.");
        }
    }

    /**
     * Spawn particle ring di radius nova.
     * Membuat circle particle effect untuk memvisualisasikan AoE.
     * @param world World target
     * @param center Titik pusat nova
     */
    private void spawnNovaRing(World world, Location center) {
        // There are 36 points at 2π/36 each, 10° apart, so point 9 sits at 90°, RADIUS blocks
        // along +z.
        int points = 36; // Jumlah titik di circle (setiap 10 degree)
        for (int i = 0; i < points; i++) {
            double angle = 2 * Math.PI / points * i;
            double x = Math.cos(angle) * RADIUS;
            double z = Math.sin(angle) * RADIUS;

            // Clone, because add mutates and center is reused for the sounds after this call.
            Location particleLoc = center.clone().add(x, 0.1, z);
            world.spawnParticle(Particle.SNOWFLAKE, particleLoc, 5, 0.1, 0.2, 0.1, 0.02);
            world.spawnParticle(Particle.SNOWBALL, particleLoc, 3, 0.1, 0.3, 0.1, 0.05);
        }

        // Burst particle di pusat
        world.spawnParticle(Particle.CLOUD, center.clone().add(0, 0.5, 0), 50,
                0.5, 0.3, 0.5, 0.1);
    }
}
