/*
 * Models a sensor action with an input type, a maximum age, an input pin ID, a history value and a
 * list of onState StateScript children. Poll interval and fire mode are not stored on the action:
 * they are read from and written to the InPin that the owning ItemConn returns for inID. When
 * there is no ItemConn or no such pin, those getters return null and those setters do nothing. The
 * onState children are reachable by key, by iterator, by count and through a Collection bound to
 * ID_ONSTATE.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelCollection;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.system.base.SystemManager;

import java.util.Collection;
import java.util.Hashtable;

public class SensorAction extends Action {

  public final static Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/pi-rail.xsd" );
  public final static QName ID_HISTORY =  NAMESPACE.getQName( "history" );
  public final static QName ID_INID =  NAMESPACE.getQName( "inID" );
  public final static QName ID_MAXAGO =  NAMESPACE.getQName( "maxAgo" );
  public final static QName ID_ONSTATE =  NAMESPACE.getQName( "onState" );
  public final static QName ID_TYPE =  NAMESPACE.getQName( "type" );

  /**
   * Built in every constructor with this node and ID_ONSTATE, so it is never null after
   * construction.
   */
  private final Collection<StateScript> onStates;

  public SensorAction(Key id) {
    super( id, PiRailFactory.SENSORACTION_TYPE, null, null, null );
    onStates = new ModelCollection<>( ID_ONSTATE, this );
  }

  public SensorAction(Key key, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super( key, PiRailFactory.SENSORACTION_TYPE, attributeNames, anyAttribs, childNames );
    onStates = new ModelCollection<>( ID_ONSTATE, this );
  }

  protected SensorAction(Key key, ComplexType type, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super( key, type, attributeNames, anyAttribs, childNames );
    onStates = new ModelCollection<>( ID_ONSTATE, this );
  }

  public InModeType getType() {
    return (InModeType) get( ID_TYPE );
  }

  public void setType( InModeType type) {
    set( ID_TYPE, type );
  }

  public Integer getMaxAgo() {
    return (Integer) get( ID_MAXAGO );
  }

  public void setMaxAgo( Integer maxAgo) {
    set( ID_MAXAGO, maxAgo );
  }

  public QName getInID() {
    return (QName) get( ID_INID );
  }

  public void setInID( QName inID) {
    set( ID_INID, inID );
  }

  public Integer getHistory() {
    return (Integer) get( ID_HISTORY );
  }

  public void setHistory( Integer history) {
    set( ID_HISTORY, history );
  }

  public StateScript getOnState( Key onStateID ) {
    // Looks up a single onState child by its key through the generic keyed get.
    return (StateScript) get( ID_ONSTATE, onStateID );
  }

  public void addOnState( StateScript onState) {
    add( ID_ONSTATE, onState );
  }

  public void removeOnState( StateScript onState) {
    this.remove( ID_ONSTATE, onState );
  }

  public ModelIterator<StateScript> onStateIter() {
    return iterator(ID_ONSTATE, null );
  }

  public int onStateCount() {
    return childCount( ID_ONSTATE );
  }

  public Collection<StateScript> getOnStates() {
    return onStates;
  }

  @Override
  protected String getLabel() {
    // Label is the glossary text for "sensor", a colon and the id name.
    String typeStr = SystemManager.getInstance().getGlossaryString( "sensor" );
    return typeStr+": "+getId().getName();
  }

  @Override
  protected String getValuesString() {
    return "";
  }

  @Override
  protected QName getTypeImage() {
    return null;
  }

  /**
   * Resolves the pin in two steps, the owner's ItemConn and then its InPin for inID; with no
   * ItemConn the result is null.
   */
  public InPin getInPin(){
    ItemConn itemConn = getItemConn();
    if (itemConn == null) {
      return null;
    }
    return itemConn.getInPin( getInID() );
  }

  @Override
  public Integer getPollInterval() {
    // A missing pin gives null, not a default interval.
    InPin inPin = getInPin();
    if (inPin == null) {
      return null;
    }
    return inPin.getPoll();
  }

  @Override
  protected void setPollInterval( Integer value){
    // With no pin the value is dropped, since the action itself keeps no poll attribute.
    InPin inPin = getInPin();
    if (inPin != null) {
      inPin.setPoll( value );
    }
  }

  @Override
  public FireType getFireOn() {
    // A missing pin gives null fire mode.
    InPin inPin = getInPin();
    if (inPin == null) {
      return null;
    }
    return inPin.getFire();
  }

  @Override
  protected void setFireOn( FireType value){
    // Ignored when no pin is found, matching setPollInterval.
    InPin inPin = getInPin();
    if (inPin != null) {
      inPin.setFire( value );
    }
  }

}
