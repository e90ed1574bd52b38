/*
 * Resolves where a config holder's file lives, creates the file if it is absent, attaches it to
 * the holder and then calls the holder's init. The public register overloads differ only by holder
 * kind. SimpleConfig uses the .toml suffix and gets a night-config CommentedFileConfig built on
 * its file before init. FrostConfig uses .cfg and has no extra step. backup copies a file to the
 * first free numbered .bak name, and EntryType maps value classes to one-letter type codes.
 */
package net.rendavan.library.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import net.minecraftforge.fml.loading.FMLPaths;
import net.rendavan.library.NoraLib;
import net.rendavan.library.common.NoraLogger;
import net.rendavan.library.util.FileUtil;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class ConfigApi {

	static final NoraLogger LOGGER = NoraLib.logger();

	public static boolean register(SimpleConfig config, String path) {
		return register(config, Path.of(path));
	}

	public static boolean register(FrostConfig config, String path) {
		return register(config, Path.of(path));
	}

	public static boolean register(SimpleConfig config, Path path) {
		// The lambda runs after config.file is set and before config.init(), so init can rely on
		// config.config already being built on the resolved file.
		Runnable execute = () -> {
			config.config = CommentedFileConfig.builder(config.file).preserveInsertionOrder().build();
		};

		return register(config, path, ".toml", SimpleConfig.LOGGER, execute);
	}

	public static boolean register(FrostConfig config, Path path) {
		return register(config, path, ".cfg", FrostConfig.LOGGER, null);
	}

	@SuppressWarnings("all")
	private static boolean register(ConfigHolder config, Path path, String suffix, NoraLogger logger, Runnable execute) {
		Path filePath = path;
		// The suffix is appended only when missing, e.g. "client" becomes "client.toml" while
		// "client.toml" is kept.
		String fileName = path.getFileName().toString();
		if (!fileName.endsWith(suffix)) {
			filePath = path.resolveSibling(fileName + suffix);
		}

		// Relative paths go under the Forge config directory, so "mod/client" resolves to
		// mod/client.toml inside it.
		if (!filePath.isAbsolute())
			filePath = FMLPaths.CONFIGDIR.get().resolve(filePath);

		filePath = filePath.toAbsolutePath().normalize();
		File file = filePath.toFile();
		// An existing file is reused as is; if creating a missing file fails, the holder is left
		// untouched and false is returned.
		if (!file.exists() && !FileUtil.create(file, logger)) {
			logger.error("Failed to initialize the config file: {}", filePath);
			return false;
		}

		config.file = file;
		if (execute != null) execute.run();
		config.init();
		return true;
	}

	public static boolean backup(Path filePath, NoraLogger logger) {
		int sequence = 0;
		String stringPath = filePath.toString();
		int index = stringPath.lastIndexOf(".");
		// Inserts %s before the last dot, e.g. "x/a.cfg" becomes "x/a%s.cfg.bak"; the path needs a
		// dot, since an index of -1 makes substring throw.
		String name = stringPath.substring(0, index) +  "%s" + stringPath.substring(index) + ".bak";

		File bak;
		do {
			// Numbering starts at 1 and rises past taken names, so existing a1.cfg.bak and
			// a2.cfg.bak lead to a3.cfg.bak.
			bak = new File(String.format(name, ++sequence));
		} while (bak.exists());

		if (FileUtil.create(bak, logger)) {
			try {
				Files.copy(filePath, bak.toPath(), StandardCopyOption.REPLACE_EXISTING);
				logger.error("Configuration file {} format is incorrect, has been backup.", filePath);
				return true;
			} catch (IOException ignored) {}
		}

		logger.error("Failed to back up the configuration file: {}", stringPath);
		return false;
	}

	public enum EntryType {
		BOOLEAN(Boolean.class, boolean.class),
		INTEGER(Integer.class, int.class),
		LONG(Long.class, long.class),
		FLOAT(Float.class, float.class),
		DOUBLE(Double.class, double.class),
		STRING(String.class, null);

		private static final Map<Character, EntryType> LOOKUP;
		static {
			Map<Character, EntryType> lookup = new HashMap<>();
			for (EntryType type : values()) lookup.put(type.character, type);
			LOOKUP = Map.copyOf(lookup);
		}

		final char character;
		final String identifier;
		final Class<?> clazz;
		final Class<?> base;

		EntryType(Class<?> clazz, Class<?> base) {
			// The code is the first letter of the boxed class's simple name (B, I, L, F, D, S),
			// all distinct, so LOOKUP holds one type per letter; base is the primitive class, null
			// for String.
			this.character = clazz.getSimpleName().charAt(0);
			this.identifier = String.valueOf(character);
			this.clazz = clazz;
			this.base = base;
		}

		static EntryType get(char identifier) {
			return LOOKUP.get(identifier);
		}
	}

	public enum ConfigPivot {
		TOML,
		CFG
	}
}
