// Stand-in for Minecraft's ResourceLocation.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {
    /** tryParse: null when the text is not namespace:path */
    public static ResourceLocation m_135820_(String id) {
        if (!id.matches("[a-z0-9_.-]+:[a-z0-9/._-]+")) {
            return null;
        }
        int colon = id.indexOf(':');
        return new ResourceLocation(id.substring(0, colon), id.substring(colon + 1));
    }

    @Override
    public String toString() { return namespace + ":" + path; }
}
