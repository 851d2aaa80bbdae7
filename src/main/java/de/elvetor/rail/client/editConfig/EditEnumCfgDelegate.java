/*
 * Drives the dialog that edits an enumerated config (function, turnout or signal) on a device
 * reached by IP address. Setup reads the device address, catalog path and relation name, builds an
 * EditConfigUI and asks for the device's cfg.xml. When that arrives, finishedLoading stores it
 * and, in catalog mode, adds a copy of a catalog product's config. It then loads ioCfg.xml and
 * fills the pin and variable lists before activating the dialog. Once bindings exist, selections
 * in the config table and the sequence table both feed eventOccured, which swaps the editor module
 * shown in the details container, and other operations read the current single selections through
 * the public getters.
 */
package de.elvetor.rail.client.editConfig;

import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.DialogControllerDelegate;
import de.elvetor.gui.controller.base.ListController;
import de.elvetor.gui.controller.base.ModuleController;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.gui.controller.base.NodeController;
import de.elvetor.gui.controller.base.TableController;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.log.Logger;
import de.elvetor.models.binding.Selection;
import de.elvetor.models.tree.EventListener;
import de.elvetor.models.tree.EventSender;
import de.elvetor.models.tree.Model;
import de.elvetor.models.xml.binder.XmlReader;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.parameterList.EditConfigParameterList;
import de.elvetor.rail.client.uiModels.EditConfigUI;
import de.elvetor.rail.comm.ConfigLoader;
import de.elvetor.rail.comm.ConfigLoaderListener;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.model.Do;
import de.elvetor.rail.model.EnumCfg;
import de.elvetor.rail.model.FunctionType;
import de.elvetor.rail.model.IoCfg;
import de.elvetor.rail.model.SetCharCmd;
import de.elvetor.rail.model.SetIntCmd;
import de.elvetor.rail.model.ValCfg;
import de.elvetor.rail.railway.ModelRailwayCatalog;
import de.elvetor.rail.railway.Product;
import de.elvetor.rail.railway.ProductCfg;
import de.elvetor.service.base.AbstractParameterList;
import de.elvetor.service.base.ParameterList;

import java.io.IOException;
import java.net.InetAddress;

public class EditEnumCfgDelegate implements DialogControllerDelegate<EditConfigParameterList, ParameterList>, EventListener, ConfigLoaderListener {

  /**
   * Set in initializeDialog and used later to show error messages and to activate the dialog once
   * loading ends.
   */
  private DialogController dlgCtrl;
  private ModuleController detailsModule;
  /**
   * These controllers are looked up in dialogBindingsInitialized; until then they are null and the
   * selection getters cannot be used.
   */
  private TableController sequenceTable;
  private ListController configTable;

  private EditConfigUI model;
  private InetAddress deviceAddress;
  /**
   * When non-null, the dialog adds a new config copied from this catalog file instead of editing
   * an existing one.
   */
  private String catalogPath;
  /**
   * Holds the relation name from the parameters; in catalog mode it is used as the product ID to
   * look up.
   */
  private QName productID;

  public InetAddress getDeviceAddress()
  {
    return deviceAddress;
  }

  public ModuleController getDetailsModule()
  {
    return detailsModule;
  }

  @Override
  public Model initializeDialog(DialogController dlgCtrl, EditConfigParameterList parameterList) throws Exception
  {
    this.dlgCtrl = dlgCtrl;
    this.deviceAddress = parameterList.getIPAddress();
    this.catalogPath = parameterList.getCatalogPath();
    this.productID = parameterList.getRelationName();
    // The ID stays null when a catalog path is given. The config to add then comes from the
    // catalog product the relation name names, and is added under an id based on the config ID.
    QName enumCfgID = null;
    if (catalogPath == null) {
      enumCfgID = parameterList.getRelationName();
    }
    // The model's Cfg is set only in finishedLoading, which the loader calls back with this
    // delegate as listener.
    model = new EditConfigUI(enumCfgID, parameterList.getConfigID());
    ConfigLoader.loadConfig(deviceAddress, "cfg.xml", this, false, false);
    return model;
  }

  @Override
  public void dialogCreated(DialogController dlgCtrl)
  {

  }

  @Override
  public void dialogShowing(DialogController dlgCtrl)
  {

  }

