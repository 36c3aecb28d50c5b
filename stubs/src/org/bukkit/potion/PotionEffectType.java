// Stand-in for the Minecraft server API, not the real one: only what the plugin calls.
package org.bukkit.potion;

public enum PotionEffectType {
    SLOW, SLOW_DIGGING, FIRE_RESISTANCE
}
