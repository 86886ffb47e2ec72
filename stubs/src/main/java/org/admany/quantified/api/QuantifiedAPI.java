// Stand-in for the Quantified API mod: records registered mods and serves named, bounded Caffeine caches.
package org.admany.quantified.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import com.github.benmanes.caffeine.cache.*;

public final class QuantifiedAPI {
    /** Each registered mod's display name and version, by mod id. */
    public static final Map<String, String> REGISTERED = new ConcurrentHashMap<>();
    private static final Map<String, Cache<String, Object>> CACHES = new ConcurrentHashMap<>();

    public static void registerV2(String modId, String displayName, String version) {
        REGISTERED.put(modId, displayName + " " + version);
        System.out.println("[Quantified] Registered mod " + modId + ": " + displayName + " " + version);
    }

    public static CacheHandle cache(String modId, String name) { return new CacheHandle(modId + "/" + name); }

    public static final class CacheHandle {
        private final String id;
        private long maxEntries = Long.MAX_VALUE;

        private CacheHandle(String id) { this.id = id; }
        public CacheHandle memoryOnly() { return this; }
        public CacheHandle maxEntries(long maxEntries) { this.maxEntries = maxEntries; return this; }

        /** Calls the supplier only when the key is not cached. */
        @SuppressWarnings("unchecked")
        public <T> T get(String key, Supplier<T> supplier) {
            Cache<String, Object> cache = CACHES.computeIfAbsent(id,
                    ignored -> Caffeine.newBuilder().maximumSize(maxEntries).build());
            return (T) cache.get(key, ignored -> supplier.get());
        }
    }
}
