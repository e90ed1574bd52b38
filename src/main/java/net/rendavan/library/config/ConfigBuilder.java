/*
 * Collects config entries and nested sections through a fluent API and turns them into a
 * SimpleConfig (TOML) or FrostConfig (CFG) holder. enter opens a section whose dotted path
 * prefixes every key bound inside it and pushes a new ConfigStack. out pops that stack and merges
 * it into its parent, and StackBuilder.nest calls out automatically. The bind methods return
 * per-type entry builders that gather comment lines, suffixes and validators. Their entry call
 * registers the result both in the ordered entries map and in the current stack. build requires
 * every section to be closed and hands the entries to the chosen holder.
 */
package net.rendavan.library.config;

import com.electronwill.nightconfig.core.utils.StringUtils;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import net.rendavan.library.util.Nth;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;

public final class ConfigBuilder {
	/**
	 * Width budget for banner rules and for the suffix-joining check; each nesting level takes
	 * away 4 characters.
	 */
	public static final int BANNER_LENGTH = 128;

	private final ConfigApi.ConfigPivot pivot;
	private ConfigHolder config;

	private final List<String> paths = new ArrayList<>();
	final Map<String, ConfigEntry<?>> entries = new LinkedHashMap<>();
	/**
	 * One ConfigStack per open level, indexed by depth: index 0 is the root section with an empty
	 * path, and the last element is current.
	 */
	final List<ConfigStack> stacks;
	ConfigStack current;

	private int depth = 0;

	/**
	 * suffix enables the bracketed "name: value" tail on entry comments; line forces that tail
	 * onto its own comment line.
	 */
	final boolean suffix;
	final boolean line;

	private final List<String> banner = new ArrayList<>();

	public ConfigBuilder(ConfigApi.ConfigPivot pivot) {
		this(true, false, pivot);
	}

	/**
	 * 构建器<br>
	 * 允许自定义是否添加后缀注释与是否追加注释至新行，以丰富注释内容
	 *
	 * @param suffix {@code true} 添加后缀注释到条目注释
	 * @param line {@code true} 追加新的行来添加注释（{@code suffix} 为 {@code true} 时有效）
	 */
	ConfigBuilder(boolean suffix, boolean line, ConfigApi.ConfigPivot pivot) {
		this.suffix = suffix;
		this.line = line;

		this.pivot = pivot;
		this.stacks = new ArrayList<>();
		this.current = new ConfigStack("");
		this.stacks.add(current);
	}

	@SuppressWarnings("unchecked")
	public <T extends ConfigHolder> T build() {
		// Every enter must be matched by out first, otherwise open sections would not yet be
		// merged into the root stack.
		if (depth != 0) {
			throw new ConfigStackException("Config stack not empty");
		}

		// The unchecked cast on return means the caller's expected type must match the pivot: TOML
		// yields SimpleConfig, and CFG yields FrostConfig holding the root stack.
		config = switch (pivot) {
			case TOML -> new SimpleConfig(entries);
			case CFG -> new FrostConfig(entries, stacks.get(0));
		};
		entries.values().forEach(entry -> entry.config = config);

		return (T) config;
	}

	/**
	 * 添加此部分的描述
	 * <p>该方法可以换行，也支持输入换行符 {@code \n}</p>
	 *
	 * @param depict 注释内容
	 */
	public ConfigBuilder depict(String depict) {
		if (this.pivot == ConfigApi.ConfigPivot.TOML) {
			throw new UnsupportedOperationException("0.2.19 version does not currently support generating banners for Toml format.");
		}

		// Text is split on '\n' into separate banner lines, which wait in banner until the next
		// enter call consumes them.
		if (depict.contains("\n")) {
			List<String> content = StringUtils.split(depict, '\n');
			banner.addAll(content);
		} else {
			banner.add(depict);
		}

		return this;
	}

	public ConfigBuilder depict(String... depicts) {
		for (String depict : depicts) {
			depict(depict);
		}
		return this;
	}

