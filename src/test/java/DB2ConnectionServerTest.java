/*
 * Starts the stub DB2 server script once before all tests and stops it after, failing setup or
 * teardown if the script exits non-zero. Each test launches the ./run program through
 * DB2ConnectionTest.run with shared login options. It connects over plain TCP on port 50000, or
 * over TLS on 50001 trusting either a certificate file or a password-protected PKCS#12 truststore.
 * It then checks the success text, or on a bad password the stack trace and exit code 1.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The connect jobs through ./run against the DB2 stand-in, stubs/db2-server. */
public class DB2ConnectionServerTest {

    /**
     * Ends with "-p " so each test appends the port and any TLS flags; run splits on single
     * spaces, so appended text must not add extra spaces.
     */
    private static final String LOGIN = "-h localhost -db testdb -u app -pwd secret -p ";

    private static void server(String command) throws Exception {
        Process process = new ProcessBuilder("stubs/db2-server", command).inheritIO().start();
        assertEquals(0, process.waitFor(), "stubs/db2-server " + command);
    }

    @BeforeAll
    static void start() throws Exception {
        server("start");
    }

    @AfterAll
    static void stop() throws Exception {
        server("stop");
    }

    private static void assertConnected(String output) {
        // String.matches must cover the whole output, so anything beyond these two
        // newline-terminated lines fails, including stderr, which run merges in.
        assertTrue(output.matches(
            "Connected to the database Success!\nRound Trip time: [0-9.]+ ms\n"), output);
    }

    @Test
    void connectsOverPlainTcp() throws Exception {
        assertConnected(DB2ConnectionTest.run(0, LOGIN + "50000"));
    }

    @Test
    void connectsOverTlsTrustingCertificateFile() throws Exception {
        assertConnected(DB2ConnectionTest.run(0, LOGIN + "50001 -ssl -ca stubs/target/server.crt"));
    }

    @Test
    void connectsOverTlsTrustingTruststore() throws Exception {
        assertConnected(DB2ConnectionTest.run(0,
            LOGIN + "50001 -ssl -ca stubs/target/trust.p12 -capassword trustpass"));
    }

    @Test
    void failedConnectionPrintsStackTraceAndExitsOne() throws Exception {
        // Same login but with the wrong password, and run asserts exit code 1.
        String output = DB2ConnectionTest.run(1, "-h localhost -p 50000 -db testdb -u app -pwd wrong");
        assertTrue(output.contains("Connection authorization failure"), output);
        // A tab followed by "at" marks a printed stack frame inside the DB2 JDBC driver package.
        assertTrue(output.contains("\tat com.ibm.db2.jcc"), output);
    }
}
