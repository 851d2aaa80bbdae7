package de.elvetor.gui.controller.base;

import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;

/**
 * Stand-in for the outside GUI framework's operation: the code a button of a view names. The
 * host creates one instance per button and calls execute when the button is pressed.
 */
public abstract class GuiOperation {

  /**
   * The namespace of button (event), controller and dialog IDs.
   */
  public static final Namespace NAMESPACE = ControllerBuilder.NAMESPACE;

  /**
   * @param eventID     the pressed button's ID
   * @param sourceCtrl  the pressed button
   * @param dataContext the model of the button's group
   */
  public abstract void execute( QName eventID, Controller sourceCtrl, Model dataContext ) throws ServiceException;

  /**
   * Receives the result of a question, input, file chooser or child dialog this operation opened.
   * Results the operation does not handle go on to the delegate of the dialog it runs in.
   */
  public void dialogClosed( DialogController parentDlgCtrl, int dialogHandle, boolean resultOK, ParameterList resultList ) throws Exception {
    DialogControllerDelegate delegate = parentDlgCtrl.getDelegate();
    if (delegate != null) delegate.dialogClosed( parentDlgCtrl, dialogHandle, resultOK, resultList );
  }
}