	/**
	 * 设置区块的名称，一般一个区块代表一个模块的配置
	 * <p>会被拼接为父区块名称，形如 {@code 父.子.孙}</p>
	 *
	 * @param path 区块名称
	 * @return 链式调用构建器
	 */
	public StackBuilder enter(String path) {
		paths.add(path);
		current = new ConfigStack(getPath());

		if (!this.banner.isEmpty()) {
			List<String> banner = new ArrayList<>();
			// Rules shrink by 4 per level and never go below 0: a section entered at depth 0 gets
			// 128 characters, and one entered at depth 2 gets 120.
			int length = Math.max(0, BANNER_LENGTH - depth * 4);
			banner.add("#" + "=".repeat(length) + "#");
			banner.add("# " + path);
			banner.add("#" + "-".repeat(length) + "#");

			this.banner.stream().map(line -> "# " + line).forEach(banner::add);

			banner.add("#" + "=".repeat(length) + "#");

			current.setBanner(banner);
			// Clearing here ties each batch of depict text to exactly one section.
			this.banner.clear();
		}

		// depth is raised only after the width is computed, so the banner width reflects the
		// parent level.
		depth++;
		stacks.add(current);
		return new StackBuilder(this);
	}

	public void out() {
		if (depth <= 0) {
			throw new ConfigStackException("Config stack underflow");
		}

		paths.remove(paths.size() - 1);
		// Takes the top stack and lowers depth in one step; the closed stack is handed to its
		// parent through addOrMergeNestedStack and then dropped from the list.
		ConfigStack self = stacks.get(depth--);
		ConfigStack parent = stacks.get(depth);

		parent.addOrMergeNestedStack(self);
		stacks.remove(self);

		this.current = parent;
	}

	public void out(int count) {
		if (count < 0) {
			throw new IllegalArgumentException("Attempted to pass a negative count value");
		}

		// A count of 0 is allowed and does nothing; root uses this method to close every open
		// level at once.
		if (count > depth) {
			throw new ConfigStackException("Target out count exceeds current config stack depth");
		}

		for (int i = count; i > 0; i--) out();
	}

	public void root() {
		out(this.depth);
	}

	private String getPath() {
		return String.join(".", paths);
	}

	String getFullKey(String key) {
		// With sections "a" then "b" open, key "x" becomes "a.b.x"; at the root it stays "x". A
		// dot inside a key would blur that section boundary.
		if (key.contains(".") || key.contains("=")) {
			throw new IllegalArgumentException("Key name should not contain '.' or '='");
		}

		String path = getPath();
		return path.isEmpty() ? key : path + "." + key;
	}

	/**
	 * 主要用于链式嵌套配置区块
	 */
	public static class StackBuilder {

		private final ConfigBuilder builder;

		private StackBuilder(ConfigBuilder builder) {
			this.builder = builder;
		}

		/**
		 * Each nest variant runs the group and then calls out, closing the section opened by the
		 * enter that returned this builder; the group should leave depth where it found it.
		 */
		public void nest(Runnable group) {
			group.run();
			builder.out();
		}

		public void nest(Consumer<ConfigBuilder> group) {
			group.accept(builder);
			builder.out();
		}

		public <T> T nest(Function<ConfigBuilder, T> group) {
			T result = group.apply(builder);
			builder.out();
			return result;
		}

		public <T> T nest(Supplier<T> group) {
			T result = group.get();
			builder.out();
			return result;
		}
	}

	/**
	 * 开始处理一个新的配置条目
	 *
	 * @return 条目构建器
	 */
	public <T> EntryBuilder<T, ?> bind() {
		return new EntryBuilder<>(this);
	}

	public EntryBuilder<Boolean, ?> bindBoolean() {
		return bind();
	}

	public IntBuilder bindInt() {
		return new IntBuilder(this);
	}

	public LongBuilder bindLong() {
		return new LongBuilder(this);
	}

	public FloatBuilder bindFloat() {
		return new FloatBuilder(this);
	}

	public DoubleBuilder bindDouble() {
		return new DoubleBuilder(this);
	}

