// Stand-in for Minecraft's RandomSource, on java.util.Random.
package net.minecraft.util;

import java.util.Random;

public class RandomSource {
    private final Random random = new Random();
    public double m_188500_() { return random.nextDouble(); } // nextDouble
    public int m_188503_(int bound) { return random.nextInt(bound); } // nextInt
    public float m_188501_() { return random.nextFloat(); } // nextFloat
}
