// Stand-in for Minecraft's dedicated server.
package net.minecraft.server.dedicated;

import net.minecraft.server.MinecraftServer;

public class DedicatedServer extends MinecraftServer {
    public int m_6396_() { return 16; } // getSpawnProtectionRadius
}
