/*
 * Exercises FileUtil's file creation, clearing and atomic replacement, and ConfigApi's numbered
 * backup, each inside a fresh scratch directory from TestFiles.
 */
package net.rendavan.library.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.rendavan.library.NoraLib;
import net.rendavan.library.config.ConfigApi;
import net.rendavan.library.config.TestFiles;
import org.junit.jupiter.api.Test;

class FileUtilTest {

    @Test
    void createClearAndAtomicWriteMakeParentsAndReplaceContent() throws Exception {
        final Path dir = TestFiles.fresh("j20");
        final File file = dir.resolve("a/b/c.txt").toFile();
        assertTrue(FileUtil.create(file));
        assertTrue(FileUtil.atomicWrite(file, List.of("one", "two", "three")));
        // An existing file is kept as it is.
        assertTrue(FileUtil.create(file.toPath()));
        // A list is written joined by \n with no trailing newline.
        assertEquals("one\ntwo\nthree", Files.readString(file.toPath()));
        assertTrue(FileUtil.atomicWrite(file, "x"));
        assertEquals("x", Files.readString(file.toPath()));
        // Only c.txt is left in the folder, so the atomic writes leave no temporary file behind.
        assertEquals(List.of("c.txt"), List.of(file.getParentFile().list()));

        assertTrue(FileUtil.createOrClear(file));
        assertEquals(0, file.length());
        // createOrClear also makes the missing parent folder d.
        assertTrue(FileUtil.createOrClear(dir.resolve("d/e.txt")));
        assertTrue(Files.exists(dir.resolve("d/e.txt")));
    }

    @Test
    void backupTakesTheFirstFreeNumber() throws Exception {
        final Path dir = TestFiles.fresh("j20b");
        final Path file = Files.writeString(dir.resolve("a.toml"), "k = 1");
        Files.writeString(dir.resolve("a1.toml.bak"), "old");
        assertTrue(ConfigApi.backup(file, NoraLib.logger()));
        // a1.toml.bak is already taken, so the backup goes to a2, and the old a1 keeps its
        // content.
        assertEquals("k = 1", Files.readString(dir.resolve("a2.toml.bak")));
        assertEquals("old", Files.readString(dir.resolve("a1.toml.bak")));
    }
}
