/*
 * Runs the console host in a child JVM on the test's own class path, with its world and config
 * folders under the given directory, writes the script to its standard input and returns
 * everything it printed. write prepares files in that same directory before a run, such as config
 * or saved entities.
 */
package tn.nightbeam.better_with_gold.jobs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the mod the way a user does: the console host in its own JVM, fed the given lines on
 * standard input. Its world and config folders live under one directory, so a later run on the
 * same directory finds what an earlier one saved.
 */
final class Console {

    private Console() {
    }

    /** Everything the host printed (standard output and error) while it read these lines, then stopped. */
    static String run(Path dir, String... lines) {
        return run(dir, List.of(), lines);
    }

    static String run(Path dir, List<String> options, String... lines) {
        // The child uses the same java executable and class path as the test JVM, so it runs the
        // code under test.
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "console.ConsoleHost",
                "--world", dir.resolve("world").toString(), "--config", dir.resolve("config").toString()));
        cmd.addAll(options);
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            // The lines are joined by newlines and sent as UTF-8, and a closing stop line is
            // always appended so the host ends even when the script does not stop it.
            p.getOutputStream().write((String.join("\n", lines) + "\nstop\n").getBytes(StandardCharsets.UTF_8));
            // Closing the stream gives the host end of input.
            p.getOutputStream().close();
            // Reading the merged output to its end before waiting keeps the child from stalling on
            // a full pipe; this returns once the host closes its output.
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // If the host is still running 60 seconds after its output closed, it is killed; the
            // captured text is returned either way.
            if (!p.waitFor(60, TimeUnit.SECONDS)) p.destroyForcibly();
            return out;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes a file under the run's directory, e.g. a config file before the start. */
    static void write(Path dir, String file, String text) {
        try {
            Path path = dir.resolve(file);
            Files.createDirectories(path.getParent());
            Files.writeString(path, text);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
