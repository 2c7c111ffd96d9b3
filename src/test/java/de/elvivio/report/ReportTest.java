/*
 * Drives the Report plug-in end to end through the stub server. Each test builds a fresh Server,
 * loads the plug-in into it and feeds it console lines through run. A join line gives a player a
 * world, x, y, z, yaw, pitch and then permissions. Any other line makes that player, or the
 * console, run a slash command. Assertions compare the captured output lines, each prefixed with
 * the receiving player's name in brackets, and the three counts that saved reads back from the
 * stats file, which is deleted only once, before all tests.
 */
package de.elvivio.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import de.elvivio.report.main.Main;
import de.elvivio.report.stats.playerstats;

/** Runs the plug-in in the stand-in server, in target/server; each test has players of its own. */
public class ReportTest {
    /**
     * AT puts a joining player in world at 0 64 0 facing yaw 0, pitch 0; ALL appends the four
     * permissions. So "join Mod" + ALL splits into eight place words followed by permissions from
     * word 8 on.
     */
    private static final String P = Main.prefix, AT = " world 0 64 0 0 0", ALL = AT + " report.report report.check report.spec report.warn";
    private Server server;

    @BeforeAll
    static void noStatsFromEarlierRuns() {
        // The returned boolean is ignored, so a first run with no file passes; the path is
        // relative to the working directory.
        new File("plugins/Report/playerstats.yml").delete(); // before playerstats loads it
    }

    @BeforeEach
    void start() throws Exception {
        // The constructor also sets Bukkit's static server, so Bukkit.getPlayer in saved looks up
        // this test's players.
        server = new Server();
        // The code-source location is the class folder or jar holding Main, where load expects
        // plugin.yml; load also calls onEnable.
        server.load(Main.class.getProtectionDomain().getCodeSource().getLocation());
    }

