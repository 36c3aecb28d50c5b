// Stand-in for the Minecraft server API, not the real one: only what the plugin calls.
package org.bukkit;

public enum Particle {
    FLAME, SOUL_FIRE_FLAME, SNOWFLAKE, SNOWBALL, CLOUD, HEART, TOTEM, PORTAL, ELECTRIC_SPARK, GUST, SMOKE_NORMAL
}
