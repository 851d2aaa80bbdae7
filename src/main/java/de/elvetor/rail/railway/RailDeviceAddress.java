/*
 * Holds a device's network address in a model node that stores the text of InetAddress.toString()
 * as its value and caches the resolved InetAddress in a field. getInetAddress resolves the stored
 * text lazily, and equals, hashCode and toString all go through it.
 */
package de.elvetor.rail.railway;

import de.elvetor.log.Logger;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Objects;

public class RailDeviceAddress extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/railway.xsd");

  //~~~~~~~~ ID's of configurable data ~~~~~~~~~~~~~~~

  public static final QName ID_VALUE = NAMESPACE.getQName("value");

  public RailDeviceAddress() {
    super(null, RailwayFactory.RAILDEVICEADDRESS_TYPE, null, null, null);
  }

  public RailDeviceAddress(Key key, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super(key, RailwayFactory.RAILDEVICEADDRESS_TYPE, attributeNames, anyAttribs, childNames);
  }

  protected RailDeviceAddress(Key key, ComplexType type, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super(key, type, attributeNames, anyAttribs, childNames);
  }

  public String getValue() {
    return (String) get(ID_VALUE);
  }

  public void setValue(String value) {
    set(ID_VALUE, value);
  }

  private InetAddress inetAddress;

  /**
   * Keeps the given address, so no lookup is needed later.
   */
  public RailDeviceAddress(InetAddress inetAddress) {
    this();
    this.inetAddress = inetAddress;
    setValue(inetAddress.toString());
  }

  /**
   * toString text has the form "host/literal", so everything up to the slash is removed before
   * lookup. A failed lookup is logged and leaves the field null, so the next call tries again.
   */
  public InetAddress getInetAddress() {
    if (inetAddress == null) {
      try {
        String value = getValue();
        if (value != null) {
          value = value.substring(value.indexOf('/') + 1);
        }
        inetAddress = InetAddress.getByName(value);
      } catch (UnknownHostException ex) {
        Logger.error("Error creating InetAdress", ex);
      }
    }
    return inetAddress;
  }

  /**
   * Replaces the stored address only when the source differs from the current one.
   */
  public void refresh(InetAddress fromAddress) {
    if (!fromAddress.equals(getInetAddress())) {
      this.inetAddress = fromAddress;
      setValue(inetAddress.toString());
    }
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(getInetAddress());
  }

  @Override
  public boolean equals(Object object) {
    if (object instanceof RailDeviceAddress) {
      return Objects.equals(((RailDeviceAddress) object).getInetAddress(), getInetAddress());
    } else {
      return false;
    }
  }

  @Override
  public String toString() {
    // Falls back to the raw stored value when it cannot be resolved.
    InetAddress addr = getInetAddress();
    if (addr == null) {
      return getValue();
    } else {
      return addr.toString();
    }
  }
}