	public EntryBuilder<String, ?> bindString() {
		return bind();
	}

	public <T> ListBuilder<T> bindList(ConfigApi.EntryType type) {
		return new ListBuilder<>(this, type);
	}

	public ListBuilder<String> bindStringList() {
		return bindList(ConfigApi.EntryType.STRING);
	}
	public ListBuilder<Boolean> bindBooleanList() {
		return bindList(ConfigApi.EntryType.BOOLEAN);
	}
	public ListBuilder<Integer> bindIntList() {
		return bindList(ConfigApi.EntryType.INTEGER);
	}
	public ListBuilder<Long> bindLongList() {
		return bindList(ConfigApi.EntryType.LONG);
	}
	public ListBuilder<Float> bindFloatList() {
		return bindList(ConfigApi.EntryType.FLOAT);
	}
	public ListBuilder<Double> bindDoubleList() {
		return bindList(ConfigApi.EntryType.DOUBLE);
	}

	public <T> OptionBuilder<T> bindOption() {
		return new OptionBuilder<>(this);
	}

	public <T extends Enum<T>> EnumBuilder<T> bindEnum() {
		return new EnumBuilder<>(this);
	}

	public <T extends Enum<T>> EnumBuilder<T> bindEnum(Class<T> ignored) {
		return bindEnum();
	}

	/**
	 * 配置条目的通用构建器
	 *
	 * @param <T> 配置条目的类型
	 * @param <B> 构建器自身的类型（获取“自我”）
	 */
	public static class EntryBuilder<T, B extends EntryBuilder<T, B>> {

		final ConfigBuilder builder;

		final List<String> comment = new ArrayList<>();
		private final List<Pair<String, String>> suffix = new ArrayList<>();

		/**
		 * Validators are combined with and, so every added check must pass in addition to the
		 * non-null default.
		 */
		Predicate<T> validator = Objects::nonNull;

		boolean row = false;

		private EntryBuilder(ConfigBuilder builder) {
			this.builder = builder;
		}

		/**
		 * 添加此条目的描述
		 * <p>只简单添加到注释行，可将该条目注释多行化以避免条目行过长</p>
		 * <p>此方法可以换行，也支持输入换行符 {@code \n}</p>
		 *
		 * @param depict 注释内容
		 */
		public B depict(String depict) {
			if (depict.contains("\n")) {
				List<String> content = StringUtils.split(depict, '\n');
				this.comment.addAll(content);
			} else {
				this.comment.add(depict);
			}
			return (B) this;
		}

		public B depict(String... depicts) {
			for (String depict : depicts) {
				depict(depict);
			}
			return (B) this;
		}

		/**
		 * 添加后缀
		 * <p>按照添加顺序拼接到此条目的注释</p>
		 * <p>例：{@code range: 0 ~ 1, default: 203.0.113.45}<p>
		 * <p>后缀的名称不可包含逗号或冒号</p>
		 *
		 * @param left 后缀名称
		 * @param right 后缀内容
		 */
		public B suffix(String left, String right) {
			// Only the name is checked; the content may hold any text.
			if (left.contains(",") || left.contains(":")) {
				throw new IllegalArgumentException("Name or content of the suffix cannot contain ',' || ':'");
			}
			suffix.add(ImmutablePair.of(left, right));
			return (B) this;
		}

		public B suffix(Pair<String, String> pair) {
			return suffix(pair.getLeft(), pair.getRight());
		}

		public B validator(Predicate<T> other) {
			this.validator = validator.and(other);
			return (B) this;
		}

		public ConfigEntry<T> entry(String key, T value) {
			processComment(value);

			// The type code is the first letter of the value's runtime class name, e.g. 'B' for a
			// Boolean or 'S' for a String.
			char type = value.getClass().getSimpleName().charAt(0);
			ConfigEntry<T> entry = new ConfigEntry<>(builder.getFullKey(key), value, comment, validator, type);

			// A repeated full key replaces the earlier map value but keeps its original position
			// in the LinkedHashMap.
			builder.entries.put(entry.key, entry);
			builder.current.addEntry(entry, false);
			return entry;
		}

