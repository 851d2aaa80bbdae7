/*
 * Models a track panel in the track namespace: a QName id plus a list of panelRow children. It
 * exposes two derived values as transient attributes: the row count and the length of the widest
 * row. fireEvent recomputes and announces both values whenever the panelRow relation changes, and
 * transientGet supplies them on request, so listeners see the grid size follow edits to the rows.
 * checkID validates a proposed panel name, and getTrackCfg reaches the enclosing configuration
 * through the parent link.
 */
package de.elvetor.rail.track;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.ModelList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.complex.DefaultComplexType;
import de.elvetor.models.types.simple.IntegerType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.string.Helper;
import de.elvetor.system.base.SystemManager;

import java.util.Hashtable;
import java.util.List;

public class PanelCfg extends SequenceModel {

  public static final Namespace      NAMESPACE   = Namespace
      .getInstance( "http://res.pirail.org/pi-rail-track.xsd" );
  public static final QName ID_ID       = NAMESPACE.getQName( "id" );
  public static final QName ID_PANELROW = NAMESPACE.getQName( "panelRow" );

  /**
   * List built over this panel's panelRow relation, created once per instance and returned by
   * getPanelRowList.
   */
  private final List<PanelRow> panelRowList = new ModelList( ID_PANELROW, this );

  public PanelCfg( Key id ) {
    super( id, PiRailTrackFactory.PANELCFG_TYPE, null, null, null );
  }

  public PanelCfg( Key key, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames ) {
    super( key, PiRailTrackFactory.PANELCFG_TYPE, attributeNames, anyAttribs, childNames );
  }

  protected PanelCfg( Key key, ComplexType type, Object[] attributeNames, Hashtable<QName, Object> anyAttribs,
      ChildList childNames ) {
    super( key, type, attributeNames, anyAttribs, childNames );
  }

  public QName getId() {
    return (QName) get( ID_ID );
  }

  public PanelRow getPanelRow( Key panelRowID ) {
    return (PanelRow) get( ID_PANELROW, panelRowID );
  }

  public void addPanelRow( PanelRow panelRow ) {
    add( ID_PANELROW, panelRow );
  }

  public void removePanelRow( PanelRow panelRow ) {
    remove( ID_PANELROW, panelRow );
  }

  public ModelIterator<PanelRow> panelRowIter() {
    return iterator( ID_PANELROW, null );
  }

  public int panelRowCount() {
    return childCount( ID_PANELROW );
  }

  public List<PanelRow> getPanelRowList() {
    return panelRowList;
  }

  /**
   * These identifiers must stay above the static block. Java runs static initializers in text
   * order, and if they came later the block would register null identifiers.
   */
  public static final QName ID_PANEL_ROW_COUNT = NAMESPACE.getQName( "panelRowCount" );
  public static final QName ID_PANEL_COL_COUNT = NAMESPACE.getQName( "panelColCount" );
  public static final ComplexType TRANSIENT_TYPE;

  static {
    // Describes only the derived attributes. Its last argument is 0, as for the factory's types
    // that have no key, and transientType returns this type.
    DefaultComplexType dummyCT = new DefaultComplexType( NAMESPACE.getQName( "PanelCfg_Transient" ), PanelCfg.class
        .getName(), 0 );
    TRANSIENT_TYPE = dummyCT;
    // The attributes are added in the order that transientGet uses: index 0 answers with the row
    // count and index 1 with the column count.
    dummyCT.addAttributeType( ID_PANEL_ROW_COUNT, IntegerType.getDefInt() );
    dummyCT.addAttributeType( ID_PANEL_COL_COUNT, IntegerType.getDefInt() );
  }

  /**
   * Takes the largest length of any row's cols value and returns 0 when there are no rows. For
   * example, rows of length 3 and 5 give 5.
   */
  public int panelColCount() {
    int colCount = 0;
    for (PanelRow panelRow : panelRowIter()) {
      int rowLen = panelRow.getCols().length();
      if (rowLen > colCount) {
        colCount = rowLen;
      }
    }
    return colCount;
  }

  @Override
  protected void initTransient() {
    super.initTransient();
  }

  @Override
  public ComplexType transientType() {
    return TRANSIENT_TYPE;
  }

  @Override
  public Object transientGet( int transientIndex ) {
    if (transientIndex == 0) {
      return panelRowCount();
    } else if (transientIndex == 1) {
      return panelColCount();
    } else {
      return super.transientGet( transientIndex );
    }
  }

  @Override
  protected void fireEvent( int eventID, Object source, QName elementID, Object oldValue, Object newValue ) {
    super.fireEvent( eventID, source, elementID, oldValue, newValue );

    if (elementID == ID_PANELROW) {
      fireDataChanged( ID_PANEL_COL_COUNT, null, panelColCount() );
      fireDataChanged( ID_PANEL_ROW_COUNT, null, panelRowCount() );
    }
  }

  /**
   * Uses the same rules as MeasureCfg.checkID: 1 to 25 characters from ASCII digits, letters, '_'
   * or '-'. It returns null when the name is valid and an error text otherwise.
   */
  public static String checkID( String id ) {
    if (Helper.isNullOrEmpty( id )) {
      return "Eine Gleisplanname muss mindestens 1 Zeichen lang sein!";
    } else if (id.length() > 25) {
      return "Ein Gleisplanname darf maximal 25 Zeichen lang sein";
    }

    for (int i = 0; i < id.length(); i++) {
      char ch = id.charAt( i );
      boolean ok = ((ch >= '0') && (ch <= '9')) || ((ch >= 'A') && (ch <= 'Z')) || ((ch >= 'a') && (ch <= 'z'));
      ok |= (ch == '_') || (ch == '-');
      if (!ok) {
        return SystemManager.getInstance().getLocalizedMessage( "invalidCharName", null, null );
      }
    }
    return null;
  }

  /**
   * TRACKCFG_TYPE holds at most one panelCfg, so a panel placed there has its TrackCfg as parent.
   * Any other parent type makes the cast throw ClassCastException, and a null parent is returned
   * as null.
   */
  public TrackCfg getTrackCfg() {
    return (TrackCfg) getParent( false );
  }

  @Override
  public String toString() {
    return "PanelCfg " + getId();
  }
}
