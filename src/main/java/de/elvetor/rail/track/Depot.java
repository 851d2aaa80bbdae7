/*
 * Models a depot in the track namespace: a model keyed by a QName name that holds any number of
 * wagonCfg children, plus a device address kept outside the model. Every wagonCfg accessor works
 * on the same wagonCfg relation, so a child added with addWagonCfg is found by getWagonCfg and
 * counted by wagonCfgCount.
 */
package de.elvetor.rail.track;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelCollection;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.net.InetAddress;
import java.util.Collection;
import java.util.Hashtable;

public class Depot extends SequenceModel {

  public static final Namespace NAMESPACE      = Namespace.getInstance("http://res.pirail.org/pi-rail-track.xsd");
  public static final QName      ID_NAME       = NAMESPACE.getQName( "name" );
  public static final QName      ID_WAGONCFG   = NAMESPACE.getQName( "wagonCfg" );

  /**
   * Collection built over this depot's wagonCfg relation, created once per instance and returned
   * by getWagonCfgs.
   */
  private final Collection<WagonCfg> wagonCfgs = new ModelCollection( ID_WAGONCFG, this );

  /**
   * Kept in a plain field rather than through get/set: DEPOT_TYPE declares only the name key and
   * the wagonCfg relation, so this address is not a model attribute. It is null until
   * setDeviceAddress is called.
   */
  private InetAddress deviceAddress;

  /**
   * Passes null attribute, extra-attribute and child lists to the base class, so the key alone
   * sets up the new depot.
   */
  public Depot(Key id) {
    super(id, PiRailTrackFactory.DEPOT_TYPE, null, null, null);
  }

  public Depot( Key key, Object[] attributeNames, Hashtable<QName,Object> anyAttribs, ChildList childNames ) {
    super( key, PiRailTrackFactory.DEPOT_TYPE, attributeNames, anyAttribs, childNames );
  }

  protected Depot( Key key, ComplexType type, Object[] attributeNames, Hashtable<QName,Object> anyAttribs, ChildList childNames ) {
    super( key, type, attributeNames, anyAttribs, childNames );
  }

  public QName getName() {
    // The name is the depot's key attribute and is declared with QName type in PiRailTrackFactory,
    // which is why it is cast to QName.
    return (QName) get( ID_NAME );
  }

  public WagonCfg getWagonCfg( Key wagonCfgID ) {
    return (WagonCfg) get( ID_WAGONCFG, wagonCfgID );
  }

  public void addWagonCfg( WagonCfg wagonCfg ) {
    add( ID_WAGONCFG, wagonCfg );
  }

  public void removeWagonCfg( WagonCfg wagonCfg ) {
    remove( ID_WAGONCFG, wagonCfg );
  }

  public ModelIterator<WagonCfg> wagonCfgIter() {
    return iterator( ID_WAGONCFG, null );
  }

  public int wagonCfgCount() {
    return childCount( ID_WAGONCFG );
  }

  public Collection<WagonCfg> getWagonCfgs() {
    return wagonCfgs;
  }

  public InetAddress getDeviceAddress() {
    return deviceAddress;
  }

  public void setDeviceAddress( InetAddress deviceAddress ) {
    this.deviceAddress = deviceAddress;
  }
}
