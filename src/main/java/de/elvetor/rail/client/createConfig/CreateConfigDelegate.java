package de.elvetor.rail.client.createConfig;

import de.elvetor.gui.component.base.GuiBuilder;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.DialogControllerDelegate;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.gui.controller.base.TableController;
import de.elvetor.models.tree.Model;
import de.elvetor.models.xml.binder.XmlReader;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.uiModels.AddConfigUI;
import de.elvetor.rail.model.EnumCfg;
import de.elvetor.rail.railway.ModelRailwayCatalog;
import de.elvetor.rail.railway.Product;
import de.elvetor.service.base.ParameterList;

import java.net.InetAddress;

/**
 * Let the user give a name for the new enumCfg to build a valid qName.
 * Call after CreateConfig initialized this dialog.
 * Return a ParameterList containing the newly created enumCfg QName, the selected relationName and the address of the
 * current tower
 */
public class CreateConfigDelegate implements DialogControllerDelegate<CreateConfigParamList, CreateConfigParamList> {

  /**
   * These fields are kept from initializeDialog so that dialogClosing can return them with the
   * user's choices.
   */
  private DialogController dlgCtrl;
  private InetAddress deviceAddress;
  private String catalogPath;

  @Override
  public Model initializeDialog(DialogController dlgCtrl, CreateConfigParamList parameterList) throws Exception {
    this.dlgCtrl = dlgCtrl;
    // Get the selected address and the catalog file which were given from the chooser dialog
    // through the ParameterList to this dialog
    this.deviceAddress = parameterList.getIPAddress();
    this.catalogPath = parameterList.getCatalogPath();
    // Create the model...
    AddConfigUI model = new AddConfigUI();
    // ...and load the selected catalog from the file chooser
    Model catModel = XmlReader.loadData(catalogPath);
    // If the file does not load as a ModelRailwayCatalog, the model is still returned, just
    // without a catalog set.
    if (catModel instanceof ModelRailwayCatalog) {
      model.setModelRailwayCatalog((ModelRailwayCatalog) catModel);
    }
    return model;
  }

  @Override
  public void backPressed(DialogController dlgCtrl) {

  }

  @Override
  public void dialogCreated(DialogController dlgCtrl) {

  }

  @Override
  public void dialogShowing(DialogController dlgCtrl) {

  }

  @Override
  public void dialogBindingsInitialized(DialogController dlgCtrl) {

  }

  /**
   * The result list is built whether or not the user confirmed. CreateConfig only acts on it when
   * resultOK is true.
   */
  @Override
  public CreateConfigParamList dialogClosing(DialogController dlgCtrl, boolean ok) {
    AddConfigUI model = (AddConfigUI) dlgCtrl.getModel();
    // Get the ID from the text field
    QName newId = EnumCfg.NAMESPACE.getQName(model.getId());
    // Get tableCtrl to get the selected Product and add the corresponding ID to the relation
    TableController productTableCtrl = (TableController) dlgCtrl.getController(GuiBuilder.NAMESPACE.getQName("productTable"));
    // Only the first selected row is used, and its product ID becomes the relation name.
    Product selectedRow = (Product) productTableCtrl.getSelectedRow(0);
    // If nothing is selected the ID will be null
    QName selectedID = null;
    if (selectedRow != null) {
      selectedID = selectedRow.getId();
    }
    // Create a ParameterList containing the newly created enumCfg QName, the selected relationName and the address of the
    // current tower
    return new CreateConfigParamList(newId, deviceAddress, selectedID, catalogPath);
  }

  @Override
  public void dialogClosed(DialogController dlgCtrl, int dialogHandle, boolean resultOK, ParameterList resultList) {

  }

  @Override
  public void popupClosed(ModuleGroup oldModuleGroup) {

  }

  /**
   * This holds the address given by initializeDialog. It stays null until that method has run.
   */
  public InetAddress getDeviceAddress() {
    return deviceAddress;
  }
}
