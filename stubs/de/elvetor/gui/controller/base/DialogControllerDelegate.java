package de.elvetor.gui.controller.base;

import de.elvetor.models.tree.Model;
import de.elvetor.service.base.ParameterList;

/**
 * Stand-in for the outside GUI framework's dialog delegate: the project's code behind a dialog.
 * The host calls initializeDialog, dialogCreated, dialogBindingsInitialized and dialogShowing
 * when the dialog opens, and dialogClosing when it closes.
 */
public interface DialogControllerDelegate<P extends ParameterList, R extends ParameterList> {

  /**
   * @return the dialog's model
   */
  Model initializeDialog( DialogController dlgCtrl, P parameterList ) throws Exception;

  void dialogCreated( DialogController dlgCtrl );

  /**
   * Controllers can be looked up from here on.
   */
  void dialogBindingsInitialized( DialogController dlgCtrl );

  void dialogShowing( DialogController dlgCtrl );

  void backPressed( DialogController dlgCtrl );

  /**
   * @return the result handed to the opener's dialogClosed
   */
  R dialogClosing( DialogController dlgCtrl, boolean ok );

  /**
   * Receives the results of child dialogs and boxes opened outside an operation.
   */
  void dialogClosed( DialogController dlgCtrl, int dialogHandle, boolean resultOK, ParameterList resultList );

  void popupClosed( ModuleGroup oldModuleGroup );
}
