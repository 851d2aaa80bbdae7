package de.elvetor.rail.client.editTower;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.gui.controller.base.MutableControllerGroup;
import de.elvetor.gui.controller.base.TableController;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.log.Logger;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.editcfg.EditCfgParamList;
import de.elvetor.rail.railway.RailAction;
import de.elvetor.rail.railway.SwitchBox;
import de.elvetor.service.base.ServiceException;

public class EditTowerDlg extends GuiOperation {

  /**
   * Opens the tower editor for the switch box that owns the selected turnoutTable row. Nothing
   * happens if the table is missing or has no selection, or the row is not a RailAction whose
   * device is a SwitchBox.
   */
  @Override
  public void execute(QName eventID, Controller sourceCtrl, Model dataContext) throws ServiceException {
    MutableControllerGroup ctrlGroup = sourceCtrl.getControllerGroup();
    TableController actionTableCtrl = (TableController) ctrlGroup.getController(ControllerBuilder.NAMESPACE.getQName("turnoutTable"));
    if (actionTableCtrl != null) {
      // Only the first selected row is used.
      Model model = actionTableCtrl.getSelectedRow(0);
      if (model instanceof RailAction) {
        RailAction railAction = (RailAction) model;
        Logger.info("selected RailAction: " + railAction.getId());
        Model device = railAction.getRailDevice();
        if (device instanceof SwitchBox) {
          SwitchBox switchBox = (SwitchBox) device;

          // The owning tower must have an address, since its InetAddress goes to the dialog.
          EditCfgParamList parameterList = new EditCfgParamList(switchBox.getDisplayName(), switchBox.getAddress().getInetAddress(), "Tower");

          ctrlGroup.getDialogController().openChildDialog(ControllerBuilder.NAMESPACE.getQName("edit_tower"), "Tower bearbeiten", parameterList);

        }
      }
    }
  }

}
