/*
 * Backs the automation editing dialog. initializeDialog stores the dialog controller and device
 * address, returns a fresh EditTrackUI as the dialog's model, and asks ConfigLoader for the
 * device's trackCfg.xml, with this object as listener. finishedLoading puts the loaded TrackCfg
 * into that model, makes sure it has an AutoCfg, and refills the three choice tables from the
 * model railway's switch boxes, locomotives and action groups. dialogBindingsInitialized must run
 * before getSelectedOnEvent, because it looks up the event table the selection is read from. The
 * automation operations use getSelectedOnEvent and addOnEvent to change the AutoCfg.
 */
package de.elvetor.rail.client.automation;

import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.DialogControllerDelegate;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.gui.controller.base.NodeController;
import de.elvetor.gui.controller.base.TableController;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.gui.guidef.KeyAndValue;
import de.elvetor.gui.guidef.StringTable;
import de.elvetor.models.binding.Selection;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.editcfg.EditCfgParamList;
import de.elvetor.rail.client.uiModels.EditTrackUI;
import de.elvetor.rail.comm.ConfigLoader;
import de.elvetor.rail.comm.ConfigLoaderListener;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.model.EnumCfg;
import de.elvetor.rail.model.EvCfg;
import de.elvetor.rail.railway.ActionGroup;
import de.elvetor.rail.railway.Locomotive;
import de.elvetor.rail.railway.ModelRailway;
import de.elvetor.rail.railway.RailAction;
import de.elvetor.rail.railway.RailMessage;
import de.elvetor.rail.railway.SwitchBox;
import de.elvetor.rail.track.AutoCfg;
import de.elvetor.rail.track.OnEvent;
import de.elvetor.rail.track.TrackCfg;
import de.elvetor.service.base.AbstractParameterList;
import de.elvetor.service.base.ParameterList;

import java.net.InetAddress;

public class EditAutomationDelegate implements DialogControllerDelegate<EditCfgParamList, ParameterList>, ConfigLoaderListener {

  private DialogController dlgCtrl;
  private TableController enEventTable;
  private EditTrackUI uiModel;

  /**
   * Taken from the dialog parameters in initializeDialog; it names the device whose config is
   * loaded.
   */
  private InetAddress deviceAddress;
  public InetAddress getDeviceAddress() {
    return deviceAddress;
  }

  @Override
  public Model initializeDialog(DialogController dlgCtrl, EditCfgParamList parameterList) throws Exception {
    this.dlgCtrl = dlgCtrl;
    this.deviceAddress = parameterList.getIPAddress();

    this.uiModel = new EditTrackUI(parameterList.getDeviceName(), deviceAddress);

    // The result arrives in finishedLoading; the track config is set on uiModel only there.
    ConfigLoader.loadConfig(deviceAddress, "trackCfg.xml", this, false, false);

    return this.uiModel;
  }

  @Override
  public void dialogCreated(DialogController dlgCtrl) {

  }

  @Override
  public void dialogShowing(DialogController dlgCtrl) {

  }

  @Override
  public void dialogBindingsInitialized(DialogController dlgCtrl) {
    // Applies only when the dialog's model is an EnumCfg: the max pulse field and its label are
    // hidden.
    if (dlgCtrl.getModel() instanceof EnumCfg) {
      NodeController nodeController;
      nodeController = (NodeController)dlgCtrl.getController(ControllerBuilder.NAMESPACE.getQName("maxPulseNode"));
      nodeController.getView().setVisible(false);
      nodeController = (NodeController)dlgCtrl.getController(ControllerBuilder.NAMESPACE.getQName("labelMaxImpuls"));
      nodeController.getView().setVisible(false);
    }
    // Stored for getSelectedOnEvent; operations that read the selection depend on this lookup.
    enEventTable = (TableController) dlgCtrl.getController(ControllerBuilder.NAMESPACE.getQName("enEventTable"));
  }

  @Override
  public void backPressed(DialogController dlgCtrl) {

  }

  @Override
  public ParameterList dialogClosing(DialogController dlgCtrl, boolean ok) {
    return AbstractParameterList.EMPTY;
  }

  @Override
  public void dialogClosed(DialogController dlgCtrl, int dialogHandle, boolean resultOK, ParameterList resultList) {

  }

  @Override
  public void popupClosed(ModuleGroup oldModuleGroup) {

  }

  public OnEvent getSelectedOnEvent() {
    Selection selection = enEventTable.getSelection();
    int selectedValueCount = selection.selectedValueCount();
    // Exactly one selected row is needed; zero or several selected rows yield null, and callers
    // then do nothing.
    if (selectedValueCount == 1) {
      return (OnEvent)selection.getSelectedValue(0);
    } else {
      return null;
    }
  }

