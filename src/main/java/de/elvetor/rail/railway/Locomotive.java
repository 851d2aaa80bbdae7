/*
 * Extends RailDevice with a wagon relation and loco-specific hooks. wagonRead moves a wagon into
 * this train, getDCCAddr derives a numeric address from the stored config, and getLastMsgIndex
 * reports the number of the current state. updateConfig marks the config valid, stores the new Cfg
 * and then registers its actions.
 */
package de.elvetor.rail.railway;

import de.elvetor.log.Logger;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.model.ExtCfg;
import de.elvetor.rail.model.State;

import java.util.Hashtable;

/**
 * A locomotive, reached over Wi-Fi or through a Z21. Its wagon children are the train it pulls, in
 * the order their tags were read.
 */
public class Locomotive extends RailDevice {

  public static final Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/railway.xsd" );
  public static final QName ID_WAGON = NAMESPACE.getQName( "wagon" );

  public Locomotive( Key id ) {
    super( id, RailwayFactory.LOCOMOTIVE_TYPE, null, null, null );
  }

  public Locomotive( Key key, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames ) {
    super( key, RailwayFactory.LOCOMOTIVE_TYPE, attributeNames, anyAttribs, childNames );
  }

  protected Locomotive( Key key, ComplexType type, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames ) {
    super( key, type, attributeNames, anyAttribs, childNames );
  }

  public ModelIterator<Wagon> wagonIter() {
    return iterator( ID_WAGON, null );
  }

  /**
   * A wagon's tag was read in railBlock while this loco is there: the wagon joins the train at its
   * end, unless it is already part of it.
   */
  public void wagonRead( RailBlock railBlock, Wagon wagon ) {
    // The wagon's current owner is fetched so it can be detached before being appended here, and
    // is then not listed in two trains at once.
    Model parent = wagon.getParent( false );
    // If this loco already owns the wagon nothing changes, so rereading its tag does not move it
    // to the end.
    if (parent != this) {
      if (parent != null) {
        // Uses the relation the wagon is held under in its old parent, which need not be the wagon
        // relation.
        parent.remove( wagon.getParentRelationID(), wagon );
      }
      add( ID_WAGON, wagon );
    }
  }

  /**
   * The DCC address is the port of the config's extCfg, e.g. port "3" of a Z21 loco. -1 when
   * there is none or it is no number.
   */
  public int getDCCAddr() {
    Cfg cfg = getConfig();
    if (cfg == null) {
      return -1;
    }
    ExtCfg extCfg = cfg.getExtCfg( null );
    if ((extCfg == null) || (extCfg.getPort() == null)) {
      return -1;
    }
    try {
      // The port QName's name is parsed; "3" gives 3, while a name like "A" ends in the catch
      // below and gives -1.
      return Integer.parseInt( extCfg.getPort().getName() );
    }
    catch (NumberFormatException ex) {
      return -1;
    }
  }

  @Override
  protected int getLastMsgIndex() {
    State state = getState();
    if (state == null) {
      return -1;
    } else {
      // The state's num is taken as the index of the last message; -1 stands for no state yet.
      return state.getNumInt();
    }
  }

  @Override
  public void updateConfig( Cfg cfg ) {
    // Marks the config valid and stores it before registering its actions.
    configValid = true;
    setConfig( cfg );
    // cfg must be non-null: getVersion is called on it here, after configValid and the stored
    // config have already been changed.
    Logger.debug( "Update Config for Locomotive name=" + getDisplayName() + ", version=" + cfg.getVersion() );
    registerActions( cfg );
  }
}