		protected void processComment(T value) {
			if (!this.builder.suffix) return;

			// This appends "default" to the suffix list on every call, so it must run once per
			// entry. The number builders call it in getEntry because their TOML path skips
			// super.entry.
			suffix("default", value.toString());
			// Pairs are joined in insertion order, e.g. range "0 ~ 10" and default "5" give
			// "range: 0 ~ 10, default: 5".
			String suffix = this.suffix.stream().map(pair -> pair.getLeft() + ": " + pair.getRight())
							.collect(Collectors.joining(", "));

			if (comment.isEmpty()) {
				comment.add(suffix);
			} else {
				int index = comment.size() - 1;
				String last = comment.get(index);
				// The 3 covers the " [" and "]" wrapper; at depth 1 the limit is 124, so a
				// 100-character line plus a 22-character suffix (125) puts the suffix on a new
				// line.
				boolean exceed = last.length() + suffix.length() + 3
				                 > BANNER_LENGTH - this.builder.depth * 4;

				if (!exceed && !this.builder.line) {
					comment.set(index, last + " [" + suffix + "]");
				} else {
					comment.add(suffix);
				}
			}
		}
	}

	/**
	 * 数值配置条目的构建器
	 *
	 * @param <N> 配置条目的类型（泛型参数）
	 * @param <B> 构建器自身的类型（链式调用）
	 */
	public abstract static class NumberBuilder<N extends Number, B extends NumberBuilder<N, B>> extends EntryBuilder<N, B> {

		private final N smallest;
		private final N largest;

		protected N min;
		protected N max;

		private NumberBuilder(ConfigBuilder builder, N smallest, N largest) {
			super(builder);
			this.smallest = smallest;
			this.largest = largest;

			// Starting at the type's extremes lets entry tell whether a bound was changed, by
			// comparing min and max against smallest and largest.
			range(smallest, largest);
		}

		/**
		 * 配置允许的最小值
		 *
		 * @param value 最小值
		 * @return 链式调用构造器
		 * @see NumberBuilder#range
		 */
		public B min(N value) {
			min = value;
			return (B) this;
		}

		/**
		 * 配置允许的最大值
		 *
		 * @param value 最大值
		 * @return 链式调用构造器
		 * @see NumberBuilder#range
		 */
		public B max(N value) {
			max = value;
			return (B) this;
		}

		/**
		 * 配置允许的范围区间
		 *
		 * @param origin 左边界
		 * @param bound 右边界
		 * @return 链式调用构造器
		 * @see NumberBuilder#min
		 * @see NumberBuilder#max
		 */
		public B range(N origin, N bound) {
			min = origin;
			max = bound;
			return (B) this;
		}

		@Override
		@SuppressWarnings("unchecked")
		public ConfigEntry<N> entry(String key, N value) {
			// The default is checked against the bounds before any suffix or validator is added,
			// so an out-of-range default fails while the config is being built.
			if (!verifier(value)) {
				throw new IllegalArgumentException("Default value is not within the specified range");
			}

			boolean lower = Objects.equals(min, smallest);
			boolean upper = Objects.equals(max, largest);
			// The range validator and suffix are added only when at least one bound was changed;
			// with both bounds at the extremes, any value of the type passes.
			rangeSuffix(value, lower, upper).ifPresent(suffix -> {
				// 对范围应用额外的验证器
				validator(this::verifier);
				suffix("range", suffix);
			});

			// TOML goes through the subclass's getEntry, so Long and Float values get their own
			// entry types; CFG uses the generic entry path.
			if (this.builder.pivot == ConfigApi.ConfigPivot.TOML) {
				ConfigEntry<N> entry = getEntry(key, value);

				this.builder.entries.put(entry.key, entry);
				this.builder.current.addEntry(entry, false);

				return entry;
			}

			return super.entry(key, value);
		}

