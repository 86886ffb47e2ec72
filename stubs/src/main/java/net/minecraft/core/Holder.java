// Stand-in for Minecraft's registry Holder.
package net.minecraft.core;

import java.util.*;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public record Holder<T>(ResourceKey<T> key, Set<TagKey<T>> tags) {
    public Optional<ResourceKey<T>> m_203543_() { return Optional.ofNullable(key); } // unwrapKey
    public boolean m_203656_(TagKey<T> tag) { return tags.contains(tag); } // is
}
