// Stand-in for Minecraft's AttributeInstance.
package net.minecraft.world.entity.ai.attributes;

import java.util.*;

public class AttributeInstance {
    private final double baseValue;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    public AttributeInstance(double baseValue) { this.baseValue = baseValue; }
    public AttributeModifier m_22111_(UUID id) { return modifiers.get(id); } // getModifier
    public void m_22120_(UUID id) { modifiers.remove(id); } // removeModifier

    public void m_22125_(AttributeModifier modifier) { // addPermanentModifier
        if (modifiers.putIfAbsent(modifier.id, modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
    }

    /** The base value times (1 + amount) for each MULTIPLY_TOTAL modifier. */
    public double getValue() {
        double value = baseValue;
        // Unlike Minecraft, every modifier multiplies and the result is never clamped to the
        // attribute's range.
        for (AttributeModifier modifier : modifiers.values()) {
            value *= 1.0D + modifier.m_22218_();
        }
        return value;
    }
}
