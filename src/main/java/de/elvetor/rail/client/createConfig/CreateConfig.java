package de.elvetor.rail.client.createConfig;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.gui.controller.base.MutableControllerGroup;
import de.elvetor.gui.controller.file.FileChooserParameter;
import de.elvetor.gui.controller.file.FileChooserResult;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.editcfg.EditCfgDelegate;
import de.elvetor.rail.client.editcfg.FunctionListModuleGroup;
import de.elvetor.rail.client.editcfg.MsgCfgListModuleGroup;
import de.elvetor.rail.client.editcfg.SignalListModuleGroup;
import de.elvetor.rail.client.editcfg.TurnoutListModuleGroup;
import de.elvetor.rail.client.parameterList.EditConfigParameterList;
import de.elvetor.rail.model.Cfg;
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;

import java.net.InetAddress;

/**
 * Open a dialog to create a new enumCfg.
 * Requires source controller to have a parentDlgCtrl
 */
public class CreateConfig extends GuiDelegateOperation<EditCfgDelegate> {

  private QName type = null;

  @Override
  protected void execute(QName eventID, EditCfgDelegate delegate, Controller sourceCtrl, Model dataContext) throws ServiceException {
    // The tower address is checked before anything else, so the file chooser never opens for a
    // config that could not be sent to a device.
    InetAddress ipAddress = delegate.getUiModel().getInetAddress();
    if (ipAddress == null) {
      throw new RuntimeException("Could not create Config: Missing TowerIp Address");
    }
    // Set type according to the selected tab
    MutableControllerGroup ctrlGroup = sourceCtrl.getControllerGroup();
    // The config type follows the list the button belongs to, that is, the class of the source
    // controller's group.
    if (ctrlGroup instanceof FunctionListModuleGroup) {
      type = Cfg.ID_FNCFG;
    } else if (ctrlGroup instanceof TurnoutListModuleGroup) {
      type = Cfg.ID_TOCFG;
    } else if (ctrlGroup instanceof SignalListModuleGroup) {
      type = Cfg.ID_SICFG;
    } else if (ctrlGroup instanceof  MsgCfgListModuleGroup) {
      type = Cfg.ID_MSGCFG;
    } else {
      // A null group reports "null" in the message instead of failing on getClass().
      String className = null;
      if (ctrlGroup != null) className = ctrlGroup.getClass().getName();
      throw new RuntimeException("Unsupported ControllerGroup in CreateConfig: "+className);
    }
    // First load a file chooser to select the catalog file
    FileChooserParameter params = new FileChooserParameter(".", "*.xml");
    // execute ends once the chooser is open. The chosen file arrives later in dialogClosed as a
    // FileChooserResult.
    sourceCtrl.getDialogController().showFileChooser("Katalog auswählen", params);
  }

  @Override
  public void dialogClosed(DialogController parentDlgCtrl, int dialogHandle, boolean resultOK, ParameterList resultList) throws Exception {
    // The result type tells which step just closed: a FileChooserResult comes from the catalog
    // chooser, and a CreateConfigParamList comes from the "create_config" dialog.
    if (resultList instanceof FileChooserResult) {
      if (resultOK) {
        // Get the selected catalog path
        String path = ((FileChooserResult) resultList).getFilePath();
        // We have to get back to the model to get the device address to add it to the parameter list for the next widget
        InetAddress ipAddress = ((EditCfgDelegate)parentDlgCtrl.getDelegate()).getUiModel().getInetAddress();
        // Add the address and the selected path to the parameter list...
        CreateConfigParamList parameterList = new CreateConfigParamList(ipAddress, path);
        // and start the dialog to create the config with these parameters
        parentDlgCtrl.openChildDialog(ControllerBuilder.NAMESPACE.getQName("create_config"), "Config erstellen", parameterList);
      }
    } else if (resultList instanceof CreateConfigParamList) {
      // If the user cancels the create dialog, nothing else opens.
      if (resultOK) {
        CreateConfigParamList paramList = (CreateConfigParamList) resultList;
        // Add address to a new ParameterList so we can create a new editDlg...
        EditConfigParameterList editParamList = new EditConfigParameterList(paramList.getEnumCfgID(),
            paramList.getIPAddress(), paramList.getRelationName(), paramList.getCatalogPath());
        parentDlgCtrl.openChildDialog(ControllerBuilder.NAMESPACE.getQName("edit_enumcfg"), "Config bearbeiten",
            editParamList);
      }
    } else {
      // Any other result is passed on unchanged to the superclass.
      super.dialogClosed(parentDlgCtrl, dialogHandle, resultOK, resultList);
    }
  }
}
