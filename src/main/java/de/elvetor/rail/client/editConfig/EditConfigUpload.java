/*
 * Uploads the enum configuration edited in the dialog to the device. If the name was changed, the
 * EnumCfg is cloned under a new ID in the same namespace and swapped into the parent Cfg under its
 * old relation, and the UI model is pointed at the new ID. The dialog closes only when the upload
 * succeeds.
 */
package de.elvetor.rail.client.editConfig;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.log.Logger;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.editcfg.SaveCfgOperation;
import de.elvetor.rail.client.uiModels.EditConfigUI;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.model.EnumCfg;
import de.elvetor.service.base.ServiceException;

/**
 * Upload an EnumCfg (including updated ValCfg)
 */
public class EditConfigUpload extends SaveCfgOperation<EditEnumCfgDelegate> {

  @Override
  protected void execute(QName eventID, EditEnumCfgDelegate delegate, Controller sourceCtrl, Model dataContext) throws ServiceException {
    EditConfigUI model = (EditConfigUI) dataContext;
    Cfg cfg = model.getCfg();
    if (cfg == null) {
      Logger.info("Could not upload configuration, UI Model is null");
      return;
    }
    EnumCfg enumCfg = model.getEnumCfg();

    String name = enumCfg.getName();
    // Check if name was changed -> change ID
    if (name != null && !name.equals(enumCfg.getId().getName())) {
      // The relation is read before the old entry is removed, so the clone goes back under the
      // same relation.
      QName relName = enumCfg.getParentRelationID();
      QName newID = enumCfg.getId().getNamespace().getQName(name);
      EnumCfg newEnumCfg = (EnumCfg) enumCfg.clone(newID, true, false);
      cfg.remove(relName, enumCfg);
      cfg.add(relName, newEnumCfg);
      // Keeps the model on the renamed entry, e.g. name "main" with ID name "new_0" becomes ID
      // name "main".
      model.setEditedConfig(relName, newID);
    }

    // If the upload fails, the dialog stays open with the edits intact.
    if (uploadCfg(delegate.getDeviceAddress(), cfg, sourceCtrl.getDialogController())) {
      sourceCtrl.getDialogController().close(true);
    }

  }
}
