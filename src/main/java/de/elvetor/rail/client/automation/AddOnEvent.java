/*
 * Creates a new automation event from a name the user types in. execute only opens an input box
 * with "Anlegen" and "Abbruch" buttons. dialogClosed receives the answer and, when it was
 * confirmed with a non-empty name, passes that name to the dialog's EditAutomationDelegate.
 */
package de.elvetor.rail.client.automation;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.gui.controller.base.QuestionBoxResult;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;
import de.elvetor.string.Helper;

public class AddOnEvent extends GuiDelegateOperation<EditAutomationDelegate> {

  @Override
  protected void execute(QName eventID, EditAutomationDelegate delegate, Controller sourceCtrl, Model dataContext) throws ServiceException {
    showInput(sourceCtrl, "Neues Ereignis", "Ereignis-Name", null, "Anlegen", "Abbruch");
  }

  @Override
  public void dialogClosed(DialogController parentDlgCtrl, int dialogHandle, boolean resultOK, ParameterList resultList) throws Exception {
    // Only input box results are handled here; any other result goes to the base class. Cancel, or
    // a null or empty name, adds nothing.
    if (resultList instanceof QuestionBoxResult) {
      if (resultOK) {
        String name = ((QuestionBoxResult) resultList).getInputValue();
        if (!Helper.isNullOrEmpty(name)) {
          EditAutomationDelegate delegate = (EditAutomationDelegate)parentDlgCtrl.getDelegate();
          delegate.addOnEvent(name);
        }
      }
    } else {
      super.dialogClosed(parentDlgCtrl, dialogHandle, resultOK, resultList);
    }
  }
}
