// Stand-in for the Minecraft server API, not the real one: only what the plugin calls.
package org.bukkit.entity;

/** Each type carries its box (width, height) and maximum health in the stand-in. */
public enum EntityType {
    PLAYER(0.6, 1.8, 20),
    ZOMBIE(0.6, 1.95, 20),
    SKELETON(0.6, 1.99, 20),
    COW(0.9, 1.4, 10),
    FIREBALL(1.0, 1.0, 0);

    final double width;
    final double height;
    final double maxHealth;

    EntityType(double width, double height, double maxHealth) {
        this.width = width;
        this.height = height;
        this.maxHealth = maxHealth;
    }
}
