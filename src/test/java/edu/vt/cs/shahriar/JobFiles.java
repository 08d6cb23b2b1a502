package edu.vt.cs.shahriar;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

// Test helper: the files a job reads and writes, in the scratch folder the tests run in.
public final class JobFiles {
    private JobFiles() {}

    /** Writes the lines, each ending in a line break, to a file of the working folder. */
    public static void write(String name, String... lines) throws IOException {
        File f = new File(name);
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        Files.write(f.toPath(), (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
    }

    public static String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(name).toPath()), StandardCharsets.UTF_8);
    }
}
