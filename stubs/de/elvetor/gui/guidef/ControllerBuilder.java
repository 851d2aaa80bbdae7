package de.elvetor.gui.guidef;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.gui.controller.base.ListController;
import de.elvetor.gui.controller.base.ModuleController;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.gui.controller.base.MutableControllerGroup;
import de.elvetor.gui.controller.base.NodeController;
import de.elvetor.gui.controller.base.TableController;
import de.elvetor.models.binding.Selection;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.Type;
import de.elvetor.models.types.simple.Binary;
import de.elvetor.models.types.simple.QNameType;
import de.elvetor.models.types.simple.SimpleType;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the outside GUI framework's controller builder: builds a dialog's controllers
 * from its view (format: see ViewReader), loads modules into module controllers, binds the
 * view's groups to the model at their path and prints the controllers for the console.
 */
public class ControllerBuilder {

  /**
   * The namespace of dialog, controller and button IDs.
   */
  public static final Namespace NAMESPACE = Namespace.getInstance( "de.elvetor.gui" );

  private final DialogController dlgCtrl;
  private final ModuleGroup rootGroup = new ModuleGroup();
  private Element rootView;
  private final Map<Element, ModuleGroup> groups = new HashMap<>();
  private final List<Element> boundGroups = new ArrayList<>();

  public ControllerBuilder( DialogController dlgCtrl ) {
    this.dlgCtrl = dlgCtrl;
  }

  /**
   * Builds the dialog's controllers from its view; the view's top level shows the model.
   */
  public void build( Element view, Model model ) throws ReflectiveOperationException {
    rootView = view;
    groups.put( view, rootGroup );
    rootGroup.setModel( model );
    build( view, rootGroup );
  }

  private void build( Element view, ModuleGroup group ) throws ReflectiveOperationException {
    group.setDialogController( dlgCtrl );
    for (Element elem : elements( view )) {
      QName id = NAMESPACE.getQName( elem.getAttribute( "id" ) );
      Ctrl ctrl;
      switch (elem.getTagName()) {
        case "group":
          ModuleGroup child = newGroup( elem.getAttribute( "class" ) );
          groups.put( elem, child );
          boundGroups.add( elem );
          child.setModel( modelAt( group.getModel(), elem.getAttribute( "path" ) ) );
          build( elem, child );
          continue;
        case "table":
          ctrl = new Table( id, group, elem );
          break;
        case "list":
          ctrl = new RowList( id, group, elem );
          break;
        case "button":
          ctrl = new Button( id, group, (GuiOperation) newInstance( elem.getAttribute( "operation" ) ) );
          break;
        case "node":
          ctrl = new ViewNode( id, group );
          break;
        case "module":
          ctrl = new Module( id, group );
          break;
        default:
          throw new IllegalArgumentException( "Unknown view element " + elem.getTagName() );
      }
      group.addController( id, ctrl );
      dlgCtrl.controllers().put( id, ctrl );
    }
  }

  /**
   * Loads the module view moduleID into the target and binds it to the model at path from the
   * selected row of dataSource (from dataSource's group model if it has no rows).
   */
  public void loadModule( ModuleController target, QName moduleID, Controller dataSource, String path ) throws Exception {
    Module module = (Module) target;
    Element view = ViewReader.read( moduleID );
    if (module.view != null) {
      unregister( module.view );
    }
    ModuleGroup group = newGroup( view.getAttribute( "class" ) );
    groups.put( view, group );
    build( view, group );
    module.moduleID = moduleID;
    module.view = view;
    module.loaded = group;
    Model source = (dataSource instanceof Rows) ? ((Rows) dataSource).getSelectedRow( 0 ) : modelOf( dataSource );
    group.setModel( modelAt( source, path ) );
  }

  private void unregister( Element view ) {
    for (Element elem : elements( view )) {
      dlgCtrl.controllers().remove( NAMESPACE.getQName( elem.getAttribute( "id" ) ) );
      boundGroups.remove( elem );
      unregister( elem );
    }
  }

