// Stand-in for Minecraft's PlayerList.
package net.minecraft.server.players;

public class PlayerList {
    private final ServerOpList ops = new ServerOpList();
    public int m_11312_() { return 10; } // getViewDistance
    public ServerOpList m_11307_() { return ops; } // getOps
}