    /** Types the console lines and gives the lines the players saw. */
    private List<String> run(String... lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // Redirecting works because the stub players and the console sender call
        // System.out.println at the moment they print.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            for (String line : lines) {
                server.console(line);
            }
        } finally {
            // Restored in finally so a command that throws does not leave the test output
            // captured.
            System.setOut(console);
        }
        return out.toString(StandardCharsets.UTF_8).lines().toList();
    }

    /** Reports got, sent and warns as saved in playerstats.yml. */
    private static String saved(String name) {
        // Rereads the file on each call, so only what the plug-in has saved is seen; a missing key
        // yields "null", e.g. "null null null" for an unregistered player.
        YamlConfiguration file = YamlConfiguration.loadConfiguration(playerstats.file);
        // Lookup ignores case and fails with a NullPointerException if the player never joined
        // this server.
        String path = "Player." + Bukkit.getPlayer(name).getUniqueId() + ".";
        return file.getString(path + "reportsgot") + " " + file.getString(path + "reportssend") + " " + file.getString(path + "warns");
    }

    @Test
    void joinRegistersOnlyNewPlayers() throws Exception {
        run("join Jo" + AT, "join Mod" + ALL);
        assertEquals("0 0 0", saved("Jo"));
        // Jo joins a second time after a warn, so a reset on rejoin would give "0 0 0" instead.
        run("Mod /warn Jo spam", "join Jo" + AT);
        assertEquals("0 0 1", saved("Jo"));
    }

    @Test
    void joinKeepsWarnsGivenBeforeTheRecord() throws Exception {
        // No listener is registered yet, so the joins below call no handler.
        server = new Server(); // online before the plug-in is enabled, so without a record
        run("join Ola" + AT, "join Pia" + ALL);
        server.load(Main.class.getProtectionDomain().getCodeSource().getLocation());
        run("Pia /warn Ola x", "join Ola" + AT);
        assertEquals("0 0 1", saved("Ola"));
    }

    @Test
    void reportGoesToNotifiedStaffAndCounts() throws Exception {
        // The hour is taken before and after the run, so a report made across a change of hour
        // still matches.
        int hour = LocalTime.now().getHour();
        List<String> out = run("join Ann" + ALL, "join Ben world_nether 1 2 3 4 5", "join Sam" + AT + " report.notify", "Ann /report ben spam chat");
        assertEquals(List.of("[Sam] " + P + "§cREASON: §6spam chat ", "[Sam] " + P + "§cWORLD: §6world_nether", "[Sam] "),
                out.subList(2, 5));
        assertEquals(List.of("[Sam] " + P + "§aWORLD: §6world", "[Sam] "), out.subList(6, 8));
        // Takes the two characters after the first ": §6" in that line as the hour.
        assertTrue(List.of(hour, LocalTime.now().getHour()).contains(Integer.parseInt(out.get(8).split(": §6")[1].substring(0, 2))));
        assertEquals(List.of("[Sam] sound NOTE_PLING", "[Ann] " + P + "Report succesfull."), out.subList(10, 12));
        assertEquals("1 0 0", saved("Ben"));
        assertEquals("0 1 0", saved("Ann"));
    }

    @Test
    void checkShowsTheThreeCounts() throws Exception {
        // Lowercase "cid" is found because player lookup ignores case.
        List<String> out = run("join Cid" + ALL, "join Dee" + ALL, "Cid /report Dee x", "Dee /warn Cid x", "Dee /check cid");
        assertEquals(List.of("[Dee] " + P + "The player §cCid§6 got §c0 §6Reports.", "[Dee] " + P + "The player §cCid§6 reported §c1 §6Players.",
                "[Dee] " + P + "The player §cCid§6 got §c1 §6warns."), out.subList(5, 8));
    }

    @Test
    void spectateTakesTheTargetsPlaceAndHides() throws Exception {
        // The hides lines follow join order, Eve then Mo, because the stub keeps online players in
        // a LinkedHashMap.
        assertEquals(List.of("[Mo] teleport world_nether 10.0 64.0 -5.0 90.0 15.0", "[Mo] " + P + "You are now in the report mode.",
                "[Mo] sound NOTE_PLING", "[Eve] hides Mo", "[Mo] hides Mo"),
                run("join Eve world_nether 10 64 -5 90 15", "join Mo" + ALL, "Mo /spectate eve"));
    }

    @Test
    void finishShowsTheSpectatorAgain() throws Exception {
        run("join Flo" + AT, "join Ray" + ALL, "Ray /spectate Flo");
        assertEquals(List.of("[Ray] " + P + "You are no more in the Reportmode!", "[Ray] sound NOTE_PLING", "[Flo] shows Ray", "[Ray] shows Ray"),
                run("Ray /finish"));
    }

    @Test
    void warnTellsTheTargetAndCounts() throws Exception {
        assertEquals(List.of("[Fay] " + P + "§4YOU HAVE BEEN WARNED! REASON: §b§ono griefing ",
                "[Gus] " + P + "You succesfully warned: §b§oFay §6§ofor the reason: §b§ono griefing ", "[Fay] sound WITHER_DEATH"),
                run("join Fay" + AT, "join Gus" + ALL, "Gus /warn fay no griefing"));
        assertEquals("0 0 1", saved("Fay"));
    }

    @Test
    void withoutPermissionNothingHappens() throws Exception {
        String denied = "[Hal] " + P + "You do not have the Permissions to do that.";
        assertEquals(List.of(denied, denied, denied, denied),
                run("join Hal" + AT, "join Ivy" + AT, "Hal /report Ivy x", "Hal /check Ivy", "Hal /spectate Ivy", "Hal /finish", "Hal /warn Ivy x"));
        assertEquals("0 0 0", saved("Ivy"));
    }

    @Test
    void consoleIsToldOnlyPlayersCan() throws Exception {
        // The console sender prints without a bracketed name.
        assertEquals(List.of(P + "Only players can do that."), run("console /check Ann"));
    }

    @Test
    void wrongArgumentCountsGetTheUsage() throws Exception {
        String report = "[Jay] " + P + "Please do: §7§o/report [Player] [Reason]";
        // "/report Jay" with no reason still gets the usage, and the check usage differs by
        // argument count.
        assertEquals(List.of(report, report, "[Jay] " + P + "Please do: §c/check [Player]", "[Jay] " + P + "Please do: §7§o/check [Player]",
                "[Jay] " + P + "Please do: §7§o/spectate [Player]", "[Jay] " + P + "Please use §7§o/warn [Player] [Reason]"),
                run("join Jay" + ALL, "Jay /report", "Jay /report Jay", "Jay /check", "Jay /check Jay x", "Jay /spectate", "Jay /warn Jay"));
        assertEquals("0 0 0", saved("Jay"));
    }

    @Test
    void offlinePlayersAreNotFound() throws Exception {
        String offline = "[Kim] " + P + "This player isn't online.";
        // Lou never joined, so every command's lookup fails.
        assertEquals(List.of(offline, offline, offline, "[Kim] " + P + "Player not found."),
                run("join Kim" + ALL, "Kim /report Lou x", "Kim /check Lou", "Kim /spectate Lou", "Kim /warn Lou x"));
    }

    @Test
    void reportModeIsEnteredAndLeftOnce() throws Exception {
        assertEquals(List.of("[Max] " + P + "You are'nt in the Reportmode!", "[Max] sound FIRE_IGNITE"),
                run("join Max" + ALL, "join Ned" + AT, "Max /finish"));
        run("Max /spectate Ned");
        // The second spectate gives one line only, with no teleport or sound.
        assertEquals(List.of("[Max] " + P + "You are already in the Reportmode"), run("Max /spectate Ned"));
    }
}
