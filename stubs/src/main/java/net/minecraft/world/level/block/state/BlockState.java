// Stand-in for Minecraft's BlockState.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.shapes.VoxelShape;

public record BlockState(boolean solid, boolean fluid, int light) {
    public static final BlockState AIR = new BlockState(false, false, 0);
    public static final BlockState STONE = new BlockState(true, false, 0);
    public static final BlockState TORCH = new BlockState(false, false, 14);
    /**
     * Only empty or not, unlike Minecraft's full shapes.
     */
    public VoxelShape m_60812_(Level level, BlockPos pos) { return new VoxelShape(!solid); } // getCollisionShape
}
