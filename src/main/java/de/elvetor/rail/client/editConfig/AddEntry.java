package de.elvetor.rail.client.editConfig;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.gui.controller.base.QuestionBoxResult;
import de.elvetor.gui.controller.base.SelectionController;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.uiModels.EditConfigUI;
import de.elvetor.rail.model.Do;
import de.elvetor.rail.model.EnumCfg;
import de.elvetor.rail.model.SetCharCmd;
import de.elvetor.rail.model.SetIntCmd;
import de.elvetor.rail.model.ValCfg;
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;

/**
 * Add new entries (ValCfg for EnumCfg or new Do and Set cmds for the selected ValCfg)
 * Required dataContext: EditConfigUI for ValCfg
 * The newly created entry gets selected in its table.
 */
public class AddEntry extends GuiDelegateOperation<EditEnumCfgDelegate> {

  /**
   * execute compares eventID with these names using ==, not equals.
   */
  private static QName ID_ADD_VALCFG_BTN = NAMESPACE.getQName("addValCfgBtn");
  private static QName ID_ADD_STEP_BTN = NAMESPACE.getQName("addStepBtn");
  private static QName ID_CONFIG_TABLE = NAMESPACE.getQName("configTable");
  private static QName ID_SEQUENCE_TABLE = NAMESPACE.getQName("sequenceTable");

  /**
   * The delegate is stored because dialogClosed is not given one but still needs the selected
   * ValCfg.
   */
  private EditEnumCfgDelegate delegate;

  @Override
  protected void execute(QName eventID, EditEnumCfgDelegate delegate, Controller sourceCtrl, Model dataContext) throws ServiceException {
    this.delegate = delegate;
    if (eventID == ID_ADD_VALCFG_BTN) {
      // New ValueConfig (Cfg) - Add it as a new row to table
      //----------------------------------------------------
      EditConfigUI model = (EditConfigUI) dataContext;
      EnumCfg config = model.getEnumCfg();
      // The new ValCfg will always be "new_0", "new_1" ect..
      String defaultName = "new_" + config.valCfgCount();
      ValCfg newValCfg = new ValCfg();
      newValCfg.setId(ValCfg.NAMESPACE.getQName(defaultName));
      config.addValCfg(newValCfg);
      SelectionController configSel = (SelectionController) sourceCtrl.getControllerGroup().getController(ID_CONFIG_TABLE);
      // Select the new ValCfg so the new sequence will be added directly to it
      configSel.selectRow(newValCfg);

    } else if (eventID == ID_ADD_STEP_BTN) {
      // The three buttons come back as YES_OK, NO and CANCEL in this order, and dialogClosed maps
      // them to Do, SetCharCmd and SetIntCmd.
      showQuestion(sourceCtrl, "Befehl hinzufügen","Welcher Befehl soll ausgeführt werden?", "Pin setzen", "Char Variable setzen", "Int Variable setzen");
    }
  }

  @Override
  public void dialogClosed(DialogController parentDlgCtrl, int dialogHandle, boolean resultOK, ParameterList resultList) throws Exception {
    // The superclass handling runs first, and then the question box answer is processed.
    super.dialogClosed(parentDlgCtrl, dialogHandle, resultOK, resultList);
    if (resultList instanceof QuestionBoxResult) {
      QName selectedButton = ((QuestionBoxResult)resultList).getSelectedButton();
      SelectionController seqTable = (SelectionController) parentDlgCtrl.getController(ID_SEQUENCE_TABLE);
      if (selectedButton == QuestionBoxResult.YES_OK) {
        // The selection is cleared before the ValCfg's list changes. The new command is selected
        // only after it has been added.
        seqTable.selectRow(null);
        // Create a new Do cmd
        Do newSeq = new Do();
        delegate.getSelectedValCfg().addDo(newSeq);
        // Set the selection to table otherwise the model isn't changed
        seqTable.selectRow(newSeq);
      } else if (selectedButton == QuestionBoxResult.NO) {
        seqTable.selectRow(null);
        // Create a new Set cmd of type char
        SetCharCmd newSeq = new SetCharCmd();
        delegate.getSelectedValCfg().addSet(newSeq);
        // Set the selection to table otherwise the model isn't changed
        seqTable.selectRow(newSeq);
      } else if (selectedButton == QuestionBoxResult.CANCEL) {
        // Here CANCEL is the third choice, "Int Variable setzen", so it creates a command rather
        // than aborting.
        seqTable.selectRow(null);
        // Create a new Set cmd of type int
        SetIntCmd newSeq = new SetIntCmd();
        delegate.getSelectedValCfg().addSetI(newSeq);
        // Set the selection to table otherwise the model isn't changed
        seqTable.selectRow(newSeq);
      }
    }

  }
}
