/*
 * Fixed catalogue of six spell schools, each bound at construction to a display name, a short
 * description and an Adventure text colour. Callers read these values through the three getters.
 */
package id.pelbevio.spells.school;

import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;

/**
 * Enum agung (Grand Enum) untuk enam Spell School.
 * Setiap school direpresentasikan dengan warna khas masing-masing (TextColor RGB).
 */
public enum SpellSchool {

    PYROMANCY(
            "Pyromancy",
            "Sihir Api — serangan dahsyat berbasis kobaran api",
            TextColor.color(0xFF4500) // #FF4500 — Orange-Red
    ),
    HYDROMANCY(
            "Hydromancy",
            "Sihir Air — pengendalian es, air, dan penyembuhan",
            TextColor.color(0x00BFFF) // #00BFFF — Cyan Biru
    ),
    TERRAMANCY(
            "Terramancy",
            "Sihir Bumi — pertahanan, jebakan, dan kontrol medan",
            TextColor.color(0x228B22) // #228B22 — Hijau Hutan
    ),
    AEROMANCY(
            "Aeromancy",
            "Sihir Angin — kecepatan, petir, dan mobilitas",
            TextColor.color(0xADD8E6) // #ADD8E6 — Biru Langit Muda
    ),
    VOIDMANCY(
            "Voidmancy",
            "Sihir Kekosongan — bayangan, manipulasi jiwa",
            TextColor.color(0x4B0082) // #4B0082 — Indigo Ungu Gelap
    ),
    /**
     * Unlike the other five constants, this one uses a named palette colour rather than a hex RGB
     * value. This works because NamedTextColor implements TextColor, so it fits the same
     * constructor parameter.
     */
    LUMIMANCY(
            "Lumimancy",
            "Sihir Cahaya — penyucian, perlindungan, kebangkitan",
            NamedTextColor.YELLOW
    );

    /**
     * All three fields are final and set once per constant, so every lookup of a school returns
     * the same values.
     */
    private final String displayName;
    private final String description;
    private final TextColor color;

    SpellSchool(String displayName, String description, TextColor color) {
        this.displayName = displayName;
        this.description = description;
        this.color = color;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The returned TextColor is shared by every caller of this constant.
     */
    public TextColor getColor() {
        return color;
    }
}
