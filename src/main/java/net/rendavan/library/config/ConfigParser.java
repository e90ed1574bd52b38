package net.rendavan.library.config;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.rendavan.library.util.FileUtil;
import net.rendavan.library.util.ObjectTriple;

/**
 * Reads and writes the nested text format: a fixed head line, typed "key=value" entries, typed
 * lists from "key <" to ">", and quoted "name" { ... } stacks.
 */
class ConfigParser {

    /**
     * The head of the config file, to make sure it is a config file created by this class.
     */
    private static final String HEAD = "# Configuration file";

    /**
     * Pattern for stack start
     */
    private static final String STACK_START = "\"%s\" {";

    /**
     * Pattern for stack end
     */
    private static final String STACK_END = "}";

    /**
     * Pattern for list start
     */
    private static final String LIST_START = " <";

    /**
     * Pattern for list end
     */
    private static final String LIST_END = ">";

    private final Path filePath;

    /**
     * The reference to the configuration file it controls
     */
    private final FrostConfig config;

    /**
     * The path is taken once; later changes to config.file are not seen by this parser.
     */
    ConfigParser(FrostConfig config) {
        this.config = config;
        this.filePath = config.file.toPath();
    }

    /**
     * Write the entire configuration into the config file, generating a nested multi-depth config
     * file string. Blank lines between two consecutive stack ends are removed.
     */
    public void write() {
        List<String> content = new ArrayList<>();
        content.add(HEAD);

        // Root entries go directly under the head line, without indentation and before any nested
        // stack.
        if (!config.rootStack.entries.isEmpty()) {
            content.add("");//Add a blank line
            defineEntry(config.rootStack, "", content);

        }
        config.rootStack.getNestedStacks().forEach(nested -> singleStack(nested, "", content));
        Set<Integer> collect = new HashSet<>();
        boolean stackEnd = false;
        {
            Set<Integer> empty = new HashSet<>();
            // Index 0 is the head line, so the scan starts at 1. Blank lines between two stack
            // ends with nothing else in between are collected; any other line resets the run. For
            // "\t}", "", "}" the blank line is dropped.
            for (int i = 1; i < content.size(); i++) {
                String line = content.get(i).trim();
                if (line.isEmpty()) {
                    empty.add(i);
                } else {
                    if (isStackEnd(line)) {
                        if (stackEnd) {
                            collect.addAll(empty);
                        } else {
                            stackEnd = true;
                        }
                        empty.clear();
                    } else {
                        empty.clear();
                        stackEnd = false;
                    }
                }
            }
            // Indices are removed in descending order so each removal leaves the remaining indices
            // valid.
            List<Integer> indices = collect.stream().
                sorted((left, right) -> Integer.compare(right, left)).
                toList();
            // The int cast selects List.remove(int index); a boxed Integer would call
            // remove(Object) and remove nothing.
            indices.forEach(index -> content.remove((int) index));
        }

        FileUtil.atomicWrite(config.file, content, FrostConfig.LOGGER);
    }

    /**
     * Write the specific single stack to config file
     *
     * @param stack   The stack which will be defined
     * @param base    The starting string for all lines, used to control the indentation levels of
     *                lines
     * @param content A list of strings that will be output to the file
     */
    private void singleStack(ConfigStack stack, String base, List<String> content) {
        content.add("");//Add a blank line
        // The root stack has an empty path and gets no banner or braces, and its direct contents
        // are not indented.
        boolean root = stack.path.isEmpty();
        if (!root) {
            /*
             Stack banner defining, for each line
             */
            if (!stack.banner.isEmpty()) {
                // Banner lines go above the stack start line, with the same indentation as that
                // line.
                content.addAll(stack.banner.stream().map(line -> base + line).toList());
                content.add("");//Add a blank line
            }

            content.add(base + STACK_START.formatted(stack.getKey()));// Stack start
        }
        // Each nesting level adds one tab; the root adds none.
        String indent = root ? "" : base + "\t";
        defineEntry(stack, indent, content);
        stack.getNestedStacks().forEach(nested -> singleStack(nested, indent, content));
        if (!root) {
            //End the stack
            content.add(base + STACK_END);
            content.add(""); //Add a blank line
        }
    }

