/*
 * Wraps a RangeAction config as a rail action without selectable states, since stateCount stays at
 * the inherited 0, so its five icon attributes always report null.
 */
package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.RangeAction;

import java.util.Hashtable;

/**
 * Runtime side of a RangeAction, e.g. a servo; its value is set with PiRail.sendRangeCommand.
 */
public class RailRange extends RailAction {

  public RailRange( Key id ) {
    super( id, RailwayFactory.RAILRANGE_TYPE, null, null, null );
  }

  public RailRange( Key key, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames ) {
    super( key, RailwayFactory.RAILRANGE_TYPE, attributeNames, anyAttribs, childNames );
  }

  protected RailRange( Key key, ComplexType type, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames ) {
    super( key, type, attributeNames, anyAttribs, childNames );
  }

  /**
   * The config's id becomes the key before init binds config and device.
   */
  public RailRange( RangeAction config, RailDevice railDevice ) {
    this( config.getId() );
    init( config, railDevice );
  }
}
