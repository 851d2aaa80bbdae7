package de.elvetor.rail.railway;

import de.elvetor.rail.model.ActionState;

/**
 * Listener of the ModelRailway, told of every changed state of a rail action.
 */
public interface ModelRailwayListener {

  /**
   * @param state the new state, may be null
   */
  void stateChanged( RailAction railAction, ActionState state );
}
