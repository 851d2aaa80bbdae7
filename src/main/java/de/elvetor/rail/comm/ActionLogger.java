/*
 * Formats trace lines and sends them to the shared Logger at info level, or at error level with
 * the exception. No state is kept between calls.
 */
package de.elvetor.rail.comm;

import de.elvetor.log.Logger;
import de.elvetor.qnames.QName;
import de.elvetor.rail.railway.RailAction;

/**
 * Trace of action states and script steps. Lines are indented by two spaces per stack depth, so
 * nested script calls show below their caller.
 */
public class ActionLogger {

  public static void log(int stackDepth, String msg) {
    // The indent goes before the message, so depth 3 adds six spaces.
    Logger.info(indent(stackDepth) + msg);
  }

  public static void error(int stackDepth, String msg, Exception ex) {
    Logger.error(indent(stackDepth) + msg, ex);
  }

  /**
   * Example: action "w1" on device "box1" changed to 'l' gives "State box1.w1 = 'l' (0) src=null".
   * A value of char 0 is written as an empty pair of quotes.
   */
  public static void logState(RailAction railAction, char value, int intValue, QName srcID) {
    StringBuilder sb = new StringBuilder("State ");
    appendActionName(sb, railAction);
    sb.append(" = '");
    // Char 0 is treated as no value.
    if (value != 0) {
      sb.append(value);
    }
    sb.append("' (").append(intValue).append(") src=").append(srcID);
    Logger.info(sb.toString());
  }

  public static void logState(RailAction railAction, String msg) {
    StringBuilder sb = new StringBuilder("State ");
    appendActionName(sb, railAction);
    sb.append(": ").append(msg);
    Logger.info(sb.toString());
  }

  private static void appendActionName(StringBuilder sb, RailAction railAction) {
    QName deviceID = railAction.getDeviceID();
    // Without a device id only the action id is written, e.g. "w1" rather than "box1.w1".
    if (deviceID != null) {
      sb.append(deviceID.getName()).append('.');
    }
    sb.append(railAction.getId());
  }

  private static String indent(int stackDepth) {
    StringBuilder sb = new StringBuilder();
    // A depth of zero or below gives no indent.
    for (int i = 0; i < stackDepth; i++) {
      sb.append("  ");
    }
    return sb.toString();
  }
}
