/*
 * Holds the network config root: an unkeyed node whose only content is a list of Wi-Fi entries.
 * WIFICFG_TYPE has no key attribute, so entries can be added and iterated but not looked up by an
 * id.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Network config: the Wi-Fi settings a device may use.
 */
public class NetCfg extends SequenceModel {

  public final static Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/pi-rail.xsd" );
  public final static QName ID_WIFICFG =  NAMESPACE.getQName( "wifiCfg" );

  public NetCfg() {
    // There is no key, because NETCFG_TYPE declares none. The element is registered as a document
    // root that occurs exactly once.
    super( null, PiRailFactory.NETCFG_TYPE, null, null, null );
  }

  public NetCfg(Key key, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super( key, PiRailFactory.NETCFG_TYPE, attributeNames, anyAttribs, childNames );
  }

  protected NetCfg(Key key, ComplexType type, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super( key, type, attributeNames, anyAttribs, childNames );
  }

  public void addWifiCfg( WifiCfg wifiCfg ) {
    add( ID_WIFICFG, wifiCfg );
  }

  public ModelIterator<WifiCfg> wifiCfgIter() {
    return iterator( ID_WIFICFG, null );
  }
}
