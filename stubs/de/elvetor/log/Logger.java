package de.elvetor.log;

/**
 * Stand-in for the outside framework's logger: writes to standard error. Debug lines are written
 * only when the system property "debug" is "true".
 */
public class Logger {

  public static void debug( String msg ) {
    if (Boolean.getBoolean( "debug" )) {
      System.err.println( "DEBUG " + msg );
    }
  }

  public static void info( String msg ) {
    System.err.println( "INFO  " + msg );
  }

  public static void warn( String msg ) {
    System.err.println( "WARN  " + msg );
  }

  public static void error( String msg, Throwable ex ) {
    System.err.println( "ERROR " + msg + ((ex == null) ? "" : ": " + ex) );
  }
}
