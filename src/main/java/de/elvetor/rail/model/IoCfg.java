/*
 * Wraps a device I/O config node whose children are itemConn entries. They are added, found by key
 * and iterated in child order through the one relation QName. The no-argument constructor builds
 * the node without a key.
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
 * I/O config of a device (its ioCfg.xml): the item connections of its hardware, each with its
 * pins and params.
 */
public class IoCfg extends SequenceModel {

  public final static Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/pi-rail.xsd" );
  public final static QName ID_ITEMCONN =  NAMESPACE.getQName( "itemConn" );

  public IoCfg() {
    super( null, PiRailFactory.IOCFG_TYPE, null, null, null );
  }

  public IoCfg(Key key, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super( key, PiRailFactory.IOCFG_TYPE, attributeNames, anyAttribs, childNames );
  }

  protected IoCfg(Key key, ComplexType type, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super( key, type, attributeNames, anyAttribs, childNames );
  }

  public ItemConn getItemConn( Key itemConnID ) {
    // Finds one connection by its key within the itemConn relation. The cast assumes that the
    // found child is an ItemConn.
    return (ItemConn) get( ID_ITEMCONN, itemConnID );
  }

  public void addItemConn( ItemConn itemConn ) {
    add( ID_ITEMCONN, itemConn );
  }

  public ModelIterator<ItemConn> itemConnIter() {
    // There is no List view here like the ones in Cfg, so callers walk the connections through
    // this iterator.
    return iterator( ID_ITEMCONN, null );
  }
}
