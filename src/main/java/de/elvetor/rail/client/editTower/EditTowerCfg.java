/*
 * Opens the edit_cfg child dialog for the switch box given as the data context. execute takes the
 * box's display name and network address, adds the kind "Tower" in an EditCfgParamList and opens
 * the dialog through the source controller's dialog controller.
 */
package de.elvetor.rail.client.editTower;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.editcfg.EditCfgParamList;
import de.elvetor.rail.railway.SwitchBox;
import de.elvetor.service.base.ServiceException;

/**
 * Operation opening the edit_cfg dialog
 */
public class EditTowerCfg extends GuiDelegateOperation<EditTowerDelegate> {

  public EditTowerCfg() {
  }

  @Override
  protected void execute(QName eventID, EditTowerDelegate delegate, Controller sourceCtrl, Model dataContext) throws ServiceException {
    // The data context must be a SwitchBox, otherwise this cast throws ClassCastException.
    SwitchBox tower = (SwitchBox) dataContext;

    // The switch box must carry an address, since getAddress() is used directly to obtain the
    // InetAddress.
    EditCfgParamList parameterList = new EditCfgParamList(tower.getDisplayName(), tower.getAddress().getInetAddress(), "Tower");
    // The edit_cfg QName is resolved in the ControllerBuilder namespace, and the German string is
    // passed as the caption.
    sourceCtrl.getDialogController().openChildDialog(ControllerBuilder.NAMESPACE.getQName("edit_cfg"), "Tower Config bearbeiten", parameterList);
  }
}
