// Stand-in for Minecraft's Biome.
package net.minecraft.world.level.biome;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.*;
import net.minecraft.tags.BiomeTags;

/**
 * Only two biomes exist here, unlike Minecraft's registry.
 */
public class Biome {
    public static final Holder<Biome> PLAINS = new Holder<>(key("plains"), Set.of());
    public static final Holder<Biome> OCEAN = new Holder<>(key("ocean"), Set.of(BiomeTags.f_207603_));
    private static ResourceKey<Biome> key(String name) { return new ResourceKey<>(new ResourceLocation("minecraft", name)); }
}
