/*
 * Runs the WorkBench plug-in end to end: each test starts a new Server, feeds it console and
 * player lines, and checks player and world state and the printed text. System.out goes into a
 * buffer before each test and is restored after it, and type clears the buffer so a test sees only
 * the output of the lines it has just sent. Setup gives alice seven workbench nodes at the default
 * join spot, world 0 64 0, and gives bob only workbench.tpall in world_nether at 10 70 -5.
 */
package net.galvavia.src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;

import org.bukkit.GameMode;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// Drives the plug-in through the stand-in server as its main does: loaded from plugin.yml, lines typed.
public class WorkBenchTest {
    private final PrintStream out = System.out;
    private final ByteArrayOutputStream seen = new ByteArrayOutputStream();
    private Server server;

    @Before
    public void start() throws Exception {
        // Removes inventories saved by an earlier test before the server starts; delete just
        // returns false when the file is absent.
        new File("plugins/WorkBench/workbench.store").delete();
        // Redirected before the server starts so all its printing lands in seen; autoflush makes
        // each println visible to toString at once.
        System.setOut(new PrintStream(seen, true, "UTF-8"));
        restart();
        // The tpall and tpto tests expect players to land on bob's spot.
        type("join bob world_nether 10 70 -5", "perm bob workbench.tpall");
    }

    @After
    public void restoreOut() {
        System.setOut(out);
    }

    /**
     * Also used after stop to start a second run: the store file stays, but only alice rejoins and
     * gets her nodes back.
     */
    private void restart() throws Exception {
        server = new Server();
        server.start();
        type("join alice");
        for (String node : "heal time mode tpall tpto tpfrom clear".split(" ")) {
            type("perm alice workbench." + node);
        }
    }

    /**
     * The false that handle returns after stop is ignored.
     */
    private String type(String... lines) throws Exception {
        seen.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return seen.toString("UTF-8");
    }

    private Player player(String name) {
        return server.getPlayer(name);
    }

    /**
     * Drops empty slots after the first: stone in slot 0 gives [stone x5], an empty inventory
     * gives [null], and an item after an empty slot 0 keeps a leading null.
     */
    private String inventory(String name) {
        return Arrays.toString(player(name).getInventory().getContents()).replace(", null", "");
    }

    @Test
    public void healRestoresHealthAndPutsOutFire() throws Exception {
        // hurt sets health 5, food 3 and fire ticks 100; food is not checked afterwards.
        String said = type("hurt alice 5 3 100", "alice: /heal");
        assertEquals(20, player("alice").getHealth());
        assertEquals(0, player("alice").getFireTicks());
        assertTrue(said.contains("[to alice] [WorkBench] player healed!"));
    }

    @Test
    public void timeSetsDayOrNightInOwnOrNamedWorld() throws Exception {
        type("alice: /time night world_nether");
        assertEquals(14000, server.getWorld("world_nether").getFullTime());
        // With no world named, the sender's own world is used, and other players get the notice in
        // white.
        assertTrue(type("alice: /time night").contains("[to bob] \u00a7f[WorkBench] - alice set the time to night in world world!"));
        assertTrue(type("alice: /time").contains("/time [day/night] <worldname(optional)>"));
        assertTrue(type("alice: /time day world x").contains("too many args!"));
        // Still 14000, so the day command with an extra argument changed nothing.
        assertEquals(14000, server.getWorld("world").getFullTime());
    }

    @Test
    public void modeKeepsAnInventoryPerMode() throws Exception {
        // The stone goes to slot 0; switching to creative hides it, so each mode keeps its own
        // inventory.
        type("give alice stone 5", "alice: /mode");
        assertEquals(GameMode.CREATIVE, player("alice").getGameMode());
        assertFalse(inventory("alice").contains("stone"));
        type("give alice diamond 1", "alice: /mode");
        assertEquals(GameMode.SURVIVAL, player("alice").getGameMode());
        // The diamond given in creative stays with the creative inventory.
        assertEquals("[stone x5]", inventory("alice"));
    }

