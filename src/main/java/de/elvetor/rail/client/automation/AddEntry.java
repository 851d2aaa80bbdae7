package de.elvetor.rail.client.automation;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.Cmd;
import de.elvetor.rail.track.OnEvent;
import de.elvetor.service.base.ServiceException;

/**
 * Operation bound to the automation dialog, which receives the EditAutomationDelegate already
 * typed.
 * Adds a new command to the selected event; without a selected event nothing happens.
 */
public class AddEntry extends GuiDelegateOperation<EditAutomationDelegate> {

  @Override
  protected void execute(QName eventID, EditAutomationDelegate delegate, Controller sourceCtrl, Model dataContext) throws ServiceException {
    OnEvent onEvent = delegate.getSelectedOnEvent();
    if (onEvent != null) {
      onEvent.addCmd(new Cmd());
    }
  }

}
