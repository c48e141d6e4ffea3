/*
 * Runs DatabaseConfigMaker's main in a separate JVM with the test's class path, in a temporary
 * folder holding res/raw, then checks the ormlite_config.txt that it writes there. The file must
 * hold one table block per model in classesArray, each naming its class.
 */
package de.belvonia.livestream.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** DatabaseConfigMaker run as the program it is, in a working directory that holds res/raw. */
public class DatabaseConfigMakerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writesATableBlockForEveryListedModel() throws Exception {
        // The program writes into res/raw below its working directory, so that folder must exist
        // first.
        File raw = new File(folder.getRoot(), "res/raw");
        assertTrue(raw.mkdirs());
        // Uses the same java binary and class path as the test; stderr is merged into stdout so
        // that a failure message holds everything.
        Process process = new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), DatabaseConfigMaker.class.getName())
                .directory(folder.getRoot()).redirectErrorStream(true).start();
        // Reading all output before waitFor keeps the child process from blocking on a full pipe.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // If the exit code is not 0, the program's output becomes the assertion message.
        assertEquals(output, 0, process.waitFor());

        String config = new String(Files.readAllBytes(new File(raw, "ormlite_config.txt").toPath()),
                StandardCharsets.UTF_8);
        for (Class<?> model : DatabaseConfigMaker.classesArray) {
            // Each model needs its own dataClass line, matched up to the line break so that a
            // longer class name sharing the prefix does not count.
            assertTrue(model.getName(), config.contains("dataClass=" + model.getName() + "\n"));
        }
        // split yields one piece more than there are markers, so subtracting one counts the table
        // blocks.
        assertEquals(DatabaseConfigMaker.classesArray.length, config.split("# --table-start--").length - 1);
        assertTrue(config.contains("tableName=news"));
    }
}