    private void defineEntry(ConfigStack stack, String indent, List<String> content) {
        // Iterating over a copy lets iterator.remove shrink only the copy, so hasNext below tells
        // whether another entry follows; stack.entries is left untouched.
        Iterator<ConfigProperty> iterator = new ArrayList<>(stack.entries).iterator();

        while (iterator.hasNext()) {
            ConfigProperty property = iterator.next();
            //Entry comments defining
            List<String> depict = property.getComment().
                stream().
                map(comment -> indent + "# " + comment).
                toList();
            content.addAll(depict);

            List<String> fullPath = property.getFullPath();
            String path = fullPath.get(fullPath.size() - 1);
            // Keys with a space or a brace are quoted, so a key max size is written as "max size".
            // The reader strips the quotes again, so the key reads back unchanged.
            if (path.contains(" ") ||
                path.contains("{") ||
                path.contains("}")) {
                path = "\"" + path + "\"";
            }
            // The line is the type identifier, ':' and the key, followed either by "=" and the
            // value or by " <" for a list.
            StringBuilder item = new StringBuilder();
            item.
                append(property.getType().identifier).
                append(":").
                append(path);

            if (property.isList) { //List
                item.append(LIST_START);
                content.add(indent + item);
                //List define start
                String list = indent + "\t";
                // List values are written one per line, one tab deeper than the list start, with
                // no quoting.
                property.getList().forEach(value -> content.add(list + value));
                //List define end
                content.add(indent + LIST_END);
            } else { //single value
                item.append("=").append(property.getString());
                content.add(indent + item);
            }
            iterator.remove();
            // A blank line separates entries from each other and from any nested stacks that
            // follow. None follows the last entry of a stack that has no nested stacks.
            if (iterator.hasNext() ||
                !stack.getNestedStacks().isEmpty()) {
                content.add("");//Add a blank line
            }
        }
    }

    public List<ConfigProperty> read() {
        try {
            // An empty file yields no properties rather than an error.
            List<String> content = Files.readAllLines(filePath);
            if (content.isEmpty()) {
                return List.of();
            }
            // The head line is compared before trimming, so a leading space or different wording
            // fails the parse.
            if (!content.get(0).equals(HEAD)) {
                ConfigParseException.logAndThrow("Initial line of the config file is not {}", HEAD);
            }
            // From here on, indentation and blank lines carry no meaning, because every later
            // check compares trimmed lines.
            content = content.stream().
                skip(1).// Skip initial line
                map(String::trim). //Trim of all lines
                filter(line -> !line.isBlank()). //Remove all blank or space lines
                toList();
            // The root stack has the empty name and holds the whole body.
            ConfigStack root = new ConfigStack("", content);
            return siftEntry(root, List.of());
        } catch (IOException exception) {
            FrostConfig.LOGGER.error("Failed to parse config file: {}", filePath);
            throw new ConfigParseException(exception.getMessage());
        }
    }

    /**
     * Sift the specific stack with the given full path
     *
     * @param path Full path for the target stack
     * @return {@link ConfigStack} which represents the target stack
     */
    private ConfigStack siftStack(ConfigStack stack, String path) throws ConfigParseException {
        // A nested stack is found by its exact start line, so the name net matches only "net" {.
        String marker = STACK_START.formatted(path);
        List<String> content = stack.content;
        int size = content.size();
        int start = -1;
        boolean inlist = false;
        int current = 0;
        // First pass: find the start line at depth 0 of this content, ignoring lines inside lists.
        // Because depth is counted, a stack of the same name further down is not a duplicate, but
        // two at depth 0 are.
        for (int i = 0; i < size; i++) {
            String line = content.get(i);
            if (!inlist) {
                if (isListStart(line)) {
                    inlist = true;
                }
            } else if (isListEnd(line)) {
                inlist = false;
            }
            // List lines, including the list start line itself, are skipped so that a value such
            // as "}" inside a list does not change the depth.
            if (inlist) {
                continue;
            }
            if (isStackStart(line)) {
                if (marker.equals(line) && current == 0) {
                    if (start != -1) {
                        //The starting line of the stack has been found
                        ConfigParseException.
                            logAndThrow("Config file {} contains duplicate stack: {}",
                                filePath, path);
                    }
                    start = i;
                }
                current++;
            } else if (isStackEnd(line)) {
                current--;
            }
        }
        if (inlist) {
            ConfigParseException.logAndThrow("Config file {} has an unclosed list", filePath);
        }
        if (start == -1) {
            ConfigParseException.logAndThrow("Specified config stack does not exist " +
                "in the config file: {}", filePath);
        }
        inlist = false;
        // Second pass: from the line after the start, count stack starts and ends until the
        // matching closing brace.
        int depth = 1;
        int end = -1;
        for (int i = start + 1; i < size; i++) {
            String line = content.get(i);
            if (!inlist) {
                if (isListStart(line)) {
                    inlist = true;
                }
            } else if (isListEnd(line)) {
                inlist = false;
            }
            if (inlist) {
                continue;
            }
            if (isStackStart(line)) {
                depth++;
            } else if (isStackEnd(line)) {
                if (--depth == 0) {
                    end = i;
                    break;
                }
            }
        }
        if (end == -1) {
            ConfigStackException.logAndThrow(FrostConfig.LOGGER,
                "Config stack {} is not closed in file: {}", path, filePath);
        }
        // The result excludes both the start and end lines; siftEntry relies on its size to skip
        // the nested body.
        return new ConfigStack(path, content.subList(start + 1, end));
    }

