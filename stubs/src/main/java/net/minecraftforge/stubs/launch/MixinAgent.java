// Stand-in for Forge's mod launcher: a Java agent that applies the mod's mixins with the real Mixin library.
package net.minecraftforge.stubs.launch;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Boots Mixin with {@link StandInMixinService}, adds the mixin configs and transforms the
 * Minecraft stand-in classes (those under {@code net/minecraft/}) as they load.
 */
public final class MixinAgent {

    private static final String CONFIG = "noralib.mixins.json";

    private static final Logger LOGGER = LoggerFactory.getLogger("noralib-launcher");

    private MixinAgent() {}

    public static void premain(String args, Instrumentation inst) throws ReflectiveOperationException {
        MixinBootstrap.init();
        // The stand-in game runs as a dedicated server: a config's "server" mixins apply, "client" ones do not.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.SERVER);
        Mixins.addConfiguration(CONFIG);
        // MixinEnvironment.gotoPhase is package-private; a launcher moves through INIT to DEFAULT.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        if (StandInMixinService.transformerFactory == null) {
            throw new IllegalStateException("Mixin did not offer a transformer factory to the service");
        }
        IMixinTransformer transformer = StandInMixinService.transformerFactory.createTransformer();
        inst.addTransformer(new MixinClassTransformer(transformer));
    }

    /** Hands each class under {@code net/minecraft/} to Mixin; every other class is left alone. */
    private record MixinClassTransformer(IMixinTransformer transformer) implements ClassFileTransformer {

        @Override
        public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
                                ProtectionDomain domain, byte[] bytes) {
            if (className == null || redefined != null || !className.startsWith("net/minecraft/")) {
                return null;
            }
            String name = className.replace('/', '.');
            try {
                byte[] out = transformer.transformClass(MixinEnvironment.getCurrentEnvironment(), name, bytes);
                return out == null || out == bytes ? null : out;
            } catch (Throwable t) {
                // The JVM drops exceptions thrown here and loads the class untouched, so say it loudly.
                LOGGER.error("Mixin failed to transform {}", name, t);
                return null;
            }
        }
    }
}
