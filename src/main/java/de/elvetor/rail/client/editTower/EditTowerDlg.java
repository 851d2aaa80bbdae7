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
import de.elvetor.rail.railway.SignalTower;
import de.elvetor.rail.railway.TrackAction;
import de.elvetor.service.base.ServiceException;

public class EditTowerDlg extends GuiOperation {

  /**
   * Opens the tower editor for the tower that owns the selected turnoutTable row. Nothing happens
   * if the table is missing or has no selection, or the row is not a TrackAction whose parent is a
   * SignalTower.
   */
  @Override
  public void execute(QName eventID, Controller sourceCtrl, Model dataContext) throws ServiceException {
    MutableControllerGroup ctrlGroup = sourceCtrl.getControllerGroup();
    TableController trackActionTableCtrl = (TableController) ctrlGroup.getController(ControllerBuilder.NAMESPACE.getQName("turnoutTable"));
    if (trackActionTableCtrl != null) {
      // Only the first selected row is used.
      Model model = trackActionTableCtrl.getSelectedRow(0);
      if (model instanceof TrackAction) {
        TrackAction trackAction = (TrackAction) model;
        Logger.info("selected TrackAction: " + trackAction.getName());
        Model parent = trackAction.getParent(false);
        if (parent instanceof SignalTower) {
          SignalTower signalTower = (SignalTower) parent;

          // The owning tower must have an address, since its InetAddress goes to the dialog.
          EditCfgParamList parameterList = new EditCfgParamList(signalTower.getDisplayName(), signalTower.getAddress().getInetAddress(), "Tower");

          DialogController dialogController = ctrlGroup.getDialogController();
          dialogController.openChildDialog(ControllerBuilder.NAMESPACE.getQName("edit_tower"), "Tower bearbeiten", parameterList);

        }
      }
    }
  }

}
