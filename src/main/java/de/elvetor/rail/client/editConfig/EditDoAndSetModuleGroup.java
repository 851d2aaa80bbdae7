package de.elvetor.rail.client.editConfig;

import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.models.tree.Model;

/**
 * ModuleGroup for editing Do and Set commands.
 * Before a new model is assigned, the values of the previous model are saved.
 */
public class EditDoAndSetModuleGroup extends ModuleGroup {

  @Override
  public void setModel(Model model) {
    // The edits are saved into the old model before the switch, because after setModel they would
    // be lost or written to the new model.
    if (this.model != null) saveValue(); // Save previous data
    super.setModel(model);
  }
}
