// Stand-in for Minecraft's GameRules: boolean rules by name, all on unless set off.
package net.minecraft.world.level;

import java.util.*;

public class GameRules {
    /** RULE_DOMOBSPAWNING */
    public static final String f_46134_ = "doMobSpawning";
    private final Map<String, Boolean> rules = new HashMap<>();
    public void set(String rule, boolean value) { rules.put(rule, value); }
    public boolean m_46207_(String rule) { return rules.getOrDefault(rule, true); } // getBoolean
}
