/*
 * Entry point the loader constructs. It registers the mod's id, display name and version with the
 * Quantified API and registers the common config spec. It then subscribes the shared spawn handler
 * and a new command handler to the Forge event bus.
 */
package me.lanralio.daylightzombies;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.forgespi.language.IModInfo;

import org.admany.quantified.api.QuantifiedAPI;

@Mod(DaylightZombiesMod.MODID)
public class DaylightZombiesMod
{
    public static final String MODID = "daylightzombies";
    /**
     * One static handler instance is both registered on the event bus and called by the test
     * command, so the command acts on the same object the bus drives.
     */
    public static final ZombieSpawnHandler SPAWN_HANDLER = new ZombieSpawnHandler();

    public DaylightZombiesMod()
    {
        // orElseThrow makes construction fail if no mod container is found for this id.
        IModInfo modInfo = ModList.get().getModContainerById(MODID).orElseThrow().getModInfo();
        QuantifiedAPI.registerV2(MODID, modInfo.getDisplayName(), modInfo.getVersion().toString());

        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC);

        MinecraftForge.EVENT_BUS.register(SPAWN_HANDLER);
        MinecraftForge.EVENT_BUS.register(new CommandHandler());
    }
}
