package dev.example.supportextender;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.*;
import java.util.List;
import java.util.zip.*;
import org.bukkit.plugin.java.StandInServer;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class SupportExtenderPluginTest {
    @TempDir
    Path folder;
    StandInServer server;
    final ByteArrayOutputStream console = new ByteArrayOutputStream();

    // Plug-ins A and B, empty C.jar; 25 base profiles, A's for another version.
    @BeforeEach
    void start() throws Exception {
        String config = "api-patcher: {enabled: true}\nadvanced-compat: {enabled: true, profiles: {A: []}}\nbase-bridges:";
        // The loop starts at 1, so P1 to P24 plus A make 25 base profiles.
        for (int i = 1; i < 25; i++) {
            config += "\n P" + i + ": []";
        }
        Path data = Files.createDirectories(folder.resolve("plugins/SupportExtender"));
        Files.writeString(data.resolve("config.yml"), config + "\n A: [1.20.6]");
        for (String name : List.of("A", "B")) {
            try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(data.resolveSibling(name + ".jar")))) {
                zip.putNextEntry(new ZipEntry("plugin.yml"));
                zip.write(("name: " + name).getBytes());
            }
        }
        Files.createFile(data.resolveSibling("C.jar"));
        System.setOut(new PrintStream(console));
        server = new StandInServer(folder.toFile()) {
            public void shutdown() {
            }
        };
    }

    String run(String arguments) {
        console.reset();
        server.dispatchCommand("zsupportextender " + arguments);
        return console.toString();
    }

    @Test
    void statusCountsActiveProfiles() {
        // 0/25 because P1 to P24 are not installed and A maps only 1.20.6, not the default 1.21.4.
        assertEquals("Server: 1.21.4-R0.1-SNAPSHOT [working] | Base bridges: 0/25 | Advanced bridges: 0/1 (enabled=true)\n", run("x"));
    }

    @Test
    void listShowsTwentyProfilesAtMost() {
        assertTrue(run("list").endsWith("\n- P20 []: inactive, not installed or disabled\n...and 5 more base profiles.\n"));
        assertTrue(run("list advanced").endsWith("\n- A []: inactive, not mapped for 1.21.4\n"));
    }

    @Test
    void versionsPrintsMatrixNewestFirst() {
        assertTrue(run("versions").matches("(?s).*:\n1.21.4 = working\n.*: working\n"));
    }

    @Test
    void automapMapsOtherPluginsAndRestarts() {
        assertEquals("Auto-map scanned 2 plugins, changed 2 profile(s), and added 2 mapping/hook(s).\n+ A\n+ B\n"
                + "Server restart scheduled to apply generated mappings.\n", run("automap restart"));
    }

    @Test
    void patchapiRewritesPluginJarsOnce() {
        // C.jar is empty and fails to open, so three jars are scanned, two plugin jars are patched
        // and one error is reported; the second run skips both.
        assertTrue(run("patchapi 1.20").matches("(?s).*jars: 3 .*jars: 2 \\| patched: 2 \\| skipped: 0 \\| errors: 1\n\\+ [AB]\n\\+ [AB]\n! C.jar: .*"));
        assertTrue(run("patchapi 1.20").contains("patched: 0 | skipped: 2 | errors: 1\n! C.jar"));
    }
}