    /**
     * Parse this stack for finding possible entries and nested stack, and recursively parse each
     * nested stack to construct a whole config
     *
     * @param stack The stack to be parsed
     * @param path  The path of this target stack, used for the stack entry creation
     * @return List of new created {@link ConfigProperty}
     */
    private List<ConfigProperty> siftEntry(ConfigStack stack, List<String> path) {
        List<String> depict = new ArrayList<>();
        List<ConfigProperty> result = new ArrayList<>();
        boolean inlist = false;
        ConfigProperty property = null;
        int skip = 0;
        // Comments collected in depict attach to the next entry, list or stack, and are then
        // cleared.
        for (String line : stack.content) {
            if (skip > 0) {
                skip--;
                continue;
            }
            // Inside a list every line up to ">" is a value, including lines that start with "#".
            if (inlist) {
                if (isListEnd(line)) {
                    property.addComment(depict);
                    depict.clear();
                    result.add(property);

                    property = null;
                    inlist = false;
                } else {
                    property.addListValue(line);
                }
            } else {
                if (isComment(line)) {
                    // "# text" loses its first two characters, but a banner such as "#= Title =#"
                    // loses only the '#', keeping "= Title =#". A lone "#" is an empty comment.
                    depict.add(line.substring(isBanner(line) ? 1 : Math.min(2, line.length())));
                } else if (isListStart(line)) {
                    // A list key containing '.' is rejected, because '.' separates path segments
                    // in full keys.
                    String key = getListKey(line).orElseThrow(ConfigParseException::new);
                    property = new ConfigProperty(line.charAt(0), path, key, true);
                    inlist = true;
                } else if (isStackStart(line)) {
                    String name = getStackName(line);
                    ConfigStack nested = siftStack(stack, name);
                    // Comments directly above a stack become its banner instead of belonging to an
                    // entry.
                    nested.setBanner(depict);
                    depict.clear();
                    List<String> nestedPath = new ArrayList<>(path);
                    nestedPath.add(name);
                    List<ConfigProperty> parsed = siftEntry(nested, nestedPath);
                    result.addAll(parsed);
                    stack.addOrMergeNestedStack(nested);
                    // Skips the nested body plus its closing brace; the start line is the current
                    // line. A nested stack with three body lines skips four.
                    skip = nested.content.size() + 1;
                } else if (isStackEnd(line)) {
                    // Nested closing braces are always skipped, so any brace reached here has no
                    // matching start.
                    ConfigParseException.logAndThrow("Config file {} format is incorrect", filePath);
                } else { //Single entry
                    ObjectTriple<ConfigApi.EntryType, String, String> triple =
                        cleaningGeneralEntry(line);
                    if (triple.hasNull()) {
                        ConfigParseException.logAndThrow("Config file {} format is incorrect",
                            filePath);
                    }
                    ConfigProperty entry = new ConfigProperty(triple.getLeft(), path,
                        triple.getMiddle(), false);
                    entry.setValue(triple.getRight());
                    entry.addComment(depict);
                    depict.clear();
                    result.add(entry);
                }
            }
        }
        return result;
    }

    /**
     * Check whether the target line is a config pair. a config pair may be a value pair or a list
     * start pair.
     *
     * @param line The target line to be checked
     * @return Whether the given line is a general config entry (a value pair or a list start
     * pair).
     */
    private boolean isConfigEntry(String line) {
        if (isComment(line)) {
            return false;
        }
        // An entry line has its type character first, ':' second, and at least one more character.
        return line.length() > 2 && line.charAt(1) == ':';
    }

    /**
     * Check whether the target line is a general property pair (one line group).
     * <p>
     *
     * @param line The target line to be checked
     * @return Whether the given line is a general config entry.
     */
    private boolean isGeneralEntry(String line) {
        return isConfigEntry(line) && line.contains("=");
    }

    /**
     * Get the type, key and value of this entry and pack them in triple
     *
     * @param line Line to be processed
     * @return A triple containing entry type, key and value
     */
    private ObjectTriple<ConfigApi.EntryType, String, String> getGeneralEntry(String line) {
        if (isGeneralEntry(line)) {
            // The line splits at the first '=', so the value may contain '='. For key=a=b after
            // the type prefix, the key is "key" and the value is "a=b".
            int first = line.indexOf("=");
            return ObjectTriple.newMutable(ConfigApi.EntryType.get(line.charAt(0)),
                line.substring(2, first),
                line.substring(first + 1));
        }
        return ObjectTriple.nullTriple();
    }

