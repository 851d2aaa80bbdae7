package de.elvetor.rail.client.editTower;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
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
    TableController trackActionTableCtrl = (TableController) ctrlGroup.getController(ControllerBuilder.NAMESPACE.getQName("turnoutTable"));
    if (trackActionTableCtrl != null) {
      // Only the first selected row is used.
      Model model = trackActionTableCtrl.getSelectedRow(0);
      if (model instanceof RailAction) {
        RailAction trackAction = (RailAction) model;
        Logger.info("selected RailAction: " + trackAction.getId());
        Model parent = trackAction.getRailDevice();
        if (parent instanceof SwitchBox) {
          SwitchBox signalTower = (SwitchBox) parent;

          // The owning tower must have an address, since its InetAddress goes to the dialog.
          EditCfgParamList parameterList = new EditCfgParamList(signalTower.getDisplayName(), signalTower.getAddress().getInetAddress(), "Tower");

          DialogController dialogController = ctrlGroup.getDialogController();
          dialogController.openChildDialog(ControllerBuilder.NAMESPACE.getQName("edit_tower"), "Tower bearbeiten", parameterList);

        }
      }
    }
  }

}
