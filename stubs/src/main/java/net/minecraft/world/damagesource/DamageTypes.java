// Stand-in for Minecraft's DamageTypes.
package net.minecraft.world.damagesource;

import net.minecraft.resources.*;

public class DamageTypes {
    /** IN_FIRE */
    public static final ResourceKey<DamageType> f_268631_ = new ResourceKey<>(new ResourceLocation("minecraft", "in_fire"));
    /** ON_FIRE */
    public static final ResourceKey<DamageType> f_268468_ = new ResourceKey<>(new ResourceLocation("minecraft", "on_fire"));
}
