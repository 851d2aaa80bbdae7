package de.elvetor.rail.client.automation;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.gui.controller.base.TableController;
import de.elvetor.models.binding.Selection;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.Cmd;
import de.elvetor.rail.track.OnEvent;
import de.elvetor.service.base.ServiceException;

/**
 * Operation bound to the automation dialog, which receives the EditAutomationDelegate already
 * typed.
 * Removes the command selected in the cmdTable of the button's group from the selected event;
 * unless one command and one event are selected nothing happens.
 */
public class RemoveEntry extends GuiDelegateOperation<EditAutomationDelegate> {

  private static QName ID_CMD_TABLE = NAMESPACE.getQName("cmdTable");

  @Override
  protected void execute(QName eventID, EditAutomationDelegate delegate, Controller sourceCtrl, Model dataContext) throws ServiceException {
    OnEvent onEvent = delegate.getSelectedOnEvent();
    Selection selection = ((TableController) sourceCtrl.getControllerGroup().getController(ID_CMD_TABLE)).getSelection();
    if ((onEvent != null) && (selection.selectedValueCount() == 1)) {
      onEvent.removeCmd((Cmd) selection.getSelectedValue(0));
    }
  }

}