		private Optional<String> rangeSuffix(N value, boolean lower, boolean upper) {
			// Only the changed side is shown: max(10) alone gives "< 10", min(0) alone gives ">
			// 0", and range(0, 10) gives "0 ~ 10".
			if (lower && upper) return Optional.empty();

			if (lower) {
				return Optional.of("< " + max);
			} else if (upper) {
				return Optional.of("> " + min);
			} else {
				return Optional.of(min + " ~ " + max);
			}
		}

		// Builds the entry without registering it; the TOML path of entry registers it once.
		protected final ConfigEntry<N> getConfigEntry(String key, N value) {
			processComment(value);
			return new ConfigEntry<>(builder.getFullKey(key), value, comment, validator, value.getClass().getSimpleName().charAt(0));
		}

		protected abstract boolean verifier(N value);

		protected abstract <E extends ConfigEntry<N>> E getEntry(String key, N value);
	}

	public static class IntBuilder extends NumberBuilder<Integer, IntBuilder> {

		private IntBuilder(ConfigBuilder builder) {
			super(builder, Integer.MIN_VALUE, Integer.MAX_VALUE);
		}

		@Override
		protected boolean verifier(Integer value) {
			// Delegates to Nth.between with the current min and max; the validator added in entry
			// refers to this method rather than to copied bounds.
			return Nth.between(value.intValue(), min.intValue(), max.intValue());
		}

		@Override
		protected ConfigEntry<Integer> getEntry(String key, Integer value) {
			return getConfigEntry(key, value);
		}

	}

	public static class LongBuilder extends NumberBuilder<Long, LongBuilder> {

		private LongBuilder(ConfigBuilder builder) {
			super(builder, Long.MIN_VALUE, Long.MAX_VALUE);
		}

		@Override
		protected boolean verifier(Long value) {
			return Nth.between(value.longValue(), min.longValue(), max.longValue());
		}

		@Override
		protected ConfigEntry.LongEntry getEntry(String key, Long value) {
			// Unlike the Int and Double builders, this returns a LongEntry, but it still runs
			// processComment once, as getConfigEntry does.
			processComment(value);
			return new ConfigEntry.LongEntry(builder.getFullKey(key), value, comment, validator);
		}
	}

	public static class FloatBuilder extends NumberBuilder<Float, FloatBuilder> {

		private FloatBuilder(ConfigBuilder builder) {
			super(builder, Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY);
		}

		@Override
		protected boolean verifier(Float value) {
			return Nth.between(value.floatValue(), min.floatValue(), max.floatValue());
		}

		@Override
		protected ConfigEntry.FloatEntry getEntry(String key, Float value) {
			processComment(value);
			return new ConfigEntry.FloatEntry(builder.getFullKey(key), value, comment, validator);
		}
	}

	public static class DoubleBuilder extends NumberBuilder<Double, DoubleBuilder> {

		private DoubleBuilder(ConfigBuilder builder) {
			super(builder, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
		}

		public DoubleBuilder limitZeroToOne() {
			// Sets both bounds, so the comment suffix reads "range: 0.0 ~ 1.0".
			return super.range(0D, 1D);
		}

		@Override
		protected boolean verifier(Double value) {
			return Nth.between(value.doubleValue(), min.doubleValue(), max.doubleValue());
		}

		@Override
		protected ConfigEntry<Double> getEntry(String key, Double value) {
			return getConfigEntry(key, value);
		}
	}

	public static class ListBuilder<T> extends EntryBuilder<List<T>, ListBuilder<T>> {

		/**
		 * Checks each list element, separately from validator, which checks the list as a whole.
		 */
		private Predicate<T> entryVerify = Objects::nonNull;
		private boolean banSuffix = false;
		private final Class<?> clazz;

		private ListBuilder(ConfigBuilder builder, ConfigApi.EntryType type) {
			super(builder);
			this.clazz = type.clazz;
		}

		public ListBuilder<T> entryVerify(Predicate<T> validate) {
			this.entryVerify = entryVerify.and(validate);
			return this;
		}

		/**
		 * 配置列表不能为空
		 */
		public ListBuilder<T> defineNotEmpty() {
			validator = this.validator.and(list -> !list.isEmpty());
			return this;
		}

