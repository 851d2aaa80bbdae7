/*
 * Looks up the switch box by the parameter list's address in the shared ModelRailway and hands it
 * to the dialog as its model. The dialog returns no result, so every other callback is empty and
 * closing yields the empty parameter list.
 */
package de.elvetor.rail.client.editTower;

import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.DialogControllerDelegate;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.models.tree.Model;
import de.elvetor.rail.client.editcfg.EditCfgParamList;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.railway.RailDevice;
import de.elvetor.rail.railway.SwitchBox;
import de.elvetor.service.base.AbstractParameterList;
import de.elvetor.service.base.ParameterList;

/**
 * Delegate of the edit_tower dialog. Its model is the switch box with the parameter list's
 * address, the data context of the dialog's editor buttons.
 */
public class EditTowerDelegate implements DialogControllerDelegate<EditCfgParamList, ParameterList> {

  /**
   * Returns null when no switch box of the ModelRailway has the address.
   */
  @Override
  public Model initializeDialog( DialogController dlgCtrl, EditCfgParamList parameterList ) throws Exception {
    // The lookup is by address only; the device name in the parameter list is not used.
    RailDevice device = PiRail.getInstance().getModelRailway().getRailDevice( parameterList.getIPAddress() );
    // A device found at the address that is not a SwitchBox also gives null, not only a missing
    // one.
    return (device instanceof SwitchBox) ? device : null;
  }

  @Override
  public void dialogCreated( DialogController dlgCtrl ) {

  }

  @Override
  public void dialogBindingsInitialized( DialogController dlgCtrl ) {

  }

  @Override
  public void dialogShowing( DialogController dlgCtrl ) {

  }

  @Override
  public void backPressed( DialogController dlgCtrl ) {

  }

  @Override
  public ParameterList dialogClosing( DialogController dlgCtrl, boolean ok ) {
    // Returned whether ok is true or false, so the caller never gets values back from this dialog.
    return AbstractParameterList.EMPTY;
  }

  @Override
  public void dialogClosed( DialogController dlgCtrl, int dialogHandle, boolean resultOK, ParameterList resultList ) {

  }

  @Override
  public void popupClosed( ModuleGroup oldModuleGroup ) {

  }
}
