/*
 * Casts lightning where the caster is looking, up to 30 blocks. One ray trace picks the point: the
 * hit living entity's location, the hit block's location, the trace's hit position, or, on a
 * complete miss, the point 30 blocks along the view direction. After the strike it shows
 * electric-spark and gust particles around the caster and plays thunder at the caster.
 */
package id.pelbevio.spells.impl;

import id.pelbevio.spells.Spell;
import id.pelbevio.spells.SpellTier;
import id.pelbevio.spells.school.SpellSchool;

import org.bukkit.FluidCollisionMode;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.RayTraceResult;

public class ThunderStrikeSpell extends Spell {
    private static final double MAX_RANGE = 30.0;

    public ThunderStrikeSpell() {
        super("thunderstrike", "Thunder Strike", "Strike lightning at target up to 30 blocks away",
              SpellSchool.AEROMANCY, SpellTier.ADEPT, 50, 15);
    }

    @Override
    protected void execute(Player caster) {
        World world = caster.getWorld();

        // Fluids are ignored, passable blocks are skipped, entity boxes are widened by 0.5, and
        // the caster is excluded so the trace cannot stop on the caster.
        RayTraceResult rayTrace = world.rayTrace(
            caster.getEyeLocation(),
            caster.getEyeLocation().getDirection(),
            MAX_RANGE,
            FluidCollisionMode.NEVER,
            true,
            0.5,
            entity -> entity instanceof LivingEntity && !entity.equals(caster)
        );

        Location strikeLocation;

        if (rayTrace != null) {
            if (rayTrace.getHitEntity() != null) {

                Entity hitEntity = rayTrace.getHitEntity();
                strikeLocation = hitEntity.getLocation();

                if (hitEntity instanceof LivingEntity) {
                    caster.sendMessage("§e⚡ Thunder Strike mengenai §6" + 
                        (hitEntity instanceof Player p ? p.getName() : hitEntity.getType().name()) + "§e!");
                }
            } else if (rayTrace.getHitBlock() != null) {

                Block hitBlock = rayTrace.getHitBlock();
                // A block's location is its integer corner, so the bolt lands on the block's
                // corner rather than its center.
                strikeLocation = hitBlock.getLocation();
                caster.sendMessage("§e⚡ Thunder Strike menghantam tanah!");
            } else {

                strikeLocation = rayTrace.getHitPosition().toLocation(world);
            }
        } else {

            // getDirection is a unit vector, so multiplying by MAX_RANGE puts the strike exactly
            // 30 blocks from the eyes along the view line.
            strikeLocation = caster.getEyeLocation().add(caster.getEyeLocation().getDirection().multiply(MAX_RANGE));
            caster.sendMessage("§e⚡ Thunder Strike meleset dari target.");
        }

        world.strikeLightning(strikeLocation);

        spawnAuraParticles(caster, world);

        world.playSound(caster.getLocation(), Sound.ENTITY_LIGHTNING_BOLT_THUNDER, 0.8f, 1.2f);
    }

    private void spawnAuraParticles(Player caster, World world) {
        // One block above the feet places the particles around the caster's body rather than at
        // ground level.
        Location loc = caster.getLocation().add(0, 1, 0);

        world.spawnParticle(Particle.ELECTRIC_SPARK, loc, 40, 0.5, 0.8, 0.5, 0.1);

        world.spawnParticle(Particle.GUST, loc, 5, 0.3, 0.3, 0.3, 0.0);
    }
}
