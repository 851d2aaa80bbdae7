package de.elvetor.gui.controller.base;

import de.elvetor.models.tree.Model;

/**
 * Stand-in for the outside GUI framework's module controller: a place in a dialog that shows a
 * loaded module view bound to a model.
 */
public interface ModuleController extends Controller {

  /**
   * Binds the loaded module to the model; null clears it.
   */
  void setModel( Model model );
}
