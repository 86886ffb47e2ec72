// Stand-in for Minecraft's Attributes.
package net.minecraft.world.entity.ai.attributes;

/**
 * These attributes carry no default value or bounds, unlike Minecraft's ranged attributes.
 */
public class Attributes {
    public static final Attribute f_22276_ = new Attribute("generic.max_health"); // MAX_HEALTH
    public static final Attribute f_22281_ = new Attribute("generic.attack_damage"); // ATTACK_DAMAGE
    public static final Attribute f_22279_ = new Attribute("generic.movement_speed"); // MOVEMENT_SPEED
}