  /**
   * Binds each group of the view again to the model at its path.
   */
  public void refresh() {
    for (Element elem : new ArrayList<>( boundGroups )) {
      ModuleGroup group = groups.get( elem );
      Model model = modelAt( groups.get( (Element) elem.getParentNode() ).getModel(), elem.getAttribute( "path" ) );
      if (model != group.getModel()) {
        group.setModel( model );
      }
    }
  }

  private static ModuleGroup newGroup( String className ) throws ReflectiveOperationException {
    return className.isEmpty() ? new ModuleGroup() : (ModuleGroup) newInstance( className );
  }

  private static Object newInstance( String className ) throws ReflectiveOperationException {
    return Class.forName( className ).getConstructor().newInstance();
  }

  private static List<Element> elements( Element parent ) {
    List<Element> result = new ArrayList<>();
    for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (node instanceof Element) result.add( (Element) node );
    }
    return result;
  }

  //---------------- printing

  /**
   * Prints the controllers in view order: tables and lists with numbered rows ('>' marks the
   * selected ones), buttons, loaded modules, group models and hidden nodes. A selected row that is
   * no longer shown (its model was removed) leaves the selection first, as in a renderer.
   */
  public void print( StringBuilder out ) {
    for (Controller ctrl : new ArrayList<>( dlgCtrl.controllers().values() )) {
      if ((ctrl instanceof Rows) && (((Rows) ctrl).getSelectedRow( 0 ) != null) && !((Rows) ctrl).rows().contains( ((Rows) ctrl).getSelectedRow( 0 ) )) {
        ((Rows) ctrl).selectRow( null );
      }
    }
    print( rootView, "", out );
  }

  private void print( Element view, String indent, StringBuilder out ) {
    for (Element elem : elements( view )) {
      if (elem.getTagName().equals( "group" )) {
        out.append( indent ).append( "group " ).append( elem.getAttribute( "id" ) ).append( ": " )
            .append( describe( groups.get( elem ).getModel() ) ).append( '\n' );
        print( elem, indent + "  ", out );
      }
      else {
        Ctrl ctrl = (Ctrl) dlgCtrl.getController( NAMESPACE.getQName( elem.getAttribute( "id" ) ) );
        if (ctrl != null) ctrl.print( indent, out );
      }
    }
  }

  /**
   * @return the type's name and the attributes that have a value
   */
  public static String describe( Model model ) {
    if (model == null) return "-";
    StringBuilder out = new StringBuilder( (model.type() == null) ? model.getClass().getSimpleName() : model.type().name().getName() );
    appendAttributes( model, model.type(), out );
    if (model instanceof SequenceModel) {
      appendAttributes( model, ((SequenceModel) model).transientType(), out );
    }
    return out.toString();
  }

  private static void appendAttributes( Model model, ComplexType type, StringBuilder out ) {
    if (type == null) return;
    for (int i = 0; i < type.attributeCount(); i++) {
      QName name = type.getAttributeName( i );
      Object value = model.get( name );
      if ((value != null) && !(value instanceof Binary)) {
        out.append( ' ' ).append( name.getName() ).append( '=' ).append( value );
      }
    }
  }

  //---------------- model paths

  /**
   * @return the models reached from model by relation local names separated by "/" ("*": all
   *         children); an empty path or "." is the model itself
   */
  public static List<Model> rows( Model model, String path ) {
    List<Model> result = new ArrayList<>();
    if (model == null) return result;
    result.add( model );
    if (path.isEmpty() || path.equals( "." )) return result;
    for (String step : path.split( "/" )) {
      List<Model> next = new ArrayList<>();
      for (Model parent : result) {
        QName relationID = relationID( parent, step );
        if ((relationID != null) || step.equals( "*" )) {
          for (Model child : parent.iterator( relationID, null )) next.add( child );
        }
      }
      result = next;
    }
    return result;
  }

  private static Model modelAt( Model model, String path ) {
    List<Model> models = rows( model, path );
    return models.isEmpty() ? null : models.get( 0 );
  }

  /**
   * @return the model a controller shows: a table's or list's selected row, a loaded module's or
   *         other controller's group model
   */
  public static Model modelOf( Controller ctrl ) {
    if (ctrl instanceof Rows) return ((Rows) ctrl).getSelectedRow( 0 );
    if (ctrl instanceof Module) return (((Module) ctrl).loaded == null) ? null : ((Module) ctrl).loaded.getModel();
    return ((ModuleGroup) ctrl.getControllerGroup()).getModel();
  }

  /**
   * @return the value at path: relation local names to the first child, then an attribute's local
   *         name; null when unset
   */
  public static Object value( Model model, String path ) {
    int slash = path.lastIndexOf( '/' );
    if (slash >= 0) {
      model = modelAt( model, path.substring( 0, slash ) );
    }
    QName attr = (model == null) ? null : attributeID( model, path.substring( slash + 1 ) );
    return (attr == null) ? null : model.get( attr );
  }

  /**
   * Sets the attribute at path from text, converted by the attribute's type; a QName value gets
   * the namespace of the old value, else of the model's type. No text sets null.
   */
  public static void setValue( Model model, String path, String text ) {
    int slash = path.lastIndexOf( '/' );
    if (slash >= 0) {
      model = modelAt( model, path.substring( 0, slash ) );
    }
    String name = path.substring( slash + 1 );
    QName attr = (model == null) ? null : attributeID( model, name );
    if (attr == null) {
      throw new IllegalArgumentException( ((model == null) ? "no model for " : "no attribute ") + path );
    }
    Type type = attributeType( model, attr );
    Object value = text;
    if ((text != null) && (type instanceof QNameType)) {
      Object old = model.get( attr );
      value = ((old instanceof QName) ? ((QName) old).getNamespace() : model.type().name().getNamespace()).getQName( text );
    }
    else if ((text != null) && (type instanceof SimpleType)) {
      value = ((SimpleType) type).parse( text );
    }
    model.set( attr, value );
  }

  private static List<ComplexType> types( Model model ) {
    List<ComplexType> result = new ArrayList<>();
    if (model.type() != null) result.add( model.type() );
    if ((model instanceof SequenceModel) && (((SequenceModel) model).transientType() != null)) {
      result.add( ((SequenceModel) model).transientType() );
    }
    return result;
  }

  private static QName attributeID( Model model, String localName ) {
    for (ComplexType type : types( model )) {
      for (int i = 0; i < type.attributeCount(); i++) {
        if (type.getAttributeName( i ).getName().equals( localName )) return type.getAttributeName( i );
      }
    }
    return null;
  }

  private static Type attributeType( Model model, QName attr ) {
    for (ComplexType type : types( model )) {
      int index = type.indexOfAttribute( attr );
      if (index >= 0) return type.getAttributeType( index );
    }
    return null;
  }

  private static QName relationID( Model model, String localName ) {
    for (ComplexType type : types( model )) {
      for (ComplexType.Relation relation : type.relations()) {
        if (relation.name.getName().equals( localName )) return relation.name;
      }
    }
    return null;
  }

  //---------------- controllers

  /**
   * A controller of the dialog in a group.
   */
  abstract static class Ctrl implements Controller {
    final QName id;
    final ModuleGroup group;

    Ctrl( QName id, ModuleGroup group ) {
      this.id = id;
      this.group = group;
    }

    @Override
    public MutableControllerGroup getControllerGroup() {
      return group;
    }

    @Override
    public DialogController getDialogController() {
      return group.getDialogController();
    }

    abstract void print( String indent, StringBuilder out );
  }

  /**
   * Rows reached by the view's path from the group's model, with the view's columns.
   */
  abstract static class Rows extends Ctrl {
    private final String kind;
    private final String path;
    private final String[] columns;
    private final Selection selection = new Selection();
    private final Rows source;

    Rows( String kind, QName id, ModuleGroup group, Element view ) {
      super( id, group );
      this.kind = kind;
      this.path = view.getAttribute( "path" );
      this.columns = view.getAttribute( "columns" ).trim().split( "\\s+" );
      this.source = view.getAttribute( "source" ).isEmpty() ? null : (Rows) getDialogController().getController( NAMESPACE.getQName( view.getAttribute( "source" ) ) );
      if (source != null) {
        source.getSelection().addListener( ( sender, eventID, src, modelID, oldValue, newValue ) -> selectRow( null ) );
      }
    }

    List<Model> rows() {
      return ControllerBuilder.rows( (source == null) ? group.getModel() : source.getSelectedRow( 0 ), path );
    }

    public Selection getSelection() {
      return selection;
    }

    public void selectRow( Object rowModel ) {
      selection.select( (Model) rowModel );
    }

    public Model getSelectedRow( int index ) {
      return (index < selection.selectedValueCount()) ? selection.getSelectedValue( index ) : null;
    }

    @Override
    void print( String indent, StringBuilder out ) {
      out.append( indent ).append( kind ).append( ' ' ).append( id.getName() ).append( ": " )
          .append( columns[0].isEmpty() ? "all attributes" : String.join( " | ", columns ) ).append( '\n' );
      List<Model> rows = rows();
      for (int i = 0; i < rows.size(); i++) {
        Model row = rows.get( i );
        boolean selected = false;
        for (int s = 0; s < selection.selectedValueCount(); s++) {
          selected |= (selection.getSelectedValue( s ) == row);
        }
        out.append( indent ).append( selected ? "> " : "  " ).append( i + 1 ).append( ':' );
        for (int c = 0; c < columns.length; c++) {
          Object value = columns[c].isEmpty() ? describe( row ) : value( row, columns[c] );
          out.append( (c == 0) ? " " : " | " ).append( (value == null) ? "-" : value );
        }
        out.append( '\n' );
      }
    }
  }

  static class Table extends Rows implements TableController {
    Table( QName id, ModuleGroup group, Element view ) {
      super( "table", id, group, view );
    }
  }

  static class RowList extends Rows implements ListController {
    RowList( QName id, ModuleGroup group, Element view ) {
      super( "list", id, group, view );
    }
  }

  /**
   * A button; pressing it runs its operation with the group's model as data context.
   */
  static class Button extends Ctrl {
    private final GuiOperation operation;

    Button( QName id, ModuleGroup group, GuiOperation operation ) {
      super( id, group );
      this.operation = operation;
    }

    void press() throws Exception {
      getDialogController().execute( operation, id, this, group.getModel() );
    }

    @Override
    void print( String indent, StringBuilder out ) {
      out.append( indent ).append( "button " ).append( id.getName() ).append( '\n' );
    }
  }

  static class ViewNode extends Ctrl implements NodeController {
    private final View view = new View();

    ViewNode( QName id, ModuleGroup group ) {
      super( id, group );
    }

    @Override
    public View getView() {
      return view;
    }

    @Override
    void print( String indent, StringBuilder out ) {
      if (!view.isVisible()) out.append( indent ).append( "node " ).append( id.getName() ).append( ": hidden\n" );
    }
  }

  class Module extends Ctrl implements ModuleController {
    private QName moduleID;
    private Element view;
    private ModuleGroup loaded;

    Module( QName id, ModuleGroup group ) {
      super( id, group );
    }

    @Override
    public void setModel( Model model ) {
      if (loaded != null) loaded.setModel( model );
    }

    @Override
    void print( String indent, StringBuilder out ) {
      out.append( indent ).append( "module " ).append( id.getName() ).append( ": " );
      if (loaded == null) {
        out.append( "-\n" );
      }
      else {
        out.append( moduleID.getName() ).append( ' ' ).append( describe( loaded.getModel() ) ).append( '\n' );
        ControllerBuilder.this.print( view, indent + "  ", out );
      }
    }
  }
}