    /**
     * Clean the key of the entry, get the general entry, remove double quotes surrounding the key,
     * If this key does not comply with the naming rules, set this general entry to null, that is
     * this line is illegal.
     * <p>
     *
     * @param line The line will be refined
     * @return The refined general entry or null triple
     */
    private ObjectTriple<ConfigApi.EntryType, String, String> cleaningGeneralEntry(String line) {
        ObjectTriple<ConfigApi.EntryType, String, String> triple = getGeneralEntry(line);
        if (triple.hasNull()) {
            return ObjectTriple.nullTriple();
        }
        String key = triple.getMiddle();
        // A '.' in a key is refused because '.' separates path segments in the full key.
        if (key.contains(".")) {
            return ObjectTriple.nullTriple();
        }
        assert triple.isMutable();
        triple.setMiddle(s -> {
            boolean start = s.startsWith("\"");
            boolean end = s.endsWith("\"");
            // A quote at only one end is an error; quotes at both ends are removed.
            if (start != end) { //Not both are true and not both are false, `^`
                ConfigParseException.logAndThrow("Config key name {} is not a valid key", s);
            }
            if (start) {
                return s.substring(1, s.length() - 1);
            }
            return s;
        });
        triple.freeze();
        return triple;
    }

    /**
     * Get the key of the list from the start of the list
     *
     * @param line Line to be processed
     * @return Key of the list
     */
    private Optional<String> getListKey(String line) {
        if (!isListStart(line)) {
            return Optional.empty();
        }
        // Drops the two-character type prefix and the trailing " <", then removes every quote. A
        // list line ending in :"my list" < gives the key my list.
        String key = line.substring(2, line.length() - 2);
        return Optional.ofNullable(key.contains(".") ? null :
            key.replace("\"", ""));
    }

    /**
     * Check if the start of the line matches '#' or '#='.
     * <p>
     *
     * @param line The target line to be checked
     * @return Whether the given line is comment or banner.
     */
    private boolean isComment(String line) {
        return line.startsWith("#");
    }

    private boolean isBanner(String line) {
        // A banner line both starts with "#=" and ends with "=#".
        return line.startsWith("#=") && line.endsWith("=#");
    }

    /**
     * Check whether the given line is the starting line of the stack, if a line is a starting line,
     * it should starts with a double quote, and close by the space with a left curly brace, like
     * <code>"stack1" {</code>
     * <p>
     * The "stack1" in the example above is the name of the stack.
     * <p>
     *
     * @param line The target line to be checked
     * @return Whether this line can be the starting line of the stack
     */
    private boolean isStackStart(String line) {
        // Stack names are always quoted, matching what write produces.
        return line.startsWith("\"") && line.endsWith("\" {");
    }

    /**
     * Get the name of the stack if this line is a starting line of the stack, if this line is not a
     * starting line, then null will be returned.
     * <p>
     *
     * @param line The target line to be checked
     * @return The name of the stack if this line is a start line, otherwise null
     */
    private String getStackName(String line) {
        if (isStackStart(line)) {
            // Strips the opening quote and the closing quote-space-brace, so "net" { gives net.
            return line.substring(1, line.length() - 3);
        } else {
            return null;
        }
    }

    /**
     * Check whether the given line is the end line of the stack, if a line is a ending line, it
     * only a right curly brace.
     * <p>
     *
     * @param line The target line to be checked
     * @return Whether this line can be the ending line of the stack
     */
    private boolean isStackEnd(String line) {
        return STACK_END.equals(line);
    }

    /**
     * Check whether this line is the list start line, if so, this line should starts with the char
     * indicating the entry type and a ':', and the ending of the line should be ' <'.
     * <p>
     *
     * @param line The target line to be checked
     * @return Whether this line can be the list start line
     */
    private boolean isListStart(String line) {
        // A line containing '=' is never a list start, so list keys cannot contain '='.
        return isConfigEntry(line) && !isGeneralEntry(line) && line.endsWith(LIST_START);
    }

    /**
     * Check whether the given line is the end line of the list, if a line is a ending line, it
     * only a right angle bracket.
     * <p>
     *
     * @param line The target line to be checked
     * @return Whether this line can be the ending line of the list
     */
    private boolean isListEnd(String line) {
        // Lines are already trimmed, so only a bare ">" ends a list; ">" followed by other text is
        // a list value.
        return LIST_END.equals(line);
    }

}
