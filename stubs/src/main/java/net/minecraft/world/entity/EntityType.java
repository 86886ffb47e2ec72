// Stand-in for Minecraft's EntityType: how to create an entity, its size and whether daylight burns it.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

public record EntityType<T extends Entity>(BiFunction<EntityType<T>, Level, T> factory, float width, float height,
        boolean burnsInDaylight) {
    public static final EntityType<Zombie> ZOMBIE = new EntityType<>(Zombie::new, 0.6F, 1.95F, true);
    public static final EntityType<Mob> SKELETON = new EntityType<>(Mob::new, 0.6F, 1.99F, true);
    public static final EntityType<Entity> ITEM = new EntityType<>(Entity::new, 0.25F, 0.25F, false);
    /**
     * A null factory makes m_20615_ throw here, whereas Minecraft's create gives null for players.
     */
    public static final EntityType<ServerPlayer> PLAYER = new EntityType<>(null, 0.6F, 1.8F, false);

    public T m_20615_(Level level) { return factory.apply(this, level); } // create
}
