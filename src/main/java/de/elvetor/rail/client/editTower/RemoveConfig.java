/*
 * Deletes the entry selected in the list module group that raised the event, after a yes/no
 * confirmation. execute takes the selection from a function, turnout, signal or message list
 * group, stores it in modelToDelete and then shows either a hint or a question box. When a
 * question box closes with YES_OK, dialogClosed detaches the stored model and uploads the whole
 * config through uploadCfg from SaveCfgOperation. dialogClosed relies on the field that execute
 * set, so execute must run first.
 */
package de.elvetor.rail.client.editTower;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.MutableControllerGroup;
import de.elvetor.gui.controller.base.QuestionBoxResult;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.editcfg.EditCfgDelegate;
import de.elvetor.rail.client.editcfg.FunctionListModuleGroup;
import de.elvetor.rail.client.editcfg.MsgCfgListModuleGroup;
import de.elvetor.rail.client.editcfg.SaveCfgOperation;
import de.elvetor.rail.client.editcfg.SignalListModuleGroup;
import de.elvetor.rail.client.editcfg.TurnoutListModuleGroup;
import de.elvetor.rail.client.uiModels.EditCfgUI;
import de.elvetor.rail.model.EnumCfg;
import de.elvetor.rail.model.MsgCfg;
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;

public class RemoveConfig extends SaveCfgOperation<EditCfgDelegate> {

  /**
   * The selection carried from execute to dialogClosed. It is overwritten on every execute and is
   * null when the group type is unknown or nothing is selected.
   */
  private Model modelToDelete = null;

  @Override
  protected void execute(QName eventID, EditCfgDelegate delegate, Controller sourceCtrl, Model dataContext) throws ServiceException {
    MutableControllerGroup ctrlGroup = sourceCtrl.getControllerGroup();
    // Filled only when a model was found, and used only in the confirmation text.
    String entryName = null;
    // Each known group type has its own selection getter. Function, turnout and signal selections
    // are cast to EnumCfg and message selections to MsgCfg to read the id name.
    if (ctrlGroup instanceof FunctionListModuleGroup) {
      modelToDelete = ((FunctionListModuleGroup) ctrlGroup).getSelectedFunction();
      if (modelToDelete != null) {
        entryName = ((EnumCfg)modelToDelete).getId().getName();
      }
    } else if (ctrlGroup instanceof TurnoutListModuleGroup) {
      modelToDelete = ((TurnoutListModuleGroup) ctrlGroup).getSelectedTurnout();
      if (modelToDelete != null) {
        entryName = ((EnumCfg)modelToDelete).getId().getName();
      }
    } else if (ctrlGroup instanceof SignalListModuleGroup) {
      modelToDelete = ((SignalListModuleGroup) ctrlGroup).getSelectedSignal();
      if (modelToDelete != null) {
        entryName = ((EnumCfg)modelToDelete).getId().getName();
      }
    } else if (ctrlGroup instanceof MsgCfgListModuleGroup) {
      modelToDelete = ((MsgCfgListModuleGroup) ctrlGroup).getSelectedMsgCfg();
      if (modelToDelete != null) {
        entryName = ((MsgCfg)modelToDelete).getId().getName();
      }
    } else {
      modelToDelete = null;
    }
    // With no selection, only a message is shown and no question box is opened.
    if (modelToDelete == null) {
      ctrlGroup.getDialogController().showMessage("Nichts ausgewählt", "Bitte markieren Sie erst den zu löschenden Eintrag.");
    } else {
      ctrlGroup.getDialogController().showQuestion("Wirklich Löschen", "Wollen Sie wirklich den Eintrag '"+entryName+"' löschen.", "Ja", "Nein", null);
    }
  }

  @Override
  public void dialogClosed(DialogController parentDlgCtrl, int dialogHandle, boolean resultOK, ParameterList resultList) throws Exception {
    // Only question box results are handled here. Any other closed dialog is passed on to
    // SaveCfgOperation's handling.
    if (resultList instanceof QuestionBoxResult) {
      if (((QuestionBoxResult)resultList).getSelectedButton() == QuestionBoxResult.YES_OK) {
        // The model is removed from its parent under the relation it is stored in, so the removal
        // works for any of the four list kinds.
        Model parent = this.modelToDelete.getParent(false);
        QName parentRelationID = this.modelToDelete.getParentRelationID();
        parent.remove(parentRelationID, this.modelToDelete);
        // The parent dialog's model must be an EditCfgUI, because its address and its now-reduced
        // config are what get uploaded.
        EditCfgUI uiModel = (EditCfgUI) parentDlgCtrl.getModel();
        uploadCfg(uiModel.getInetAddress(), uiModel.getCfg(), parentDlgCtrl);
      }
    } else {
      super.dialogClosed(parentDlgCtrl, dialogHandle, resultOK, resultList);
    }
  }
}
