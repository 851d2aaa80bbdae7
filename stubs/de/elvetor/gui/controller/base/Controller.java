package de.elvetor.gui.controller.base;

/**
 * Stand-in for the outside GUI framework's controller: one element of a dialog (table, list,
 * button, node, module), belonging to a controller group of a dialog.
 */
public interface Controller {

  MutableControllerGroup getControllerGroup();

  DialogController getDialogController();
}
