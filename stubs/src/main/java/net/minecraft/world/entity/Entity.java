// Stand-in for Minecraft's Entity.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class Entity {
    protected int remainingFireTicks;
    private final EntityType<?> type;
    private final Level level;
    private final UUID uuid = UUID.randomUUID();
    private final CompoundTag persistentData = new CompoundTag();
    private double x;
    private double y;
    private double z;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public Level m_9236_() { return level; } // level

    public BlockPos m_20183_() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); } // blockPosition
    public void m_20095_() { remainingFireTicks = 0; } // clearFire

    public AABB m_20191_() { // getBoundingBox
        double half = type.width() / 2.0D;
        return new AABB(x - half, y, z - half, x + half, y + type.height(), z + half);
    }

    /**
     * The rotation arguments are ignored here; Minecraft also sets yaw and pitch and refreshes the
     * cached block position.
     */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) { // moveTo
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double m_20185_() { return x; } // getX
    public double m_20186_() { return y; } // getY
    public double m_20189_() { return z; } // getZ

    public double m_20275_(double x, double y, double z) { // distanceToSqr
        return (this.x - x) * (this.x - x) + (this.y - y) * (this.y - y) + (this.z - z) * (this.z - z);
    }

    public double m_20280_(Entity other) { return m_20275_(other.x, other.y, other.z); } // distanceToSqr
    public UUID m_20148_() { return uuid; } // getUUID
    public EntityType<?> m_6095_() { return type; } // getType
    public CompoundTag getPersistentData() { return persistentData; }
}
