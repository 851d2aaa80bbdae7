package de.elvetor.gui.controller.base;

import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the outside GUI framework's module group: the controllers of one part of a dialog
 * (the whole dialog, a group of its view or a loaded module) and the model they show. Buttons of
 * the group hand this model to their operations as data context.
 */
public class ModuleGroup implements MutableControllerGroup {

  protected Model model;
  private DialogController dlgCtrl;
  private final Map<QName, Controller> controllers = new LinkedHashMap<>();

  public ModuleGroup() {
  }

  public void setModel( Model model ) {
    this.model = model;
  }

  public Model getModel() {
    return model;
  }

  /**
   * Writes edited control values into the model. The headless host's set command writes into the
   * model at once, so no value is left pending here.
   */
  protected void saveValue() {
  }

  @Override
  public DialogController getDialogController() {
    return dlgCtrl;
  }

  /**
   * @return this group's controller with the ID, or null
   */
  @Override
  public Controller getController( QName id ) {
    return controllers.get( id );
  }

  /**
   * Used by the host when it builds the group from a view.
   */
  public void setDialogController( DialogController dlgCtrl ) {
    this.dlgCtrl = dlgCtrl;
  }

  /**
   * Used by the host when it builds the group from a view.
   */
  public void addController( QName id, Controller controller ) {
    controllers.put( id, controller );
  }
}
