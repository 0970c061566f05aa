/*
 * Reads command-line options into connection settings, checks that each required one is present,
 * builds a DB2 JDBC URL with TLS properties when -ssl is given, then connects and prints the time
 * taken by one validity check. A usage request or a missing value ends the process through
 * printUsage. Any exception while loading the driver or connecting prints a stack trace and exits
 * with status 1.
 */
import java.sql.Connection;
import java.sql.DriverManager;

public class DB2Connection {

    private static final String USAGE = 
        "Usage:\n" +
        "run [options] \n" +
        " -h <DB host>\n" +
        " -p <DB port>\n" +
        " -db <DB database>\n" +
        " -u <DB user>\n" +
        " -pwd <DB password>\n" +
        " -ssl <DB sslConnection>," +
        "sslConnection is \"true\" when get this setting else is \"false\" \n" +
        " -ca <sslTrustStoreLocation or sslCertLocation>, must have when " +
        "ssl is \"true\" \n" +
        " -capassword <ssl trust store password>, must have when the ca " +
        "file is \"truststore\" \n";

    /**
     * Terminates the JVM, so it never returns; the code after each call runs only when that check
     * passed.
     */
    private static void printUsage(String message, int exitCode) {
        if (message != null) {
            System.out.println(message);
        }
        System.out.print(USAGE);
        System.exit(exitCode);
    }

    public static void main(String[] args) {

        // Empty strings mark options not yet given, so the checks after the loop treat an option
        // with an empty value as missing.
        String host = "", port = "", database = "", user = "", password = "";
        String sslConnection = "false", caFile = "", caPassword = "";
        // Arguments that match no option are ignored, and for a repeated option the last value
        // wins.
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if ("-help".equals(arg)) {

                printUsage(null, 0);

            } else if(arg.equals("-h")) {

                // Pre-incrementing i consumes the option's value so the loop skips it; if the flag
                // is the last argument, usage is printed before the array is indexed past its end.
                if (++i >= args.length) {
                    printUsage("Invalid arguments, no DB host", 1);
                }
                host = args[i];

            } else if(arg.equals("-p")) {

                if (++i >= args.length) {
                    printUsage("Invalid arguments, no DB port", 1);
                }
                port = args[i];

            } else if(arg.equals("-db")) {

                if(++i >= args.length){
                    printUsage("Invalid arguments, no DB database", 1);
                }
                database = args[i];

            } else if(arg.equals("-u")) {

                if (++i >= args.length) {
                    printUsage("Invalid arguments, no DB user", 1);
                }
                user = args[i];

            } else if(arg.equals("-pwd")) {

                if(++i >= args.length) {
                    printUsage("Invalid arguments, no DB password", 1);
                }
                password = args[i];

            } else if(arg.equals("-ssl")) {

                // Takes no value and only switches on the TLS branch when the URL is built.
                sslConnection = "true";

            } else if(arg.equals("-ca")) {

                if(++i >= args.length){
                    printUsage("Invalid arguments, no server ca file", 1);
                }
                caFile = args[i];

            } else if(arg.equals("-capassword")) {

                if(++i >= args.length){
                    printUsage("Invalid arguments, no clientcert file", 1);
                }
                caPassword = args[i];

            } 
        }
        if (host.isEmpty()) {
            printUsage("DB host not specified!! ", 1);
        }
        if (port.isEmpty()) {
            printUsage("DB port not specified!! ", 1);
        }
        if (database.isEmpty()) {
            printUsage("DB database not specified!! ", 1);
        }
        if (user.isEmpty()) {
            printUsage("DB user not specified!! ", 1);
        }
        if (password.isEmpty()) {
            printUsage("DB password not specified!! ", 1);
        }
        // TLS needs a certificate or trust store location, so -ssl without -ca is rejected.
        if (sslConnection.equals("true") && caFile.isEmpty()) {
            printUsage("DB sslConnection is true, so server ca file is " +
                "must!! ", 1);
        }
        Connection con = null;
        String url = "jdbc:db2://" + host + ":" + port + "/" + database;

        if (sslConnection.equals("true")) {
            url = url+":sslConnection="+sslConnection+";sslVersion=TLSv1.3";
            // Without -capassword the -ca file is used as a certificate location; with it, the
            // file is used as a password-protected trust store.
            if(caPassword.isEmpty()) {
                url = url + ";sslCertLocation=" + caFile + ";";
            } else {
                url = url + ";sslTrustStoreLocation=" + caFile +
                    ";sslTrustStorePassword=" + caPassword + ";";
            }
        }

        try {

            String driver = "com.ibm.db2.jcc.DB2Driver";
            // Loads the driver class by name so DriverManager can find it; if the driver is absent
            // this throws ClassNotFoundException, which the catch below handles.
            Class.forName(driver);
            con = DriverManager.getConnection(url, user, password);   

            if (con != null) {
                System.out.println("Connected to the database Success!");
                long t0 = System.nanoTime();

                // time a validity check against the server
                con.isValid(5);

                long t1 = System.nanoTime();
                // Converts nanoseconds to milliseconds, so 2,500,000 ns prints 2.5 ms.
                double ms = (t1 - t0) / 1000000.0;
                System.out.println("Round Trip time: " + ms + " ms");
            } else {
                System.out.println("Failed to make connection!");
            }
            con.close();
        
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }   
    }
}
