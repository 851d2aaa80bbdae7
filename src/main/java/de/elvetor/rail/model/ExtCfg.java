/*
 * Wraps an extension config node with typed access to its id and its port, both stored as QName
 * attributes, and only the port has a setter. Cfg.getExtCfg finds such nodes among a config's
 * children.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Config of an extension, keyed by id. Its port names where the extension is reached; for a Z21 it
 * is the host name or IP address.
 */
public class ExtCfg extends SequenceModel {

  public final static Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/pi-rail.xsd" );
  public final static QName ID_ID =  NAMESPACE.getQName( "id" );
  public final static QName ID_PORT =  NAMESPACE.getQName( "port" );

  public ExtCfg(Key id) {
    super( id, PiRailFactory.EXTCFG_TYPE, null, null, null );
  }

  public ExtCfg(Key key, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super( key, PiRailFactory.EXTCFG_TYPE, attributeNames, anyAttribs, childNames );
  }

  protected ExtCfg(Key key, ComplexType type, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super( key, type, attributeNames, anyAttribs, childNames );
  }

  public QName getId() {
    return (QName) get( ID_ID );
  }

  public QName getPort() {
    // The port is cast to QName, not String, so a caller that needs plain text must take it from
    // the QName.
    return (QName) get( ID_PORT );
  }

  public void setPort( QName port) {
    set( ID_PORT, port );
  }
}
