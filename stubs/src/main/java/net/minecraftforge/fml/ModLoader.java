// Stand-in for Forge's mod loader: reads every META-INF/mods.toml on the class path, finds the
// class marked @Mod with each mod id (by reading class files with ASM, without loading them),
// constructs it with an FMLJavaModLoadingContext, then fires each registry's RegisterEvent on the
// mod bus and loads the global loot modifiers.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.common.loot.LootModifierManager;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public class ModLoader {

    private static final String MOD_ANNOTATION = "Lnet/minecraftforge/fml/common/Mod;";

    public record LoadedMod(String modId, Object instance, IEventBus modEventBus) {}

    public static Map<String, LoadedMod> loadMods() throws Exception {
        final Map<String, LoadedMod> mods = new LinkedHashMap<>();
        final ClassLoader loader = ModLoader.class.getClassLoader();
        for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            final Config toml;
            try (InputStream in = url.openStream()) {
                toml = new TomlParser().parse(in);
            }
            final Map<String, String> classes = findModClasses(url);
            for (Config mod : toml.<List<Config>>get("mods")) {
                final String modId = mod.get("modId");
                final String className = classes.get(modId);
                if (className == null)
                    throw new IllegalStateException("No @Mod class for mod id " + modId);
                final IEventBus modBus = new EventBus();
                final FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(modBus);
                FMLJavaModLoadingContext.setCurrent(context);
                final Class<?> clazz = Class.forName(className, true, loader);
                Object instance;
                try {
                    instance = clazz.getConstructor(FMLJavaModLoadingContext.class).newInstance(context);
                } catch (NoSuchMethodException e) {
                    instance = clazz.getConstructor().newInstance();
                }
                mods.put(modId, new LoadedMod(modId, instance, modBus));
            }
        }
        for (var registry : ForgeRegistries.BY_KEY.entrySet()) {
            @SuppressWarnings("unchecked")
            final var key = (ResourceKey<? extends Registry<?>>) registry.getKey();
            mods.values().forEach(mod -> mod.modEventBus().post(new RegisterEvent(key, registry.getValue())));
        }
        // Loot modifiers load once here, right after registration, whereas Forge's loot modifier
        // manager is a reload listener that reads them again on each data pack load.
        LootModifierManager.load();
        return mods;
    }

    /** Mod id to class name, for each class file under the root that holds this mods.toml. */
    private static Map<String, String> findModClasses(URL modsToml) throws IOException {
        final Map<String, String> found = new LinkedHashMap<>();
        final List<byte[]> classes = new ArrayList<>();
        if (modsToml.getProtocol().equals("jar")) {
            try (JarFile jar = ((JarURLConnection) modsToml.openConnection()).getJarFile()) {
                for (JarEntry entry : Collections.list(jar.entries()))
                    if (entry.getName().endsWith(".class"))
                        classes.add(jar.getInputStream(entry).readAllBytes());
            }
        } else {
            final Path root;
            try {
                root = Path.of(modsToml.toURI()).getParent().getParent();
            } catch (java.net.URISyntaxException e) {
                throw new IOException(e);
            }
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(file -> file.toString().endsWith(".class")).forEach(file -> {
                    try {
                        classes.add(Files.readAllBytes(file));
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                });
            }
        }
        for (byte[] bytes : classes) {
            final ClassReader reader = new ClassReader(bytes);
            reader.accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    if (!descriptor.equals(MOD_ANNOTATION))
                        return null;
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visit(String name, Object value) {
                            if (name.equals("value"))
                                found.put((String) value, reader.getClassName().replace('/', '.'));
                        }
                    };
                }
            }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        }
        return found;
    }
}
