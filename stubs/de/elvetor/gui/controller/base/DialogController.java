package de.elvetor.gui.controller.base;

import de.elvetor.gui.controller.file.FileChooserParameter;
import de.elvetor.gui.controller.file.FileChooserResult;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.gui.guidef.GuiHost;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the outside GUI framework's dialog controller: one headless dialog of a GuiHost,
 * built from its view. Questions, inputs and the file chooser wait for the console's answer.
 * Their results, like a child dialog's, go to the operation that was running when they were
 * opened, else to this dialog's delegate.
 */
public class DialogController {

  private final GuiHost host;
  private final DialogController parent;
  private final GuiOperation opener;
  private final int handle;
  private final QName dialogID;
  private final String title;
  private final DialogControllerDelegate delegate;
  private final ControllerBuilder builder = new ControllerBuilder( this );
  private final Map<QName, Controller> controllers = new LinkedHashMap<>();
  private final List<String> messages = new ArrayList<>();
  private Model model;
  private GuiOperation running;
  private Box box;

  /**
   * A pending question, input or file chooser.
   */
  public static class Box {
    public final String kind;
    public final String title;
    public final String text;
    /**
     * Texts of the YES_OK, NO and CANCEL buttons; null where the box has no such button.
     */
    public final String[] buttons;
    private final String defaultValue;
    private final GuiOperation opener;
    private final int handle;

    Box( String kind, String title, String text, String[] buttons, String defaultValue, GuiOperation opener, int handle ) {
      this.kind = kind;
      this.title = title;
      this.text = text;
      this.buttons = buttons;
      this.defaultValue = defaultValue;
      this.opener = opener;
      this.handle = handle;
    }
  }

  /**
   * Used by the host: opener gets this dialog's result in the parent (null: the parent's delegate).
   */
  public DialogController( GuiHost host, DialogController parent, GuiOperation opener, int handle, QName dialogID, String title, DialogControllerDelegate delegate ) {
    this.host = host;
    this.parent = parent;
    this.opener = opener;
    this.handle = handle;
    this.dialogID = dialogID;
    this.title = title;
    this.delegate = delegate;
  }

  public QName getDialogID() {
    return dialogID;
  }

  public String getTitle() {
    return title;
  }

  public Model getModel() {
    return model;
  }

  /**
   * Used by the host once the delegate (or the opener) has given the model.
   */
  public void setModel( Model model ) {
    this.model = model;
  }

  public DialogControllerDelegate getDelegate() {
    return delegate;
  }

  /**
   * @return the controller with this ID anywhere in the dialog, or null
   */
  public Controller getController( QName id ) {
    return controllers.get( id );
  }

  /**
   * Used by the host: all controllers of the dialog, in view order.
   */
  public Map<QName, Controller> controllers() {
    return controllers;
  }

  public ControllerBuilder getControllerBuilder() {
    return builder;
  }

  //---------------- dialogs and boxes

  public void openChildDialog( QName dialogID, String title, ParameterList parameterList ) {
    try {
      host.openDialog( this, running, dialogID, title, parameterList, null );
    }
    catch (RuntimeException e) {
      throw e;
    }
    catch (Exception e) {
      throw new IllegalStateException( "Cannot open dialog " + dialogID.getName() + ": " + e, e );
    }
  }

  /**
   * Closes this dialog; its delegate's dialogClosing result goes to the opener.
   */
  public void close( boolean ok ) {
    ParameterList result = (delegate == null) ? null : delegate.dialogClosing( this, ok );
    host.remove( this );
    if (parent != null) {
      try {
        parent.deliver( opener, handle, ok, result );
      }
      catch (RuntimeException e) {
        throw e;
      }
      catch (Exception e) {
        throw new IllegalStateException( e );
      }
    }
  }

  /**
   * Hands a result to the operation that opened the box or child dialog, else to the delegate.
   */
  public void deliver( GuiOperation operation, int dialogHandle, boolean resultOK, ParameterList result ) throws Exception {
    if (operation == null) {
      if (delegate != null) delegate.dialogClosed( this, dialogHandle, resultOK, result );
      return;
    }
    GuiOperation before = running;
    running = operation;
    try {
      operation.dialogClosed( this, dialogHandle, resultOK, result );
    }
    finally {
      running = before;
    }
  }

  /**
   * Used by the host when a button is pressed.
   */
  public void execute( GuiOperation operation, QName eventID, Controller sourceCtrl, Model dataContext ) throws ServiceException {
    GuiOperation before = running;
    running = operation;
    try {
      operation.execute( eventID, sourceCtrl, dataContext );
    }
    finally {
      running = before;
    }
  }

  public synchronized void showMessage( String title, String text ) {
    messages.add( title + ": " + text );
  }

  /**
   * @return the messages shown since the last call
   */
  public synchronized List<String> takeMessages() {
    List<String> result = new ArrayList<>( messages );
    messages.clear();
    return result;
  }

  public void showQuestion( String title, String text, String yesText, String noText, String cancelText ) {
    box = new Box( "question", title, text, new String[] { yesText, noText, cancelText }, null, running, host.nextHandle() );
  }

  public void showInput( String title, String label, String defaultValue, String okText, String cancelText ) {
    box = new Box( "input", title, label + ((defaultValue == null) ? "" : " (" + defaultValue + ")"), new String[] { okText, null, cancelText }, defaultValue, running, host.nextHandle() );
  }

  public void showFileChooser( String title, FileChooserParameter parameter ) {
    box = new Box( "file", title, parameter.toString(), new String[] { null, null, "cancel" }, null, running, host.nextHandle() );
  }

  public Box getBox() {
    return box;
  }

  /**
   * Answers the pending box with a button (YES_OK, NO, CANCEL) and the entered text or path (null:
   * an input's default text); any button but CANCEL is ok.
   */
  public void answer( QName button, String text ) throws Exception {
    Box answered = box;
    box = null;
    boolean ok = (button != QuestionBoxResult.CANCEL);
    if (text == null) text = answered.defaultValue;
    ParameterList result;
    if (answered.kind.equals( "file" )) {
      result = new FileChooserResult( ok ? text : null );
    }
    else {
      result = new QuestionBoxResult( button, ok ? text : null );
    }
    deliver( answered.opener, answered.handle, ok, result );
  }

  //---------------- refresh

  public Object getDialogComp() {
    return this;
  }

  /**
   * Refreshes the bindings: each group of the view is bound again to the model at its path.
   */
  public void activate( Object dialogComp ) {
    host.refresh( this );
  }
}
