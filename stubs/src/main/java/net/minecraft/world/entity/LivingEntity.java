// Stand-in for Minecraft's LivingEntity: attributes, health, burning, hurt and tick with Forge's events.
package net.minecraft.world.entity;

import java.util.Map;

import net.minecraft.world.damagesource.*;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.*;

public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = Map.of(Attributes.f_22276_, new AttributeInstance(20.0D),
            Attributes.f_22281_, new AttributeInstance(3.0D), Attributes.f_22279_, new AttributeInstance(0.23D));
    private float health;

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        health = m_21233_();
    }

    public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); } // getAttribute
    public float m_21223_() { return health; } // getHealth
    public float m_21233_() { return (float) m_21051_(Attributes.f_22276_).getValue(); } // getMaxHealth

    /** setHealth, kept within 0 and the maximum */
    public void m_21153_(float health) { this.health = Math.max(0.0F, Math.min(health, m_21233_())); }

    /** Does nothing when Forge's LivingAttackEvent is cancelled. */
    public boolean hurt(DamageSource source, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source))) {
            return false;
        }
        m_21153_(health - amount);
        return true;
    }

    /** Burns 1 a second while on fire; zombies and skeletons catch fire under the open daylight sky. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this));
        if (remainingFireTicks > 0) {
            if (remainingFireTicks % 20 == 0) {
                hurt(new DamageSource(DamageTypes.f_268468_), 1.0F);
            }
            remainingFireTicks--;
        }
        if (m_6095_().burnsInDaylight() && remainingFireTicks == 0 && m_9236_().m_46461_()
                && m_9236_().m_45527_(m_20183_())) {
            remainingFireTicks = 160;
        }
    }
}
