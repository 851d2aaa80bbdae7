/*
 * Stores the edited entry as a pair (relation, id) rather than the entry itself, and resolves it
 * against the current Cfg on every read. So the entry is found again after setCfg replaces the
 * Cfg. getEnumCfg and getMsgCfg narrow that lookup by type, and the transient relations enumCfg
 * and msgCfg expose it to bindings as zero or one child. Each fill method builds a fresh
 * StringTable from an IoCfg and replaces the matching list, so calling one again rebuilds rather
 * than appends.
 */
package de.elvetor.rail.client.uiModels;

import de.elvetor.gui.guidef.KeyAndValue;
import de.elvetor.gui.guidef.StringTable;
import de.elvetor.models.tree.Filter;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.ModelIteratorCollection;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.complex.DefaultComplexType;
import de.elvetor.models.types.simple.QNameType;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.Action;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.model.EnumCfg;
import de.elvetor.rail.model.IoCfg;
import de.elvetor.rail.model.ItemConn;
import de.elvetor.rail.model.MsgCfg;
import de.elvetor.rail.model.OutPin;
import de.elvetor.rail.model.Param;
import de.elvetor.rail.model.PiRailFactory;

import java.util.Collections;

/**
 * Model of the dialogs editing one entry of a device's Cfg (edit_enumcfg, edit_msgcfg): the Cfg
 * once loaded, which entry is edited (its relation in the Cfg and its id) and the choice lists the
 * detail modules offer, filled from the device's IoCfg: output pins, variables ("id.param") and
 * ports (item connections). The edited entry is reachable as transient relation enumCfg or msgCfg.
 */
