/*
 * Opens with an EditCfgUI that holds only the device's name and address, starts loading cfg.xml
 * and returns that model at once. finishedLoading attaches the Cfg and reactivates the dialog.
 * When a child dialog closes with OK, the file is loaded again through the same callback, so the
 * model shows what the device now holds. Closing returns the empty list.
 */
package de.elvetor.rail.client.editcfg;

import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.DialogControllerDelegate;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.models.tree.Model;
import de.elvetor.rail.client.uiModels.EditCfgUI;
import de.elvetor.rail.comm.ConfigLoader;
import de.elvetor.rail.comm.ConfigLoaderListener;
import de.elvetor.rail.model.Cfg;
import de.elvetor.service.base.AbstractParameterList;
import de.elvetor.service.base.ParameterList;

/**
 * Delegate of the edit_cfg dialog: loads the device's cfg.xml into its EditCfgUI model. The
 * dialog's list groups work on that Cfg.
 */
public class EditCfgDelegate implements DialogControllerDelegate<EditCfgParamList, ParameterList>, ConfigLoaderListener {

  /**
   * Kept from initializeDialog so finishedLoading can reactivate this dialog's component.
   */
  private DialogController dlgCtrl;
  private EditCfgUI uiModel;

  public EditCfgUI getUiModel() {
    return uiModel;
  }

  @Override
  public Model initializeDialog( DialogController dlgCtrl, EditCfgParamList parameterList ) throws Exception {
    // Both fields are assigned before the load starts, because finishedLoading reads them.
    this.dlgCtrl = dlgCtrl;
    this.uiModel = new EditCfgUI( parameterList.getDeviceName(), parameterList.getIPAddress() );
    // The model starts without a Cfg; finishedLoading attaches it.
    ConfigLoader.loadConfig( parameterList.getIPAddress(), "cfg.xml", this, false, false );
    return uiModel;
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
    return AbstractParameterList.EMPTY;
  }

  @Override
  public void dialogClosed( DialogController dlgCtrl, int dialogHandle, boolean resultOK, ParameterList resultList ) {
    // A child editor saved its own copy of cfg.xml: load the device's file again.
    if (resultOK) {
      // The address comes from the model, since the parameter list is not kept. A cancelled child
      // (resultOK false) causes no reload.
      ConfigLoader.loadConfig( uiModel.getInetAddress(), "cfg.xml", this, false, false );
    }
  }

  @Override
  public void popupClosed( ModuleGroup oldModuleGroup ) {

  }

  /**
   * A failed load, or a file that is not a Cfg, leaves the model without a Cfg.
   */
  @Override
  public void finishedLoading( ConfigLoader configLoader, boolean success ) {
    Model config = configLoader.getConfigModel();
    // Each successful reload replaces the Cfg child of the same uiModel, so bindings keep pointing
    // at one model object.
    if (success && (config instanceof Cfg)) {
      uiModel.setCfg( (Cfg) config );
      // Reactivating the dialog makes the bindings pick up the loaded Cfg.
      dlgCtrl.activate( dlgCtrl.getDialogComp() );
    }
  }
}
