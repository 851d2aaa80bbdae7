package de.elvetor.rail.client.editConfig;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.gui.controller.base.MutableControllerGroup;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.editcfg.FunctionListModuleGroup;
import de.elvetor.rail.client.editcfg.MsgCfgListModuleGroup;
import de.elvetor.rail.client.editcfg.SignalListModuleGroup;
import de.elvetor.rail.client.editcfg.TurnoutListModuleGroup;
import de.elvetor.rail.client.parameterList.EditConfigParameterList;
import de.elvetor.rail.client.uiModels.EditCfgUI;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.model.EnumCfg;
import de.elvetor.rail.model.MsgCfg;
import de.elvetor.service.base.ServiceException;

import java.net.InetAddress;

/**
 * Open a dialog to edit the EnumCfg or MsgCfg selected in the current list.
 * The selected config's ID, its type and the device address are passed to the dialog
 * through a ParameterList.
 */
public class EditConfigDlg extends GuiOperation {

  public static final String FUNCTION = "Function";
  public static final String TURNOUT = "Turnout";
  public static final String SIGNAL = "Signal";

  @Override
  public void execute(QName eventID, Controller sourceCtrl, Model dataContext) throws ServiceException {
    // Each value stays null unless it is found. The dialog opens only if type, id and address are
    // all set.
    QName type = null;
    QName id = null;
    QName dlgID = null;
    InetAddress ipAddress = null;

    // If the group is none of the four list types, type stays null and no dialog opens.
    MutableControllerGroup ctrlGroup = sourceCtrl.getControllerGroup();
    // Find out what type of list is selected
    if (ctrlGroup instanceof FunctionListModuleGroup) {
      EnumCfg selectedFunction = ((FunctionListModuleGroup) ctrlGroup).getSelectedFunction();
      type = Cfg.ID_FNCFG;
      id = selectedFunction.getId();
      // Function, turnout and signal configs all share the "edit_enumcfg" dialog. Only MsgCfg uses
      // "edit_msgcfg".
      dlgID = ControllerBuilder.NAMESPACE.getQName("edit_enumcfg");
    } else if (ctrlGroup instanceof TurnoutListModuleGroup) {
      EnumCfg selectedTurnout = ((TurnoutListModuleGroup) ctrlGroup).getSelectedTurnout();
      type = Cfg.ID_TOCFG;
      id = selectedTurnout.getId();
      dlgID = ControllerBuilder.NAMESPACE.getQName("edit_enumcfg");
    } else if (ctrlGroup instanceof SignalListModuleGroup) {
      EnumCfg selectedSignal = ((SignalListModuleGroup) ctrlGroup).getSelectedSignal();
      type = Cfg.ID_SICFG;
      id = selectedSignal.getId();
      dlgID = ControllerBuilder.NAMESPACE.getQName("edit_enumcfg");
    } else if (ctrlGroup instanceof MsgCfgListModuleGroup) {
      MsgCfg selectedMsgCfg = ((MsgCfgListModuleGroup) ctrlGroup).getSelectedMsgCfg();
      type = Cfg.ID_MSGCFG;
      id = selectedMsgCfg.getId();
      dlgID = ControllerBuilder.NAMESPACE.getQName("edit_msgcfg");
    }
    // The device address is read from the owning dialog's model, and only an EditCfgUI model
    // supplies it.
    Model model = ctrlGroup.getDialogController().getModel();
    if (model instanceof EditCfgUI) {
      ipAddress = ((EditCfgUI)model).getInetAddress();
    }
    // All values were retrieved successfully -> Start the dialog
    if (type != null && id != null && ipAddress != null) {
      // Add address to a new ParameterList so we can create a new editDlg...
      EditConfigParameterList parameterList = new EditConfigParameterList(id, ipAddress, type);
      // The child dialog receives the config ID, the address and the type, which tells it which
      // config list to search.
      ctrlGroup.getDialogController().openChildDialog(dlgID, "Config bearbeiten", parameterList);
    }
  }
}
