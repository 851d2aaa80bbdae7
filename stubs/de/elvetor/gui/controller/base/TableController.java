package de.elvetor.gui.controller.base;

import de.elvetor.models.binding.Selection;
import de.elvetor.models.tree.Model;

/**
 * Stand-in for the outside GUI framework's table controller.
 */
public interface TableController extends SelectionController {

  Selection getSelection();

  /**
   * @return the index-th selected row, or null
   */
  Model getSelectedRow( int index );
}