public class EditConfigUI extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance( "pi-rail-client" );
  public static final QName ID_RELATIONNAME = NAMESPACE.getQName( "relationName" );
  public static final QName ID_CONFIGID = NAMESPACE.getQName( "configID" );
  /**
   * The Cfg's root element name, so that the Cfg is written as cfg.xml.
   */
  public static final QName ID_CFG = PiRailFactory.ID_CFG;
  /**
   * The three choice lists are optional children; they stay absent until the matching fill method
   * runs.
   */
  public static final QName ID_PINLIST = NAMESPACE.getQName( "pinList" );
  public static final QName ID_VARLIST = NAMESPACE.getQName( "varList" );
  public static final QName ID_PORTLIST = NAMESPACE.getQName( "portList" );

  public static final DefaultComplexType TYPE = new DefaultComplexType( NAMESPACE.getQName( "editConfigUI" ), EditConfigUI.class.getName(), 0 );
  static {
    // Stored as QName attributes so they can be set before the Cfg is loaded.
    TYPE.addAttributeType( ID_RELATIONNAME, QNameType.getInstance() );
    TYPE.addAttributeType( ID_CONFIGID, QNameType.getInstance() );
    TYPE.addRelation( ID_CFG, PiRailFactory.CFG_TYPE, 0, 1 );
    TYPE.addRelation( ID_PINLIST, StringTable.TYPE, 0, 1 );
    TYPE.addRelation( ID_VARLIST, StringTable.TYPE, 0, 1 );
    TYPE.addRelation( ID_PORTLIST, StringTable.TYPE, 0, 1 );
  }

  /**
   * @param relationName relation of the edited entry in the Cfg (e.g. Cfg.ID_FNCFG), null while
   *                     it is not known yet
   * @param configID     id of the edited entry
   */
  public EditConfigUI( QName relationName, QName configID ) {
    super( null, TYPE, null, null, null );
    // Sets both attributes right after the type is in place; null values are allowed here.
    setEditedConfig( relationName, configID );
  }

  public QName getRelationName() {
    return (QName) get( ID_RELATIONNAME );
  }

  public QName getConfigID() {
    return (QName) get( ID_CONFIGID );
  }

  /**
   * Makes the entry configID in relation relationName of the Cfg the edited one.
   */
  public void setEditedConfig( QName relationName, QName configID ) {
    set( ID_RELATIONNAME, relationName );
    set( ID_CONFIGID, configID );
  }

  public Cfg getCfg() {
    return (Cfg) get( ID_CFG, null );
  }

  public void setCfg( Cfg cfg ) {
    setChild( ID_CFG, cfg );
  }

  /**
   * @return the edited entry if it is an EnumCfg, else null
   */
  public EnumCfg getEnumCfg() {
    // An entry found in the relation but of another type, such as a MsgCfg, gives null.
    Model config = getEditedConfig();
    return (config instanceof EnumCfg) ? (EnumCfg) config : null;
  }

  /**
   * @return the edited entry if it is a MsgCfg, else null
   */
  public MsgCfg getMsgCfg() {
    Model config = getEditedConfig();
    return (config instanceof MsgCfg) ? (MsgCfg) config : null;
  }

  /**
   * The child configID of relation relationName of the Cfg, null if there is none or the Cfg is
   * not loaded yet.
   */
  private Model getEditedConfig() {
    Cfg cfg = getCfg();
    QName relationName = getRelationName();
    QName configID = getConfigID();
    // Any missing part ends the lookup early with null, instead of calling into the Cfg.
    if ((cfg == null) || (relationName == null) || (configID == null)) {
      return null;
    }
    // Looks up the child by relation and id in the Cfg; the result is whatever the Cfg holds at
    // this moment.
    return cfg.get( relationName, configID );
  }

  /**
   * Offers the output pins of all item connections of the IoCfg, for Do steps.
   */
  public void fillPinList( IoCfg ioCfg ) {
    StringTable pinList = new StringTable( ID_PINLIST );
    // Walks each item connection and then its output pins. A pin id found under two connections is
    // offered once, since addEntry skips duplicates.
    for (ItemConn itemConn : ioCfg.itemConnIter()) {
      for (OutPin outPin : itemConn.outPinIter()) {
        addEntry( pinList, outPin.getId() );
      }
    }
    setChild( ID_PINLIST, pinList );
  }

  /**
   * Offers the params of the IoCfg's item connections and of the Cfg's actions as variables
   * "id.param" (id of the item connection or action), for Set steps.
   */
  public void fillVarList( IoCfg ioCfg, Cfg cfg ) {
    StringTable varList = new StringTable( ID_VARLIST );
    // Item connections are read before actions, so an id met twice keeps its first entry.
    for (ItemConn itemConn : ioCfg.itemConnIter()) {
      addVars( varList, itemConn.getId(), itemConn );
    }
    // Without a loaded Cfg, only the IoCfg's item connections are offered.
    if (cfg != null) {
      // Walks all children of the Cfg and keeps only the Action instances; other entries add
      // nothing.
      for (Model child : cfg.iterator( null, null )) {
        if (child instanceof Action) {
          // An action offers the params of its own item connection under the action's id; an
          // action without one is skipped in addVars.
          addVars( varList, ((Action) child).getId(), ((Action) child).getItemConn() );
        }
      }
    }
    setChild( ID_VARLIST, varList );
  }

  /**
   * Offers the item connections of the IoCfg as ports, for message configs.
   */
  public void fillPortList( IoCfg ioCfg ) {
    StringTable portList = new StringTable( ID_PORTLIST );
    for (ItemConn itemConn : ioCfg.itemConnIter()) {
      addEntry( portList, itemConn.getId() );
    }
    setChild( ID_PORTLIST, portList );
  }

  private static void addVars( StringTable varList, QName id, ItemConn itemConn ) {
    if ((id != null) && (itemConn != null)) {
      for (Param param : itemConn.paramIter()) {
        // Example: id led1 and param on give led1.on in led1's namespace, shown as led1.on. The
        // param's own namespace is dropped.
        addEntry( varList, id.getNamespace().getQName( id.getName() + "." + param.getId().getName() ) );
      }
    }
  }

  /**
   * Adds the id once; entries are shown by the id's name.
   */
  private static void addEntry( StringTable list, QName id ) {
    // The lookup uses the full QName, so equal names in different namespaces stay separate
    // entries; null ids are skipped.
    if ((id != null) && (list.getStringEntry( id ) == null)) {
      list.addStringEntry( new KeyAndValue( id, id.getName() ) );
    }
  }

  //--- Transient access ------------------------------------

  public static final QName ID_ENUMCFG = NAMESPACE.getQName( "enumCfg" );
  public static final QName ID_MSGCFG = NAMESPACE.getQName( "msgCfg" );
  /**
   * Built lazily by transientType and shared by all instances.
   */
  public static ComplexType TRANSIENT_TYPE;

  @Override
  public ComplexType transientType() {
    // Built on the first call and reused after; it extends the superclass's transient type with
    // the two entry relations.
    if (TRANSIENT_TYPE == null) {
      DefaultComplexType type = new DefaultComplexType( NAMESPACE.getQName( "EditConfigUI_Transient" ), EditConfigUI.class.getName(), 0, super.transientType() );
      type.addRelation( ID_ENUMCFG, PiRailFactory.ENUMCFG_TYPE, 0, 1 );
      type.addRelation( ID_MSGCFG, PiRailFactory.MSGCFG_TYPE, 0, 1 );
      TRANSIENT_TYPE = type;
    }
    return TRANSIENT_TYPE;
  }

  @Override
  public ModelIterator transientChildIter( QName relationID, Filter filter ) {
    Model config;
    // Compared by reference, so callers must pass these very constants, or the same QName
    // instance.
    if (relationID == ID_ENUMCFG) {
      config = getEnumCfg();
    } else if (relationID == ID_MSGCFG) {
      config = getMsgCfg();
    } else {
      // Any other relation is left to the superclass.
      return super.transientChildIter( relationID, filter );
    }
    // Zero or one element: empty when the entry is missing or of the other type.
    return new ModelIteratorCollection( (config == null) ? Collections.emptyList() : Collections.singletonList( config ), filter );
  }
}
