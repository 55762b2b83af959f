package yacy.datatypes;

import org.jdom.Element;

/**
 * A log entry read from an XML log element.
 *
 */
public class LogEntry implements Comparable<LogEntry>
{
    /**
     * One character per level, used as a short marker.
     */
    public interface HasToken
    {
        public char getToken();
    }

    public enum Level implements HasToken
    {
        /**
         * FINEST, FINER and FINE share 'D', so a token cannot be mapped back to one level.
         */
        FINEST { public char getToken() { return 'D'; } },
        FINER { public char getToken() { return 'D'; } },
        FINE { public char getToken() { return 'D'; } },
        CONFIG { public char getToken() { return 'S'; } },
        INFO { public char getToken() { return 'I'; } },
        WARNING { public char getToken() { return 'W'; } },
        SEVERE { public char getToken() { return 'E'; } },
        ZERO { public char getToken() { return 'Z'; } };
    }

    public static final String BASE64 = "BASE64";
    public static final String FILEHANDLER = "FILEHANDLER";
    public static final String CRAWLER_POOL = "CRAWLER-POOL";
    public static final String DB_IMPORT = "DB-IMPORT";
    public static final String HASHLIST = "HASHLIST";
    public static final String HTCACHE = "HTCACHE";
    public static final String HTTPD = "HTTPD";
    public static final String ICAPD = "ICAPD";
    public static final String KELONDRO = "KELONDRO";
    public static final String PARSER = "PARSER";
    public static final String PLASMA = "PLASMA";
    public static final String PORT_FORWARDING_SCH = "PORT_FORWARDING_SCH";
    public static final String PORT_FORWARDING_UPNP = "PORT_FORWARDING_UPNP";
    public static final String PROXY = "PROXY";
    public static final String SERVER = "SERVER";
    public static final String SESSION_POOL = "SESSION-POOL";
    public static final String SHUTDOWN = "SHUTDOWN";
    public static final String SOAP = "SOAP";
    public static final String STACKCRAWL = "STACKCRAWL";
    public static final String STACKCRAWLER_POOL = "STACKCRAWLER-POOL";
    public static final String URL_CLEANUP = "URL-CLEANUP";
    public static final String URL_REDIRECTOR = "URL-REDIRECTOR";
    public static final String URLDBCLEANUP = "URLDBCLEANUP";
    public static final String WORDDUMP = "WORDDUMP";
    public static final String YACY = "YACY";

    private final String message;
    private final long date;
    private final Level level;
    private final String appname;
    private final int sequence;
    private final int thread;

    /**
     * Constructs a new log entry from given XML structure
     * @param entry
     */
    public LogEntry(final Element entry)
    {
        this.message = entry.getChildText("message");
        // A missing or non-numeric thread, sequence or millis child makes the parse throw
        // NumberFormatException, so no entry is built.
        this.thread = Integer.parseInt(entry.getChildText("thread"));
        this.appname = entry.getChildText("logger");
        this.sequence = Integer.parseInt(entry.getChildText("sequence"));
        // Upper-casing lets "info" match INFO. A name outside the enum throws
        // IllegalArgumentException, and a missing level child throws NullPointerException.
        this.level = Level.valueOf(entry.getChildText("level").toUpperCase());
        this.date = Long.parseLong(entry.getChildText("millis"));
    }

    /** Returns the message of the log entry */
    public String getMessage()
    {
        return this.message;
    }

    /** Returns the date of the log entry */
    public long getDate()
    {
        return this.date;
    }

    /** Returns the application name of the log entry */
    public String getAppName()
    {
        return this.appname;
    }

    /** Returns the log level of the log entry */
    public Level getLogLevel()
    {
        return this.level;
    }

    /** Returns the sequence number of the log entry */
    public int getSequence()
    {
        return this.sequence;
    }

    /** Returns the thread number of the log entry */
    public int getThreadNr()
    {
        return this.thread;
    }

    /** Orders log entries by their sequence number */
    public int compareTo(final LogEntry le)
    {
        // Ascending by sequence; entries with equal sequence compare as equal.
        return this.sequence - le.sequence;
    }
}
