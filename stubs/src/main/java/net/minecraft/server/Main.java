// Stand-in for the dedicated server's start: loads the mods as Forge would, then runs console lines on a flat overworld.
package net.minecraft.server;

import java.io.File;
import java.net.URL;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import org.apache.maven.artifact.versioning.*;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraft.server.level.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.fml.*;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.forgespi.language.IModInfo;
import net.minecraftforge.registries.ForgeRegistries;

public class Main {
    /**
     * Unlike the game's Main, which boots a full dedicated server from its settings and world
     * files, this builds the server in start and feeds each line of standard input to run until
     * input ends.
     */
    public static void main(String[] args) throws Exception {
        DedicatedServer server = start();
        Scanner input = new Scanner(System.in);
        while (input.hasNextLine()) {
            String output = run(server, input.nextLine().trim());
            if (!output.isEmpty()) {
                System.out.println(output);
            }
        }
    }

    /** Loads the mods, builds a server with a flat overworld and one operator player, and registers the commands. */
    public static DedicatedServer start() throws Exception {
        loadMods();
        DedicatedServer server = new DedicatedServer();
        ServerLevel level = new ServerLevel(server, Level.f_46428_);
        server.levels.add(level);
        ServerPlayer player = new ServerPlayer(level);
        player.m_7678_(0.5D, 64.0D, 0.5D, 0.0F, 0.0F);
        level.m_7967_(player);
        server.m_6846_().m_11307_().ids.add(player.m_20148_());
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.dispatcher));
        return server;
    }

    /** Runs one console line and returns what it prints. */
    public static String run(DedicatedServer server, String line) {
        String[] words = line.split(" ");
        ServerLevel level = server.levels.get(0);
        List<String> out = new ArrayList<>();
        if (line.matches("tick \\d+")) {
            for (int i = 0; i < Integer.parseInt(words[1]); i++) {
                server.tick();
            }
            for (Entity entity : level.m_8583_()) {
                if (entity instanceof Mob mob) {
                    out.add(ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_()) + " at " + round(mob.m_20185_()) + " "
                            + round(mob.m_20186_()) + " " + round(mob.m_20189_()) + ", health " + round(mob.m_21223_())
                            + "/" + round(mob.m_21233_()) + ", attack damage "
                            + round(mob.m_21051_(Attributes.f_22281_).getValue()) + ", speed "
                            + round(mob.m_21051_(Attributes.f_22279_).getValue()));
                }
            }
        } else if (line.equals("day") || line.equals("night")) {
            level.day = line.equals("day");
        } else if (line.matches("summon \\S+ -?\\d+ -?\\d+")) {
            // summon takes only x and z here and puts the entity on the MOTION_BLOCKING_NO_LEAVES
            // heightmap, whereas Minecraft's summon takes a full x y z position.
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(ResourceLocation.m_135820_(words[1]));
            if (type == null) {
                return "Unknown entity: " + words[1];
            }
            int x = Integer.parseInt(words[2]);
            int z = Integer.parseInt(words[3]);
            Entity entity = type.m_20615_(level);
            entity.m_7678_(x + 0.5D, level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z + 0.5D, 0.0F, 0.0F);
            level.m_7967_(entity);
        } else if (!line.isEmpty()) {
            ServerPlayer player = level.m_6907_().get(0);
            try {
                // Other lines run as the first player at permission level 4, not as the console
                // source Minecraft uses, and that player's messages become the output.
                server.dispatcher.execute(line.replaceFirst("^/", ""), new CommandSourceStack(player, 4));
            } catch (CommandSyntaxException e) {
                player.messages.add(e.getMessage());
            }
            out.addAll(player.messages);
            player.messages.clear();
        }
        return String.join("\n", out);
    }

    private static double round(double value) {
        return Math.round(value * 1000.0D) / 1000.0D;
    }

    /** Reads every mods.toml into the mod list, then constructs each @Mod class found beside one. */
    private static void loadMods() throws Exception {
        // Forge's loader also orders mods by dependency and fires lifecycle events such as common
        // setup; this only constructs each @Mod class it finds.
        ClassLoader loader = Main.class.getClassLoader();
        List<Path> roots = new ArrayList<>();
        for (URL file : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            for (UnmodifiableConfig mod : new TomlParser().parse(file).<List<UnmodifiableConfig>>get("mods")) {
                ModList.get().add(new ModContainer(new ModInfo(mod.get("modId"), mod.get("displayName"),
                        new DefaultArtifactVersion(mod.get("version")))));
            }
            roots.add(Path.of(file.toURI()).getParent().getParent());
        }
        for (Path root : roots) {
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : (Iterable<Path>) files.filter(path -> path.toString().endsWith(".class"))::iterator) {
                    String name = root.relativize(file).toString().replace(File.separatorChar, '.');
                    Class<?> type = Class.forName(name.substring(0, name.length() - 6), false, loader);
                    if (type.isAnnotationPresent(Mod.class)) {
                        ModLoadingContext.begin(type.getAnnotation(Mod.class).value());
                        type.getConstructor().newInstance();
                    }
                }
            }
        }
    }

    private record ModInfo(String getModId, String getDisplayName, ArtifactVersion getVersion) implements IModInfo {
    }
}
