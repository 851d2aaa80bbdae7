package de.elvetor.rail.client.automation;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.service.base.ServiceException;

/**
 * Operation bound to the automation dialog, which receives the EditAutomationDelegate already
 * typed.
 */
public class RemoveEntry extends GuiDelegateOperation<EditAutomationDelegate> {

  @Override
  protected void execute(QName eventID, EditAutomationDelegate delegate, Controller sourceCtrl, Model dataContext) throws ServiceException {
    throw new RuntimeException("TODO"); //ToDo
  }

}
