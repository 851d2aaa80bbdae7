/*
 * Saves the message config edited in the dialog: it applies a rename, uploads the Cfg to the
 * device, and closes the dialog with OK only when the upload reports success.
 */
package de.elvetor.rail.client.editConfig;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.log.Logger;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.editcfg.SaveCfgOperation;
import de.elvetor.rail.client.uiModels.EditConfigUI;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.model.MsgCfg;
import de.elvetor.service.base.ServiceException;

public class EditMsgCfgUpload extends SaveCfgOperation<EditMsgCfgDelegate> {

  @Override
  protected void execute(QName eventID, EditMsgCfgDelegate delegate, Controller sourceCtrl, Model dataContext)
      throws ServiceException
  {
    EditConfigUI model = (EditConfigUI) dataContext;

    Cfg cfg = model.getCfg();
    if (cfg == null) {
      Logger.info("Could not upload configuration, UI Model is null");
      return;
    }

    MsgCfg msgCfg = model.getMsgCfg();
    String name = msgCfg.getName();
    // A null name, or one equal to the ID's local name, means no rename. Otherwise the config is
    // cloned under an ID with the new name in the same namespace and swapped in under the same
    // relation, so ID "m1" with name "door" becomes ID "door".
    if ((name != null) && (!name.equals(msgCfg.getId().getName()))) {
      // new name
      QName relName = msgCfg.getParentRelationID();
      QName newID = msgCfg.getId().getNamespace().getQName(name);
      MsgCfg newMsgCfg = (MsgCfg) msgCfg.clone(newID, true, false);
      cfg.remove(relName, msgCfg);
      cfg.add(relName, newMsgCfg);
      model.setEditedConfig(relName, newID);
    }

    if (uploadCfg(delegate.getDeviceAddress(), cfg, sourceCtrl.getDialogController())) {
      sourceCtrl.getDialogController().close(true);
    }
  }
}
