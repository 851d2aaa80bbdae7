package z21Drive;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Z21 command station driver: keeps the station's address and the loco
 * functions switched through it; it talks to no hardware.
 */
public class Z21 {

  private final InetAddress address;
  private final Map<Integer, Set<Integer>> functionsOn = new HashMap<>();

  public Z21( InetAddress address ) {
    this.address = address;
  }

  /**
   * Switches function number function of the loco with the given DCC address on or off.
   */
  public synchronized void setLocoFunction( int locoAddress, int function, boolean on ) {
    Set<Integer> functions = functionsOn.computeIfAbsent( locoAddress, addr -> new HashSet<>() );
    if (on) {
      functions.add( function );
    } else {
      functions.remove( function );
    }
  }

  /**
   * Tells whether the function is on, as the station reports it. Functions never switched are off.
   */
  public synchronized boolean isLocoFunctionOn( int locoAddress, int function ) {
    Set<Integer> functions = functionsOn.get( locoAddress );
    // This stub answers only from what setLocoFunction recorded in this object, never from a
    // station, so switches made elsewhere never show here.
    return (functions != null) && functions.contains( function );
  }

  @Override
  public String toString() {
    return "Z21@" + address;
  }
}
