/*
 * Holds three security code strings, for IO configuration, configuration and control, as
 * attributes of a sequence model keyed by pi-rail namespace QNames. Each getter casts the stored
 * value to String, and each setter writes the value back under the same key, so reads and writes
 * go through the model's generic get and set.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

public class SecurityCfg extends SequenceModel {

  public final static Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/pi-rail.xsd" );
  public final static QName ID_CONFIGCODE =  NAMESPACE.getQName( "configCode" );
  public final static QName ID_CONTROLCODE =  NAMESPACE.getQName( "controlCode" );
  public final static QName ID_IOCFGCODE =  NAMESPACE.getQName( "ioCfgCode" );

  public SecurityCfg() {
    // Creates an unkeyed instance typed as SECURITYCFG_TYPE, with no attributes or children
    // supplied.
    super( null, PiRailFactory.SECURITYCFG_TYPE, null, null, null );
  }

  public SecurityCfg(Key key, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super( key, PiRailFactory.SECURITYCFG_TYPE, attributeNames, anyAttribs, childNames );
  }

  /**
   * Subclasses pass their own type but share the same keys.
   */
  protected SecurityCfg(Key key, ComplexType type, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super( key, type, attributeNames, anyAttribs, childNames );
  }

  public String getIoCfgCode() {
    // The cast throws ClassCastException if something other than a String was stored under this
    // key.
    return (String) get( ID_IOCFGCODE );
  }

  public void setIoCfgCode( String ioCfgCode) {
    set( ID_IOCFGCODE, ioCfgCode );
  }

  public String getConfigCode() {
    return (String) get( ID_CONFIGCODE );
  }

  public void setConfigCode( String configCode) {
    set( ID_CONFIGCODE, configCode );
  }

  public String getControlCode() {
    return (String) get( ID_CONTROLCODE );
  }

  public void setControlCode( String controlCode) {
    set( ID_CONTROLCODE, controlCode );
  }
}