		public ListBuilder<T> banSuffix() {
			banSuffix = true;
			return this;
		}

		@Override
		public ConfigEntry.ListEntry<T> entry(String key, List<T> value) {
			// With banSuffix set, processComment is skipped entirely, so neither the default nor
			// any added suffix reaches the comment.
			if (!banSuffix) processComment(value);

			// The type code comes from the element class given by EntryType, e.g. 'I' for INTEGER,
			// because the list value's own class says nothing about its elements.
			char type = this.clazz.getSimpleName().charAt(0);
			ConfigEntry.ListEntry<T> result = new ConfigEntry.ListEntry<>(builder.getFullKey(key), value, comment, validator, entryVerify, type);

			builder.entries.put(result.key, result);
			// Passes true as the second argument of addEntry, where the other builders pass false.
			builder.current.addEntry(result, true);
			return result;
		}
	}

	public static class OptionBuilder<T> extends EntryBuilder<T, OptionBuilder<T>> {

		/**
		 * A LinkedHashSet keeps the options in insertion order, which is the order printed in the
		 * comment.
		 */
		Set<T> options = new LinkedHashSet<>();

		private OptionBuilder(ConfigBuilder builder) {
			super(builder);
		}

		public OptionBuilder<T> addOption(T other) {
			options.add(other);
			return this;
		}

		public OptionBuilder<T> addOption(T... others) {
			return addOption(Arrays.asList(others));
		}

		public OptionBuilder<T> addOption(Collection<T> option) {
			options.addAll(option);
			return this;
		}

		public OptionBuilder<T> setOption(T... option) {
			return setOption(Sets.newLinkedHashSet(Arrays.asList(option)));
		}

		public OptionBuilder<T> copyAndSetOption(Collection<T> option) {
			return setOption(new LinkedHashSet<>(option));
		}

		/**
		 * Stores the given set itself as the options; setOption(T...) and copyAndSetOption build a
		 * fresh LinkedHashSet first.
		 */
		public OptionBuilder<T> setOption(HashSet<T> option) {
			this.options = option;
			return this;
		}

		@Override
		public ConfigEntry<T> entry(String key, T value) {
			// The default must be one of the options, and the options::contains validator added
			// below applies the same rule to later values.
			if (!options.contains(value)) {
				throw new IllegalArgumentException("Default value " + value + " is not in the options: " + options);
			}

			processComment(value);
			comment.add("Options: " + ConfigBuilder.combine(value, options));
			validator(options::contains);
			// Built here as the enum binder does: super.entry would run processComment a second time.
			ConfigEntry<T> entry = new ConfigEntry<>(builder.getFullKey(key), value, comment, validator, value.getClass().getSimpleName().charAt(0));
			builder.entries.put(entry.key, entry);
			builder.current.addEntry(entry, false);
			return entry;
		}
	}

	public static class EnumBuilder<T extends Enum<T>> extends EntryBuilder<T, EnumBuilder<T>> {
		private EnumBuilder(ConfigBuilder builder) {
			super(builder);
		}

		@Override
		public ConfigEntry.EnumEntry<T> entry(String key, T value) {
			processComment(value);
			// getDeclaringClass gives the enum type even for constants with their own body, whose
			// getClass would be an anonymous subclass.
			Class<T> clazz = value.getDeclaringClass();
			// The Options line lists every constant in declaration order.
			comment.add("Options: " + ConfigBuilder.combine(value, Arrays.asList(clazz.getEnumConstants())));

			ConfigEntry.EnumEntry<T> entry = new ConfigEntry.EnumEntry<>(builder.getFullKey(key), value, comment, validator);

			builder.entries.put(entry.key, entry);
			builder.current.addEntry(entry, false);
			return entry;
		}
	}

	/**
	 * Joins every option's toString with ", ", so the result is the same whichever default is
	 * passed.
	 */
	private static <V> String combine(V value, Collection<V> options) {
		return options.stream().map(Objects::toString).collect(Collectors.joining(", "));
	}

}