  @Override
  public void dialogBindingsInitialized(DialogController dlgCtrl)
  {
    // The two max pulse controls are hidden only when the dialog's model is an EnumCfg; for other
    // models they stay visible.
    if (dlgCtrl.getModel() instanceof EnumCfg) {
      // hide max pulse fields
      NodeController nodeController = (NodeController) dlgCtrl.getController(ControllerBuilder.NAMESPACE.getQName("maxPulseNode"));
      nodeController.getView().setVisible(false);
      NodeController labelNodeController = (NodeController) dlgCtrl.getController(ControllerBuilder.NAMESPACE.getQName("labelMaxImpuls"));
      labelNodeController.getView().setVisible(false);
    }

    // Both tables report selection changes to eventOccured through this same delegate, so which
    // table fired is told apart only by the type of the new value.
    configTable = (ListController) dlgCtrl.getController(ControllerBuilder.NAMESPACE.getQName("configTable"));
    configTable.getSelection().addListener(this);

    sequenceTable = (TableController) dlgCtrl.getController(ControllerBuilder.NAMESPACE.getQName("sequenceTable"));
    sequenceTable.getSelection().addListener(this);
    detailsModule = (ModuleController) dlgCtrl.getController(ControllerBuilder.NAMESPACE.getQName("detailsContainer"));
  }

  @Override
  public void backPressed(DialogController dlgCtrl)
  {

  }

  @Override
  public ParameterList dialogClosing(DialogController dlgCtrl, boolean ok)
  {
    // Nothing is passed back to the caller, whether the dialog closed with OK or not.
    return AbstractParameterList.EMPTY;
  }

  @Override
  public void dialogClosed(DialogController dlgCtrl, int dialogHandle, boolean resultOK, ParameterList resultList)
  {

  }

  @Override
  public void popupClosed(ModuleGroup oldModuleGroup)
  {

  }

  /**
   * Returns the config row only when exactly one is selected; with none or several selected it
   * returns null, so callers such as RemoveEntry then do nothing.
   */
  public ValCfg getSelectedValCfg() {
    Selection selection = configTable.getSelection();
    int selectedValueCount = selection.selectedValueCount();
    if (selectedValueCount == 1) {
      return (ValCfg) selection.getSelectedValue(0);
    } else {
      return null;
    }
  }

  /**
   * Same single-selection rule as getSelectedValCfg, but for the sequence table, and the step is
   * returned as a plain Model whatever its type.
   */
  public Model getSelectedStep() {
    Selection selection = sequenceTable.getSelection();
    int selectedValueCount = selection.selectedValueCount();
    if (selectedValueCount == 1) {
      return selection.getSelectedValue(0);
    } else {
      return null;
    }
  }

  @Override
  public void eventOccured(EventSender eventSender, int eventID, Object source, QName modelID, Object oldValue, Object newValue)
  {
    // Each case clears the details model first; a null value or a ValCfg stops there, while a step
    // type picks the editor module to load.
    QName moduleID = null;

    if ((newValue == null) || (newValue instanceof ValCfg)) {
      // reset details module
      detailsModule.setModel(null);
    }
    else {
      if (newValue instanceof Do) {
        detailsModule.setModel(null);
        moduleID = ControllerBuilder.NAMESPACE.getQName("edit_do_module");
      }
      else if (newValue instanceof SetCharCmd) {
        detailsModule.setModel(null);
        moduleID = ControllerBuilder.NAMESPACE.getQName("edit_set_module");
      }
      else if (newValue instanceof SetIntCmd) {
        detailsModule.setModel(null);
        moduleID = ControllerBuilder.NAMESPACE.getQName("edit_setint_module");
      }

      // Any other value type leaves moduleID null, so the details container is left as it was.
      if (moduleID != null) {
        try {
          // The loaded module is bound to the sequence table with path ".", so it edits the
          // selected step itself; load failures are logged, not rethrown.
          detailsModule.getDialogController().getControllerBuilder().loadModule(detailsModule, moduleID, sequenceTable, ".");
        }
        catch (Exception ex) {
          Logger.error("Error updating details module", ex);
        }
      }
    }
  }

  @Override
  public void finishedLoading(ConfigLoader configLoader, boolean success)
  {
    // Runs once per loaded file: first for cfg.xml, then for ioCfg.xml, which is requested from
    // the Cfg branch. A failed load or a missing model ends the chain here, so this code does not
    // activate the dialog.
    if (success &&(model != null)) {
      Model config = configLoader.getConfigModel();
      if (config instanceof Cfg) {
        model.setCfg((Cfg) config);
        // In catalog mode the product named by productID supplies the config to add; errors from
        // addEnumCfg or from reading the catalog are shown as a message, and loading continues
        // either way.
        if (catalogPath != null) {
          try {
            ModelRailwayCatalog catModel = (ModelRailwayCatalog) XmlReader.loadData(catalogPath);
            Product product = catModel.getProduct(productID);
            ProductCfg productCfg = product.getProductCfg(null);
            String msg = addEnumCfg(productCfg);
            if (msg != null) {
              dlgCtrl.showMessage("Fehler beim Anlegen", msg);
            }
          }
          catch (IOException e) {
            e.printStackTrace();
            dlgCtrl.showMessage("Fehler beim Anlegen", e.getMessage());
          }
        }
        // Requested only after the Cfg is set, because fillVarList below reads it back from the
        // model.
        ConfigLoader.loadConfig(deviceAddress, "ioCfg.xml", this, false, false);
      }
      else if (config instanceof IoCfg) {
        IoCfg ioCfg = (IoCfg) config;
        model.fillPinList(ioCfg);
        model.fillVarList(ioCfg, model.getCfg());
        // The dialog becomes active only here, after both files are in.
        dlgCtrl.activate(dlgCtrl.getDialogComp());
      }
    }
  }

