// Stand-in for Minecraft's operator list.
package net.minecraft.server.players;

import java.util.*;

public class ServerOpList {
    public final Set<UUID> ids = new HashSet<>();
    public boolean m_11390_() { return ids.isEmpty(); } // isEmpty
}
