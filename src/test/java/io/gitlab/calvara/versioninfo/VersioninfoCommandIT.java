package io.gitlab.calvara.versioninfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Scanner;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameter;
import org.junit.runners.Parameterized.Parameters;

/** Each job of /versioninfo, typed into each stand-in host that has loaded the built plug-in jar. */
@RunWith(Parameterized.class)
public class VersioninfoCommandIT {

	/**
	 * The name "{0}" labels each run with its host class, so a failure shows which host it came
	 * from.
	 */
	@Parameters(name = "{0}")
	public static Iterable<String> hosts() {
		return Arrays.asList("standin.BukkitServer", "standin.BungeeProxy");
	}

	@Parameter
	public String host;

	/**
	 * A new folder is made for each test method, so a config.yml written by one test never reaches
	 * another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Starts the host on a folder that holds the plug-in jar, types the lines, and answers what it printed, uncoloured. */
	private String type(String... lines) throws IOException, InterruptedException {
		// The build must set the jar and stubs properties; if either is unset, getProperty gives
		// null and new File throws NullPointerException.
		File jar = new File(System.getProperty("jar"));
		File copy = new File(folder.getRoot(), jar.getName());
		// A test may call type twice on one folder, as the reload test does, and keep the
		// VersionInfo/config.yml it already wrote; copying again would throw
		// FileAlreadyExistsException.
		if (!copy.exists()) {
			Files.copy(jar.toPath(), copy.toPath());
		}
		Process process = new ProcessBuilder("java", "-cp", System.getProperty("stubs") + File.separator + "*", host, folder.getRoot().getPath())
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// Closing standard input ends the host's line loop, so the process can exit; without it,
		// waitFor would block forever.
		try (OutputStream in = process.getOutputStream()) {
			in.write(String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
		}
		// The "\A" delimiter makes next return the whole stream, and reading it all before waitFor
		// keeps a full pipe from stalling the child; no output gives "".
		try (Scanner out = new Scanner(process.getInputStream(), "UTF-8").useDelimiter("\\A")) {
			String printed = out.hasNext() ? out.next() : "";
			assertEquals(0, process.waitFor());
			// Removes each section-sign colour code with the character after it, and carriage
			// returns, so expected text needs neither.
			return printed.replaceAll("\u00A7.", "").replace("\r", "");
		}
	}

	@Test
	public void helpListsTheSubCommands() throws Exception {
		String help = "[VersionInfo]\n"
				+ "/versioninfo help (or /versioninfo) - Displays this message!\n"
				+ "/versioninfo about - Shows some information about this plugin.\n"
				+ "/versioninfo reload - Reloads and applys the configuration file.\n"
				+ "/versioninfo [playername] - Tells you the version of a specific player.\n"
				+ "You can also use \"/vi\" as a shortened version of the command.\n";
		// Both the bare "vi" alias and the upper-case sub-command print the same help, so it
		// appears twice.
		assertEquals(help + help, type("vi", "versioninfo HELP"));
	}

	@Test
	public void aboutTellsVersionAuthorAndDescription() throws Exception {
		assertEquals("[Steve] [VersionInfo]\n[Steve] Version: 1.2.14\n[Steve] Author: PluginDev\n"
				+ "[Steve] Description: Check the version of a specific player!\n",
				type("join Steve 340 versioninfo.use", "Steve: /vi about"));
	}

	@Test
	public void reloadWritesTheShippedConfigAndWarnsWhenItsVersionDiffers() throws Exception {
		// A reload on a fresh folder is expected to leave the shipped config.yml with
		// config-version 16.
		assertEquals("[VersionInfo] Config reloaded and applied successfully.\n", type("vi reload"));
		File config = new File(folder.getRoot(), "VersionInfo/config.yml");
		assertTrue(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8).contains("config-version: 16"));

		Files.write(config.toPath(), "config-version: 15\n".getBytes(StandardCharsets.UTF_8));
		String printed = type("join Alex 340 versioninfo.reload", "Alex: /vi reload", "vi reload");
		String warning = "'config-version' from config.yml is 15, but it should be 16.";
		// The -1 limit keeps trailing empty pieces, so the count of pieces minus one is the number
		// of occurrences: three warnings give four pieces.
		assertEquals(3, printed.split(Pattern.quote(warning), -1).length - 1);
		assertTrue(printed.contains("[Alex] [VersionInfo] " + warning + " Contact a server administrator about this and tell them to read the console.\n"
				+ "[Alex] [VersionInfo] Config reloaded and applied successfully.\n"));
		assertTrue(printed.endsWith("-----\n[VersionInfo] Config reloaded and applied successfully.\n"));
	}

	@Test
	public void playerVersionComesFromTheProtocolViaVersionReports() throws Exception {
		// Player lookup ignores case, so "steve" finds Steve. The test expects protocol 340 to be
		// reported as 1.12.2, and 5 and 486 to fall outside the known range.
		assertEquals("[VersionInfo] This player is running Minecraft 1.12.2.\n"
				+ "[VersionInfo] This player is not online! Try other.\n"
				+ "[VersionInfo] Couldn't specify player's version!\nWe know that it's lower than 1.8.X.\n"
				+ "[VersionInfo] Couldn't specify player's version!\nWe know that it's higher than 1.14.2.\n",
				type("join Steve 340", "join Old 5", "join New 486", "vi steve", "vi Nobody", "vi Old", "vi New"));
	}

	@Test
	public void twoArgumentsAreAnIncorrectUsage() throws Exception {
		assertEquals("[VersionInfo] Incorrect command usage! Do \"/versioninfo help\" to see how it works.\n", type("vi a b"));
	}

	@Test
	public void eachSubCommandRefusesWithoutItsPermission() throws Exception {
		String refused = "[VersionInfo] You do not have permission to execute this command!\n";
		String guest = "[Guest] " + refused;
		// Guest holds no permission, so all four of its commands are refused. Steve holds only
		// versioninfo.use, so reload is refused.
		assertEquals(guest + guest + guest + guest + "[Steve] " + refused, type("join Guest 340", "join Steve 340 versioninfo.use",
				"Guest: /vi", "Guest: /vi help", "Guest: /vi about", "Guest: /vi Steve", "Steve: /vi reload"));
	}
}