  @Override
  public void finishedLoading(ConfigLoader configLoader, boolean success) {
    // A failed load, or a call before initializeDialog has built uiModel, leaves the model and
    // lists unchanged.
    if (success && (this.uiModel != null)) {
      Model config = configLoader.getConfigModel();
      if (config instanceof TrackCfg) {
        TrackCfg trackCfg = (TrackCfg)config;

        this.uiModel.setTrackCfg(trackCfg);
        AutoCfg autoCfg = trackCfg.getAutoCfg(null);
        // A new AutoCfg gets the track config's id, so addOnEvent always finds one after a
        // successful load.
        if (autoCfg == null) {
          autoCfg = new AutoCfg(trackCfg.getId());
          trackCfg.addAutoCfg(autoCfg);
        }

        StringTable evIDList = uiModel.getEvIDList();
        // An existing table is cleared rather than replaced, so reloading does not stack entries
        // from an earlier load.
        if (evIDList == null) {
          evIDList = new StringTable(EditTrackUI.ID_EVIDLIST);
          uiModel.setEvIDList(evIDList);
        } else {
          uiModel.removeAll(EditTrackUI.ID_EVIDLIST);
        }

        StringTable evSrcIDList = uiModel.getEvSrcIDList();
        if (evSrcIDList == null) {
          evSrcIDList = new StringTable(EditTrackUI.ID_EVSRCIDLIST);
          uiModel.setEvSrcIDList(evSrcIDList);
        } else {
          uiModel.removeAll(EditTrackUI.ID_EVSRCIDLIST);
        }

        StringTable evFromIDList = uiModel.getEvFromIDList();
        if (evFromIDList == null) {
          evFromIDList = new StringTable(EditTrackUI.ID_EVFROMIDLIST);
          uiModel.setEvFromIDList(evFromIDList);
        } else {
          uiModel.removeAll(EditTrackUI.ID_EVFROMIDLIST);
        }

        ModelRailway modelRailway = PiRail.getInstance().getModelRailway();
        for (SwitchBox signalTower : modelRailway.switchBoxIter()) {
          Cfg cfg = signalTower.getConfig();
          if (cfg != null) {
            QName id = cfg.getId();
            // Each configured switch box becomes an event source; switch boxes without a config
            // are left out.
            evSrcIDList.addStringEntry(new KeyAndValue(id, id.getName()));
            for (EvCfg evCfg : cfg.evCfgIter()) {
              QName evID = evCfg.getId();
              // Event IDs are deduplicated: if two locomotives both define event X, the lookup
              // finds the first entry and X is listed once.
              KeyAndValue entry = evIDList.getStringEntry(evID);
              if (entry == null) evIDList.addStringEntry(new KeyAndValue(evID, evID.getName()));
            }
          }
        }
        for (Locomotive locomotive : modelRailway.locoIter()) {
          Cfg cfg = locomotive.getConfig();
          if (cfg != null) {
            QName id = cfg.getId();
            // Source IDs, unlike event IDs, are added without a duplicate check.
            evSrcIDList.addStringEntry(new KeyAndValue(id, id.getName()));
            for (EvCfg evCfg : cfg.evCfgIter()) {
              QName evID = evCfg.getId();
              KeyAndValue entry = evIDList.getStringEntry(evID);
              if (entry == null) evIDList.addStringEntry(new KeyAndValue(evID, evID.getName()));
            }
          }
        }
        // Message senders (the action groups' messages) feed a separate list from the event sources.
        for (ActionGroup group : modelRailway.actionGroupIter()) {
          for (RailAction railAction : group.railActionIter()) {
            if (railAction instanceof RailMessage) {
              QName id = railAction.getId();
              evFromIDList.addStringEntry(new KeyAndValue(id, id.getName()));
            }
          }
        }

        dlgCtrl.activate(dlgCtrl.getDialogComp()); // Refresh binding
      }
    }
  }

  /**
   * Relies on finishedLoading having set the track config and its AutoCfg; before a successful
   * load it adds nothing.
   */
  public void addOnEvent(String name) {
    // The event is built before the check, so it is simply dropped when no track config has been
    // loaded.
    OnEvent onEvent = new OnEvent(name);
    TrackCfg trackCfg = uiModel.getTrackCfg();
    if (trackCfg == null) return;
    AutoCfg autoCfg = trackCfg.getAutoCfg(null);
    autoCfg.addOnEvent(onEvent);
  }
}
