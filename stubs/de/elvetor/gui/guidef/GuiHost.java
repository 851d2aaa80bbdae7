package de.elvetor.gui.guidef;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.DialogControllerDelegate;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.gui.controller.base.QuestionBoxResult;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.service.base.ParameterList;
import org.w3c.dom.Element;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the outside GUI framework's renderer: runs dialogs headless, driven by commands,
 * one a line; each prints the current (topmost) dialog afterwards. Commands:
 * <pre>
 * select &lt;tableId&gt; &lt;n&gt;   select row n (0 clears)       press &lt;buttonId&gt;
 * answer yes|no|cancel       answer the question           input &lt;text&gt;   file &lt;path&gt;
 * set &lt;attr&gt; &lt;value&gt;      set an attribute of the dialog's model ("rel/attr", or
 *                            "ctrlId/attr" for a table's selected row or a module's model)
 * ok, cancel                 close the dialog               show, quit
 * </pre>
 */
public class GuiHost {

  private static final List<String> ANSWERS = List.of( "yes", "no", "cancel" );
  private static final QName[] BUTTONS = { QuestionBoxResult.YES_OK, QuestionBoxResult.NO, QuestionBoxResult.CANCEL };
  private static final List<String> BLOCKED = List.of( "select", "press", "set", "ok", "cancel" );

  private final List<DialogController> dialogs = new ArrayList<>();
  private int lastHandle = 0;
  private boolean quit = false;

  /**
   * Opens a dialog whose view has no delegate, showing the given model.
   */
  public DialogController open( String dialogID, String title, Model model ) throws Exception {
    return openDialog( null, null, ControllerBuilder.NAMESPACE.getQName( dialogID ), title, null, model );
  }

  /**
   * Builds a dialog from its view; its result goes to opener (null: the parent's delegate).
   */
  public synchronized DialogController openDialog( DialogController parent, GuiOperation opener, QName dialogID, String title, ParameterList params, Model model ) throws Exception {
    Element view = ViewReader.read( dialogID );
    String delegateClass = view.getAttribute( "delegate" );
    DialogControllerDelegate delegate = delegateClass.isEmpty() ? null : (DialogControllerDelegate) Class.forName( delegateClass ).getConstructor().newInstance();
    DialogController dlg = new DialogController( this, parent, opener, nextHandle(), dialogID, title, delegate );
    if (delegate != null) {
      model = delegate.initializeDialog( dlg, params );
    }
    dlg.setModel( model );
    dlg.getControllerBuilder().build( view, model );
    dialogs.add( dlg );
    if (delegate != null) {
      delegate.dialogCreated( dlg );
      delegate.dialogBindingsInitialized( dlg );
      delegate.dialogShowing( dlg );
    }
    return dlg;
  }

  public synchronized void remove( DialogController dlg ) {
    dialogs.remove( dlg );
  }

  public synchronized void refresh( DialogController dlg ) {
    dlg.getControllerBuilder().refresh();
  }

  public synchronized int nextHandle() {
    return ++lastHandle;
  }

  public synchronized DialogController current() {
    return dialogs.isEmpty() ? null : dialogs.get( dialogs.size() - 1 );
  }

  /**
   * Reads commands until quit, the end of input or the last dialog closed.
   */
  public void run( Reader in, PrintStream out ) throws IOException {
    BufferedReader reader = new BufferedReader( in );
    out.print( execute( "show" ) );
    String line;
    while (!isFinished() && ((line = reader.readLine()) != null)) {
      out.print( execute( line ) );
      out.flush();
    }
  }

  public synchronized boolean isFinished() {
    return quit || dialogs.isEmpty();
  }

