package de.elvetor.string;

/**
 * Stand-in for the outside framework's string helpers.
 */
public class Helper {

  public static boolean isNullOrEmpty( String str ) {
    return (str == null) || (str.length() == 0);
  }
}
