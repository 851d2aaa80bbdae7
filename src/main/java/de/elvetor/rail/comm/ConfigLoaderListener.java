package de.elvetor.rail.comm;

/**
 * Told by ConfigLoader when a file has been loaded from a device, or could not be.
 */
public interface ConfigLoaderListener {

  /**
   * @param configLoader the loader; getConfigModel returns the parsed file on success
   * @param success false if the file could not be fetched or parsed
   */
  void finishedLoading(ConfigLoader configLoader, boolean success);
}
