package de.elvetor.gui.controller.base;

import de.elvetor.models.binding.Selection;

/**
 * Stand-in for the outside GUI framework's list controller.
 */
public interface ListController extends SelectionController {

  Selection getSelection();
}
