// Stand-in for Minecraft's AttributeModifier.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

public class AttributeModifier {
    final UUID id;
    private final double amount;

    public AttributeModifier(UUID id, String name, double amount, Operation operation) {
        // Unlike Minecraft, name and operation go unstored.
        this.id = id;
        this.amount = amount;
    }

    public double m_22218_() { return amount; } // getAmount

    public enum Operation {
        MULTIPLY_TOTAL
    }
}