    @Test
    public void inventoriesAreSavedOnDisableAndLoadedOnEnable() throws Exception {
        // Leaves alice in survival with an empty inventory while the creative one holds the
        // diamond; stop calls onDisable.
        type("alice: /mode", "give alice diamond 1", "alice: /mode", "stop");
        restart();
        // Switching to creative on the new server shows the diamond, so it came back from the
        // store.
        type("alice: /mode");
        assertEquals("[diamond x1]", inventory("alice"));
    }

    @Test
    public void tpallBringsEveryoneElse() throws Exception {
        // carol joins at the default spot, and bob's /tpall moves both carol and alice to him.
        String said = type("join carol", "bob: /tpall");
        assertEquals("world_nether", player("carol").getWorld().getName());
        assertEquals("10.0 70.0 -5.0", player("alice").getPosition());
        assertTrue(said.contains("[to alice] \u00a7f[WorkBench] - teleported all players to bob."));
        assertFalse(said.contains("[to bob] /tpall"));
    }

    @Test
    public void tptoAndTpfromMoveOnePlayerToAnother() throws Exception {
        type("alice: /tpto bob");
        assertEquals("world_nether", player("alice").getWorld().getName());
        assertEquals("10.0 70.0 -5.0", player("alice").getPosition());
        // carol has only the tpfrom node; ALICE in capitals still finds alice because getPlayer
        // ignores case.
        type("join carol world 1 2 3", "perm carol workbench.tpfrom", "carol: /tpfrom ALICE");
        assertEquals("world", player("alice").getWorld().getName());
        assertEquals("1.0 2.0 3.0", player("alice").getPosition());
    }

    @Test
    public void tptoAndTpfromRefuseMissingOfflineAndSelf() throws Exception {
        // Each refusal runs once per command: no name, a player who never joined here, and the
        // sender's own name in capitals.
        for (String command : new String[] {"tpto", "tpfrom"}) {
            assertTrue(type("alice: /" + command).contains("[WorkBench] - /" + command + " <name>"));
            assertTrue(type("alice: /" + command + " carol").contains("That player is not online!"));
            assertTrue(type("alice: /" + command + " ALICE").contains("cannot teleport to yourself!"));
        }
        // None of the six refused attempts moved alice.
        assertEquals("0.0 64.0 0.0", player("alice").getPosition());
    }

    @Test
    public void clearEmptiesTheInventoryOnlyWhenAnsweredYes() throws Exception {
        // The next chat line after /clear is the answer: no cancels and its chat event, so <alice>
        // no is not printed, while hello afterwards is ordinary chat.
        type("give alice stone 5", "alice: /clear");
        String said = type("alice: no", "alice: hello");
        assertTrue(said.contains("[WorkBench] - command cancelled!"));
        assertFalse(said.contains("<alice> no"));
        assertTrue(said.contains("<alice> hello"));
        assertTrue(inventory("alice").contains("stone x5"));
        // YES in capitals counts as yes.
        assertTrue(type("alice: /clear", "alice: YES").contains("[WorkBench] - inventory cleared!"));
        assertFalse(inventory("alice").contains("stone"));
    }

    @Test
    public void wbhelpListsCommandsToAPlayerAndTheConsole() throws Exception {
        // A player gets the list with a [to alice] prefix; the bare wbhelp line falls through
        // handle to the console, which prints without one.
        assertTrue(type("alice: /wbhelp").contains("[to alice] /tpto, /tpfrom"));
        assertTrue(type("wbhelp").contains("/wbpermissions <true/false>"));
    }

    @Test
    public void wbpermissionsRefusesAPlayerWithoutTheCommandsNode() throws Exception {
        // carol holds only workbench.time, so heal and clear are refused at first and her health
        // stays 5.
        type("join carol", "hurt carol 5 3 100", "perm carol workbench.time");
        assertTrue(type("carol: /heal").contains("You do not have permission to use that command!"));
        assertEquals(5, player("carol").getHealth());
        assertTrue(type("carol: /clear").contains("You do not have permission to use that command!"));
        // Once carol has the clear node, she gets the confirmation question instead.
        assertTrue(type("perm carol workbench.clear", "carol: /clear").contains("are you sure you want to clear your inventory?"));
        // Typed at the console, wbpermissions false lets carol heal without the heal node.
        type("wbpermissions false", "carol: /heal");
        assertEquals(20, player("carol").getHealth());
    }
}
