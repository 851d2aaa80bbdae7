/*
 * Immutable pair of display name and address that the edit_cfg, edit_tower and file dialogs read
 * through getDeviceName and getIPAddress.
 */
package de.elvetor.rail.client.editcfg;

import de.elvetor.service.base.AbstractParameterList;

import java.net.InetAddress;

/**
 * Parameters of the dialogs that edit one device's files: the device's display name and address.
 */
public class EditCfgParamList extends AbstractParameterList {

  private final String deviceName;
  private final InetAddress ipAddress;

  /**
   * @param deviceName display name of the device
   * @param ipAddress  address the device serves its files on
   * @param deviceKind kind of device ("Tower", "Loco"); the dialogs do not read it
   */
  public EditCfgParamList( String deviceName, InetAddress ipAddress, String deviceKind ) {
    // Only name and address are stored; the third argument is not kept.
    this.deviceName = deviceName;
    this.ipAddress = ipAddress;
  }

  public String getDeviceName() {
    return deviceName;
  }

  public InetAddress getIPAddress() {
    return ipAddress;
  }
}
