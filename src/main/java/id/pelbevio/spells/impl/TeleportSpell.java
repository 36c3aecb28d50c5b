package id.pelbevio.spells.impl;

import id.pelbevio.spells.Spell;
import id.pelbevio.spells.SpellTier;
import id.pelbevio.spells.school.SpellSchool;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.util.RayTraceResult;

public class TeleportSpell extends Spell {
    /**
     * Only blocks are traced, so entities in the way do not stop the teleport.
     */
    private static final double MAX_DISTANCE = 50.0;
    
    public TeleportSpell() {
        super("teleport", "Teleport", "Teleport to location you see",
              SpellSchool.AEROMANCY, SpellTier.NOVICE, 5, 5);
    }

    /**
     * The destination is the top centre of the hit block. For example, a block at (10, 64, -3)
     * gives (10.5, 65, -2.5). fromLoc is read before the teleport so the departure effects play
     * where the caster stood.
     */
    @Override
    protected void execute(Player caster) {
        // Raytrace to find the block the player is looking at
        RayTraceResult rayTrace = caster.getWorld().rayTraceBlocks(
            caster.getEyeLocation(),
            caster.getEyeLocation().getDirection(),
            MAX_DISTANCE
        );
        
        if (rayTrace == null || rayTrace.getHitBlock() == null) {
            caster.sendMessage("§cNo block in sight to teleport!");
            return;
        }
        
        // Get the location of the block they're looking at
        Location blockLoc = rayTrace.getHitBlock().getLocation();
        // Teleport to top of that block (+1 on Y axis)
        Location teleportLoc = blockLoc.add(0.5, 1.0, 0.5);
        // Without these two lines the caster would take the block location's yaw and pitch of 0.
        teleportLoc.setYaw(caster.getLocation().getYaw());
        teleportLoc.setPitch(caster.getLocation().getPitch());
        
        // Store original location for effects
        Location fromLoc = caster.getLocation().clone();
        
        // Teleport player
        caster.teleport(teleportLoc);
        
        // Play teleport sound at both locations
        caster.getWorld().playSound(fromLoc, Sound.ENTITY_ENDERMAN_TELEPORT, 0.5f, 0.8f);
        caster.getWorld().playSound(teleportLoc, Sound.ENTITY_ENDERMAN_TELEPORT, 0.5f, 1.2f);
        
        // Particle effect at origin location
        caster.getWorld().spawnParticle(Particle.PORTAL, 
            fromLoc.add(0, 1, 0), 20, 0.3, 0.5, 0.3, 0.1);
        
        // Particle effect at destination
        caster.getWorld().spawnParticle(Particle.PORTAL, 
            teleportLoc, 20, 0.3, 0.5, 0.3, 0.1);
    }
}
