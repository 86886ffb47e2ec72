// Stand-in for Minecraft's BiomeTags.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

/**
 * Each tag here keys only on its location, unlike Minecraft's TagKey, which also names its
 * registry.
 */
public class BiomeTags {
    /** IS_OCEAN */
    public static final TagKey<Biome> f_207603_ = new TagKey<>(new ResourceLocation("minecraft", "is_ocean"));
}
