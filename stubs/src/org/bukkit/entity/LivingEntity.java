// Stand-in for the Minecraft server API, not the real one: only what the plugin calls.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingEntity extends Entity {

    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private double health;
    private boolean removeWhenFarAway = true;

    protected LivingEntity(EntityType type, Location location) {
        super(type, location);
        this.health = type.maxHealth;
    }

    public double getHealth()    { return health; }
    public double getMaxHealth() { return getType().maxHealth; }

    /** Throws, as a server does, for a value below 0 or above the maximum. */
    public void setHealth(double health) {
        if (health < 0 || health > getMaxHealth()) {
            throw new IllegalArgumentException("Health must be between 0 and " + getMaxHealth() + ", but was " + health);
        }
        this.health = health;
    }

    public Location getEyeLocation() {
        return getLocation().add(0, eyeHeight(), 0);
    }

    /** An effect of the same type replaces the earlier one. */
    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects.values());
    }

    public void setRemoveWhenFarAway(boolean remove) { this.removeWhenFarAway = remove; }

    /** Only fireballs can be launched: one appears at the eyes, heading where this entity looks. */
    public <T extends Entity> T launchProjectile(Class<? extends T> projectile) {
        if (projectile != Fireball.class) {
            throw new IllegalArgumentException("Cannot launch " + projectile.getSimpleName());
        }
        Location eyes = getEyeLocation();
        return projectile.cast(new Fireball(eyes, eyes.getDirection()));
    }
}
