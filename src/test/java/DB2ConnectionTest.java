import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

public class DB2ConnectionTest {

    /** Output (stdout and stderr together) and exit code of one ./run. */
    record Result(String output, int exitCode) {}

    static Result run(String... args) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(List.of("./run"));
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        return new Result(output, process.waitFor());
    }

    @Test
    void helpPrintsUsageAndExitsZero() throws Exception {
        Result result = run("-help");
        assertTrue(result.output().startsWith("Usage:\nrun [options] \n"), result.output());
        assertEquals(0, result.exitCode());
    }

    @Test
    void badOptionsPrintMessageAndUsageAndExitOne() throws Exception {
        Result none = run();
        assertTrue(none.output().startsWith("DB host not specified!! \nUsage:\n"), none.output());
        assertEquals(1, none.exitCode());

        Result noValue = run("-h", "localhost", "-p");
        assertTrue(noValue.output().startsWith("Invalid arguments, no DB port\nUsage:\n"), noValue.output());
        assertEquals(1, noValue.exitCode());

        Result sslWithoutCa = run("-h", "localhost", "-p", "50000", "-db", "testdb", "-u", "app",
            "-pwd", "secret", "-ssl");
        assertTrue(sslWithoutCa.output().startsWith(
            "DB sslConnection is true, so server ca file is must!! \nUsage:\n"), sslWithoutCa.output());
        assertEquals(1, sslWithoutCa.exitCode());
    }
}
