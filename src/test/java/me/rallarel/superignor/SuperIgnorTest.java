/*
 * Runs the SuperIgnor plug-in on the stub server, giving each test a new temporary plugins folder
 * and a new Server, which enables the plug-in from plugin.yml. Console lines go through
 * Server.run, and run captures what they print so each test compares the exact transcript. reload
 * overwrites config.yml and then issues the reload command, so later logins see the new settings.
 */
package me.rallarel.superignor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.Before;
import org.junit.Test;

public class SuperIgnorTest {
    private static final String KICK = "Eve was refused: §cYou cannot join the server!\n";
    private static final String ALWAYS = "ignored-users: [Eve]\noperation-mode: always\n";

    private Server server;
    private File config;

    @Before
    public void start() throws Exception {
        File plugins = Files.createTempDirectory("plugins").toFile();
        server = new Server(plugins);
        config = new File(plugins, "SuperIgnor/config.yml");
    }

    /**
     * Swaps System.out for a UTF-8 buffer while the lines run, since the stub server prints joins,
     * refusals and sender messages there, then puts the console back.
     */
    private String run(String... lines) throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        for (String line : lines) {
            server.run(line);
        }
        System.setOut(console);
        return out.toString("UTF-8");
    }

    private void reload(String settings) throws Exception {
        Files.writeString(config.toPath(), settings);
        run("superignor reload");
    }

    @Test
    public void startWritesDefaultConfig() throws Exception {
        assertTrue(config.exists());
        assertEquals("Eve joined\n", run("login Eve"));
    }

    @Test
    public void loginsAreRefusedByModeWithKickMessage() throws Exception {
        // The expected transcript admits Eve first and refuses her only after main user Al has
        // joined.
        reload("ignored-users: [Eve]\nmain-users: [Al]\n");
        assertEquals("Eve joined\nAl joined\n" + KICK + "Bob joined\n",
                run("login Eve", "login Al", "login Eve", "login Bob"));
        reload(ALWAYS + "kick-type: random\nkick-random-messages: [A, B]\n");
        // Either listed message may be chosen, so the pattern accepts A or B.
        assertTrue(run("login Eve").matches("Eve was refused: [AB]\n"));
        reload(ALWAYS + "kick-type: random\n");
        assertEquals(KICK, run("login Eve"));
    }

    @Test
    public void reloadNeedsAdminAndRereadsConfig() throws Exception {
        Files.writeString(config.toPath(), ALWAYS);
        // Eve still joins before the reload because the newly written file is read only then, and
        // both the bare command and an unknown subcommand print the usage line.
        assertEquals("Bob: §cYou don't have permission for this command!\nEve joined\n"
                + "CONSOLE: §eUsage: /superignor reload\n".repeat(2)
                + "CONSOLE: §aSuperIgnor config reloaded successfully!\n" + KICK,
                run("as Bob superignor reload", "login Eve", "superignor", "superignor foo", "superignor reload", "login Eve"));
    }

    @Test
    public void tabOffersReloadToAdminsOnly() throws Exception {
        // "RE" still offers reload, so prefix matching ignores case, and the non-op Bob gets
        // nothing.
        assertEquals("[reload]\n[reload]\n[]\n[]\n",
                run("tab superignor ", "tab superignor RE", "tab superignor x", "as Bob tab superignor "));
    }
}
