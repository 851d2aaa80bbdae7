package de.elvetor.gui.controller.base;

import de.elvetor.qnames.QName;

/**
 * Stand-in for the outside GUI framework's controller group: the controllers bound to one model.
 */
public interface MutableControllerGroup {

  DialogController getDialogController();

  /**
   * @return the controller with this ID, or null
   */
  Controller getController( QName id );
}
