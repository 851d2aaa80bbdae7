package de.elvetor.gui.controller.base;

/**
 * Stand-in for the outside GUI framework's controller of selectable rows.
 */
public interface SelectionController extends Controller {

  /**
   * Selects the row showing this model; null clears the selection.
   */
  void selectRow( Object rowModel );
}
