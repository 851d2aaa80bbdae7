/*
 * Picks the file from the dialog's id and asks ConfigLoader for it from the device's address, with
 * this delegate as listener. It then returns whatever the config field holds once loadConfig
 * returns. finishedLoading is the only writer of that field, so the dialog sees the loaded model
 * only if the load finished before loadConfig returned. Closing returns the empty list.
 */
package de.elvetor.rail.client.editTower;

import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.DialogControllerDelegate;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.models.tree.Model;
import de.elvetor.rail.client.editcfg.EditCfgParamList;
import de.elvetor.rail.comm.ConfigLoader;
import de.elvetor.rail.comm.ConfigLoaderListener;
import de.elvetor.service.base.AbstractParameterList;
import de.elvetor.service.base.ParameterList;

import java.util.Map;

/**
 * Delegate of the dialogs that show one file of a switch box: edit_iocfg (ioCfg.xml),
 * edit_wificfg (netCfg.xml), edit_railroad and edit_switchgrid (trackCfg.xml). The dialog's model
 * is the loaded file; its view shows the part. A failed load leaves the dialog without a model.
 */
public class ShowCfgDelegate implements DialogControllerDelegate<EditCfgParamList, ParameterList>, ConfigLoaderListener {

  /**
   * Keyed by the dialog id's local name; edit_railroad and edit_switchgrid both read trackCfg.xml.
   */
  private static final Map<String, String> FILE_BY_DIALOG = Map.of(
      "edit_iocfg", "ioCfg.xml",
      "edit_wificfg", "netCfg.xml",
      "edit_railroad", "trackCfg.xml",
      "edit_switchgrid", "trackCfg.xml" );

  private Model config;

  /**
   * Loads the dialog's file before the dialog shows.
   */
  @Override
  public Model initializeDialog( DialogController dlgCtrl, EditCfgParamList parameterList ) throws Exception {
    // Only the name part of the dialog id is looked up, so the id's namespace plays no role.
    String fileName = FILE_BY_DIALOG.get( dlgCtrl.getDialogID().getName() );
    ConfigLoader.loadConfig( parameterList.getIPAddress(), fileName, this, true, false );
    return config;
  }

  @Override
  public void finishedLoading( ConfigLoader configLoader, boolean success ) {
    // On failure the field is left unchanged.
    if (success) {
      config = configLoader.getConfigModel();
    }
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

  }

  @Override
  public void popupClosed( ModuleGroup oldModuleGroup ) {

  }
}