  /**
   * Runs one command.
   *
   * @return the printed text: an error line if it failed, then the current dialog
   */
  public synchronized String execute( String command ) {
    StringBuilder out = new StringBuilder();
    String[] words = command.trim().split( "\\s+", 2 );
    String rest = (words.length > 1) ? words[1] : "";
    if (words[0].equals( "quit" )) {
      quit = true;
      return "";
    }
    try {
      DialogController dlg = current();
      DialogController.Box box = (dlg == null) ? null : dlg.getBox();
      if ((dlg == null) && !words[0].equals( "show" )) {
        throw new IllegalStateException( "no dialog open" );
      }
      if ((box != null) && BLOCKED.contains( words[0] )) {
        throw new IllegalStateException( "answer the " + box.kind + " first" );
      }
      switch (words[0]) {
        case "":
        case "show":
          break;
        case "select":
          String[] args = rest.split( "\\s+" );
          ControllerBuilder.Rows rows = (ControllerBuilder.Rows) find( dlg, args[0], ControllerBuilder.Rows.class, "table or list" );
          int n = (args.length > 1) ? Integer.parseInt( args[1] ) : -1;
          List<Model> models = rows.rows();
          if ((n < 0) || (n > models.size())) {
            throw new IllegalArgumentException( "no row " + n );
          }
          rows.selectRow( (n == 0) ? null : models.get( n - 1 ) );
          break;
        case "press":
          ((ControllerBuilder.Button) find( dlg, rest, ControllerBuilder.Button.class, "button" )).press();
          break;
        case "answer":
          int index = ANSWERS.indexOf( rest );
          if ((box == null) || (index < 0) || (box.buttons[index] == null)) {
            throw new IllegalArgumentException( "no answer " + rest );
          }
          dlg.answer( BUTTONS[index], null );
          break;
        case "input":
        case "file":
          if ((box == null) || !box.kind.equals( words[0] )) {
            throw new IllegalStateException( "no " + words[0] + " pending" );
          }
          dlg.answer( QuestionBoxResult.YES_OK, rest );
          break;
        case "set":
          String[] attrAndValue = rest.split( "\\s+", 2 );
          set( dlg, attrAndValue[0], (attrAndValue.length > 1) ? attrAndValue[1] : null );
          break;
        case "ok":
        case "cancel":
          dlg.close( words[0].equals( "ok" ) );
          break;
        default:
          throw new IllegalArgumentException( "unknown command " + words[0] );
      }
    }
    catch (Exception e) {
      out.append( "error: " ).append( e ).append( '\n' );
    }
    print( out );
    return out.toString();
  }

  private static Controller find( DialogController dlg, String id, Class<?> kind, String kindName ) {
    Controller ctrl = dlg.getController( ControllerBuilder.NAMESPACE.getQName( id ) );
    if (!kind.isInstance( ctrl )) {
      throw new IllegalArgumentException( "no " + kindName + " " + id );
    }
    return ctrl;
  }

  private static void set( DialogController dlg, String path, String text ) {
    Model model = dlg.getModel();
    int slash = path.indexOf( '/' );
    Controller ctrl = (slash < 0) ? null : dlg.getController( ControllerBuilder.NAMESPACE.getQName( path.substring( 0, slash ) ) );
    if (ctrl != null) {
      model = ControllerBuilder.modelOf( ctrl );
      path = path.substring( slash + 1 );
    }
    ControllerBuilder.setValue( model, path, text );
  }

  private void print( StringBuilder out ) {
    DialogController dlg = current();
    if (dlg == null) {
      out.append( "no dialog open\n" );
      return;
    }
    out.append( "== " ).append( dlg.getTitle() ).append( " (" ).append( dlg.getDialogID().getName() ).append( ")\n" );
    out.append( "model " ).append( ControllerBuilder.describe( dlg.getModel() ) ).append( '\n' );
    dlg.getControllerBuilder().print( out );
    for (String message : dlg.takeMessages()) {
      out.append( "message " ).append( message ).append( '\n' );
    }
    DialogController.Box box = dlg.getBox();
    if (box != null) {
      out.append( box.kind ).append( ' ' ).append( box.title ).append( ": " ).append( box.text );
      for (int i = 0; i < BUTTONS.length; i++) {
        if (box.buttons[i] != null) out.append( " [" ).append( ANSWERS.get( i ) ).append( "] " ).append( box.buttons[i] );
      }
      out.append( '\n' );
    }
  }
}
