package de.elvetor.gui.controller.base;

import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.service.base.ServiceException;

/**
 * Stand-in for the outside GUI framework's operation that gets the delegate of the pressed
 * button's dialog, typed.
 */
public abstract class GuiDelegateOperation<D> extends GuiOperation {

  @Override
  @SuppressWarnings( "unchecked" )
  public void execute( QName eventID, Controller sourceCtrl, Model dataContext ) throws ServiceException {
    execute( eventID, (D) sourceCtrl.getDialogController().getDelegate(), sourceCtrl, dataContext );
  }

  protected abstract void execute( QName eventID, D delegate, Controller sourceCtrl, Model dataContext ) throws ServiceException;

  /**
   * Asks a question; the buttons answer YES_OK, NO and CANCEL in this order (null: no such button).
   */
  protected void showQuestion( Controller sourceCtrl, String title, String text, String yesText, String noText, String cancelText ) {
    sourceCtrl.getDialogController().showQuestion( title, text, yesText, noText, cancelText );
  }

  /**
   * Asks for a text; the ok button answers YES_OK with the text, the cancel button CANCEL.
   */
  protected void showInput( Controller sourceCtrl, String title, String label, String defaultValue, String okText, String cancelText ) {
    sourceCtrl.getDialogController().showInput( title, label, defaultValue, okText, cancelText );
  }
}
