/*
 * Holds the shared run helper, which starts ./run as a child process and returns its merged output
 * after asserting the exit code. Its own tests cover help text and argument validation, which need
 * no server.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class DB2ConnectionTest {

    /** Runs ./run with the space-separated args, checks its exit code, returns stdout and stderr. */
    static String run(int exitCode, String args) throws Exception {
        // Trimming after prepending means empty args yield just "./run"; splitting on single
        // spaces means an argument cannot contain a space.
        Process process = new ProcessBuilder(("./run " + args).trim().split(" "))
            .redirectErrorStream(true).start();
        // Reading all output before waitFor keeps the child from blocking on a full pipe.
        String output = new String(process.getInputStream().readAllBytes());
        assertEquals(exitCode, process.waitFor(), output);
        return output;
    }

    @Test
    void helpPrintsUsageAndExitsZero() throws Exception {
        assertTrue(run(0, "-help").startsWith("Usage:\nrun [options] \n"));
    }

    @Test
    void badOptionsPrintMessageAndUsageAndExitOne() throws Exception {
        assertTrue(run(1, "").startsWith("DB host not specified!! \nUsage:\n"));
        // "-p" is the last token, so no port value follows it.
        assertTrue(run(1, "-h localhost -p").startsWith("Invalid arguments, no DB port\nUsage:\n"));
        assertTrue(run(1, "-h localhost -p 50000 -db testdb -u app -pwd secret -ssl")
            .startsWith("DB sslConnection is true, so server ca file is must!! \nUsage:\n"));
    }
}
