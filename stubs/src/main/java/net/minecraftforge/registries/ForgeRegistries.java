// Stand-in for Forge's ForgeRegistries.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public class ForgeRegistries {
    public static final ForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>();

    static {
        // Unlike Forge, only three entity types are registered.
        ENTITY_TYPES.register(new ResourceLocation("minecraft", "zombie"), EntityType.ZOMBIE);
        ENTITY_TYPES.register(new ResourceLocation("minecraft", "skeleton"), EntityType.SKELETON);
        ENTITY_TYPES.register(new ResourceLocation("minecraft", "item"), EntityType.ITEM);
    }
}
