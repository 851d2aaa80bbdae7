/*
 * Constants are declared from red to green_top, and their ordinals follow this order.
 */
package de.elvetor.rail.comm;

/**
 * Connection quality of a device: green variants by signal strength, yellow while messages are
 * late, red when the device is silent.
 */
public enum WifiState {
  red,
  yellow,
  green,
  green_bad,
  green_ok,
  green_good,
  green_top
}
