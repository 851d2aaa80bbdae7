/*
 * Drives the dialog that edits one message config on a device. Setup builds an EditConfigUI from
 * the relation name and config ID and loads cfg.xml. finishedLoading then makes sure a MsgCfg for
 * that ID exists, creating one with defaults if needed, loads ioCfg.xml to fill the port list, and
 * activates the dialog. Saving is done by EditMsgCfgUpload, which reads the device address back
 * through the getter.
 */
package de.elvetor.rail.client.editConfig;

import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.DialogControllerDelegate;
import de.elvetor.gui.controller.base.ListController;
import de.elvetor.gui.controller.base.ModuleController;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.gui.controller.base.TableController;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.log.Logger;
import de.elvetor.models.tree.EventListener;
import de.elvetor.models.tree.EventSender;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.parameterList.EditConfigParameterList;
import de.elvetor.rail.client.uiModels.EditConfigUI;
import de.elvetor.rail.comm.ConfigLoader;
import de.elvetor.rail.comm.ConfigLoaderListener;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.model.Do;
import de.elvetor.rail.model.IoCfg;
import de.elvetor.rail.model.MsgCfg;
import de.elvetor.rail.model.SetCharCmd;
import de.elvetor.rail.model.SetIntCmd;
import de.elvetor.rail.model.ValCfg;
import de.elvetor.service.base.AbstractParameterList;
import de.elvetor.service.base.ParameterList;

import java.net.InetAddress;

public class EditMsgCfgDelegate implements DialogControllerDelegate<EditConfigParameterList, ParameterList>, EventListener, ConfigLoaderListener {

  private DialogController dlgCtrl;
  private ModuleController detailsModule;
  private TableController sequenceTable;
  private ListController configTable;

  private EditConfigUI model;
  /**
   * Read by EditMsgCfgUpload when sending the edited Cfg back to the device.
   */
  private InetAddress deviceAddress;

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

    // The relation name and config ID go to the UI model as given; there is no catalog mode in
    // this dialog.
    model = new EditConfigUI(parameterList.getRelationName(), parameterList.getConfigID());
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
  }

  @Override
  public void backPressed(DialogController dlgCtrl)
  {

  }

  @Override
  public ParameterList dialogClosing(DialogController dlgCtrl, boolean ok)
  {
    // No result is returned to the caller on either close path.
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

  @Override
  public void eventOccured(EventSender eventSender, int eventID, Object source, QName modelID, Object oldValue, Object newValue)
  {
    // Dispatches by the type of the new value: null or a ValCfg clears the details container,
    // while Do, SetCharCmd and SetIntCmd each load their own editor module; other types change
    // nothing.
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

      if (moduleID != null) {
        try {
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
    // Called once for cfg.xml and once for ioCfg.xml; on failure or without a model nothing
    // further happens, so the dialog stays inactive.
    if (success &&(model != null)) {
      Model config = configLoader.getConfigModel();
      if (config instanceof Cfg) {
        model.setCfg((Cfg) config);
        MsgCfg msgCfg = model.getMsgCfg();
        // If the loaded Cfg has no message config for the ID yet, one is created; on failure the
        // error is shown and msgCfg stays null, but ioCfg.xml is still loaded.
        if (msgCfg == null) {
          String msg = addMsgCfg(model.getConfigID());
          if (msg == null) {
            msgCfg = model.getMsgCfg();
          }
          else {
            dlgCtrl.showMessage("Fehler beim Anlegen", msg);
          }
        }
        if (msgCfg != null) {
          // The name starts out equal to the ID's local name; EditMsgCfgUpload treats a different
          // name at save time as a rename.
          msgCfg.setName(msgCfg.getId().getName());
        }
        // Requested only after the Cfg is set, so the second callback finds the model ready.
        ConfigLoader.loadConfig(deviceAddress, "ioCfg.xml", this, false, false);
      }
      else if (config instanceof IoCfg) {
        IoCfg ioCfg = (IoCfg) config;
        model.fillPortList(ioCfg);
        // The dialog is activated only after both files are loaded.
        dlgCtrl.activate(dlgCtrl.getDialogComp());
      }
    }
  }

  /**
   * Adds a MsgCfg under newID with a distance of 0 and an interval of 20, returning null on
   * success or an error text. Unlike the enum dialog, an ID that is already present is refused
   * instead of being given a suffix.
   */
  public String addMsgCfg(QName newID) {
    if (deviceAddress == null) {
      return "Could not create config: Device address is null";
    }
    Cfg cfg = this.model.getCfg();
    if (cfg == null) {
      return "Could not create config: Cfg is null";
    }
    boolean idExists = checkIdExists(newID, cfg);
    if (idExists) {
      return "Could not Create Config, ID=" + newID + " already exists.";
    }

    MsgCfg msgCfg = new MsgCfg(newID);
    msgCfg.setDist((short) 0);
    msgCfg.setMsInterval(20);
    cfg.addMsgCfg(msgCfg);
    return null;
  }

  private boolean checkIdExists(QName newID, Cfg cfg)
  {
    // check if message config ID exists
    for (MsgCfg msgCfg : cfg.msgCfgIter()) {
      QName msgCfgId = msgCfg.getId();
      // IDs are compared by reference, not with equals.
      if (msgCfgId == newID) {
        return true;
      }
    }
    return false;
  }

}