  /**
   * Adds a clone of the product's EnumCfg to the loaded Cfg under a free ID and marks it as the
   * edited config, returning null on success or an error text. It needs deviceAddress and a loaded
   * Cfg, so it is only useful after cfg.xml has arrived.
   */
  public String addEnumCfg(ProductCfg productCfg) {
    if (deviceAddress == null) {
      return "Could not create config: Device address is null";
    }
    Cfg cfg = this.model.getCfg();
    if (cfg == null) {
      return "Could not create config: Cfg is null";
    }
    // Finds a free ID by appending _1, _2 and so on to the base config ID name, always built from
    // the original name so suffixes do not pile up: with base "sw" and both "sw" and "sw_1" taken,
    // the loop tries "sw_1" and then settles on "sw_2".
    int index = 1;
    QName newID = model.getConfigID();
    while (checkIdExists(newID, cfg)) {
      newID = newID.getNamespace().getQName(model.getConfigID().getName() + "_" + index++);
    }
    QName relName = productCfg.getRelationName();
    EnumCfg enumCfg = productCfg.getEnumCfg();
    model.setEditedConfig(relName, newID);
    // The relation name picks the list the clone joins, matched by reference; any other relation
    // returns an error without adding anything.
    if (relName == Cfg.ID_FNCFG) {
      cfg.addFnCfg((EnumCfg) enumCfg.clone(newID, true, false));
      return null;
    }
    else if (relName == Cfg.ID_TOCFG) {
      cfg.addToCfg((EnumCfg) enumCfg.clone(newID, true, false));
      return null;
    }
    else if (relName == Cfg.ID_SICFG) {
      cfg.addSiCfg((EnumCfg) enumCfg.clone(newID, true, false));
      return null;
    }
    else {
      return "Could not Create Config: unknown relationName="+relName;
    }

  }

  /**
   * An ID counts as taken if it appears in any of the function, signal or turnout lists; the
   * checks stop at the first hit.
   */
  private boolean checkIdExists(QName newID, Cfg cfg)
  {
    boolean exists = checkFunctionIdExists(newID, cfg);
    if (!exists) {
      exists = checkSignalIdExists(newID, cfg);
    }
    if (!exists) {
      exists = checkTurnoutIdExists(newID, cfg);
    }
    return exists;
  }

  private boolean checkFunctionIdExists(QName newID, Cfg cfg)
  {
    // check if function ID exists
    for (EnumCfg enumCfg : cfg.fnCfgIter()) {
      QName fnCfgId = enumCfg.getId();
      // IDs are compared by reference, not with equals.
      if (fnCfgId == newID) {
        return true;
      }
    }
    return false;
  }

  private boolean checkSignalIdExists(QName newID, Cfg cfg)
  {
    for (EnumCfg siCfg : cfg.siCfgIter()) {
      QName siCfgId = siCfg.getId();
      if (siCfgId == newID) {
        return true;
      }
    }
    return false;
  }

  private boolean checkTurnoutIdExists(QName newID, Cfg cfg)
  {
    for (EnumCfg toCfg : cfg.toCfgIter()) {
      QName toCfgId = toCfg.getId();
      if (toCfgId == newID) {
        return true;
      }
    }
    return false;
  }

  private void createToCfg(QName newID, FunctionType type, Cfg cfg) {
    EnumCfg toCfg = new EnumCfg(newID);
    toCfg.setType(type);
    toCfg.setDefaultValues();
    cfg.addToCfg(toCfg);
  }

  private void createSiCfg(QName newID, FunctionType type, Cfg cfg) {
    EnumCfg siCfg = new EnumCfg(newID);
    siCfg.setType(type);
    siCfg.setDefaultValues();
    cfg.addSiCfg(siCfg);
  }

  private void createFnCfg(QName newID, FunctionType type, Cfg cfg) {
    EnumCfg fnCfg = new EnumCfg(newID);
    fnCfg.setType(type);
    fnCfg.setDefaultValues();
    cfg.addFnCfg(fnCfg);
  }

}
