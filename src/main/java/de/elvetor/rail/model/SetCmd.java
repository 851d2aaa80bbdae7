/*
 * Models a command that sets a parameter, optionally one variable inside it, to either a
 * one-character value or an integer. An empty value means integer mode, as isIntValue shows. That
 * mode decides both the text getCommand builds and which of the owner's parameters getVarListIter
 * offers. getVarPath joins id and varID into one "id.varID" QName, and setVarPath splits such a
 * name back into the two fields.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.AttributeFilter;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.ModelIteratorChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.string.Helper;

import java.util.Hashtable;

public class SetCmd extends Command {

  public final static Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/pi-rail.xsd" );
  public final static QName ID_ID =  NAMESPACE.getQName( "id" );
  public final static QName ID_INTVAL =  NAMESPACE.getQName( "intVal" );
  public final static QName ID_VALUE =  NAMESPACE.getQName( "value" );
  public final static QName ID_VARID =  NAMESPACE.getQName( "varID" );

  public SetCmd() {
    super( null, PiRailFactory.SETCMD_TYPE, null, null, null );
  }

  public SetCmd(Key key, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super( key, PiRailFactory.SETCMD_TYPE, attributeNames, anyAttribs, childNames );
  }

  protected SetCmd(Key key, ComplexType type, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super( key, type, attributeNames, anyAttribs, childNames );
  }

  public QName getId() {
    return (QName) get( ID_ID );
  }

  public void setId( QName id) {
    set( ID_ID, id );
  }

  public QName getVarID() {
    return (QName) get( ID_VARID );
  }

  public void setVarID( QName varID) {
    set( ID_VARID, varID );
  }

  public String getValue() {
    return (String) get( ID_VALUE );
  }

  public void setValue( String value) {
    set( ID_VALUE, value );
  }

  public Integer getIntVal() {
    return (Integer) get( ID_INTVAL );
  }

  public void setIntVal( Integer intVal) {
    set( ID_INTVAL, intVal );
  }

  /**
   * Shared static filters that keep only params whose Param.ID_TYPE equals charVal or intVal.
   */
  private static AttributeFilter charTypeFilter = new AttributeFilter( Param.ID_TYPE, true, ValueType.charVal );
  private static AttributeFilter intTypeFilter = new AttributeFilter( Param.ID_TYPE, true, ValueType.intVal );

  /**
   * Seeds the mode. intVal gets a null value and integer 0; any other type gets the "-"
   * placeholder and a null integer, so isIntValue is false.
   */
  public SetCmd( ValueType valueType ) {
    this();

    if (valueType == ValueType.intVal) {
      setValue( null );
      setIntVal( 0 );
    } else {
      setValue( "-" );
      setIntVal( null );
    }
  }

  public SetCmd( QName id, String value, Integer intValue ) {
    this();
    setId( id );
    // Keeps at most one character: "ab" is stored as "a", and null or empty is stored as null,
    // which switches to integer mode.
    if (Helper.isNullOrEmpty( value )) {
      setValue( null );
    } else if (value.length() > 1) {
      setValue( value.substring( 0, 1 ) );
    } else {
      setValue( value );
    }
    setIntVal( intValue );
  }

  public SetCmd( QName id, QName varID, String value, Integer intValue ) {
    // Goes through the three-argument constructor first, so value trimming applies here too.
    this( id, value, intValue );
    setVarID( varID );
  }

  @Override
  public boolean isContentAllowed() {
    return false;
  }

  @Override
  protected String getCommand() {
    QName id = getId();
    QName varID = getVarID();
    // Without an id, a placeholder text is shown instead of a half-built expression.
    if (id == null) {
      return "param[???] = ???";
    }
    StringBuilder builder = new StringBuilder( "param[" );
    builder.append( id.getName() );
    if (varID != null) {
      builder.append( "." ).append( varID.getName() );
    }
    builder.append( "] = " );
    String value = getValue();
    // A non-empty value wins over intVal. For id speed and varID max, value null and intVal null
    // give "param[speed.max] = 0", while value "x" gives "param[speed.max] = 'x'".
    if (Helper.isNullOrEmpty( value )) {
      Integer intVal = getIntVal();
      if (intVal == null) {
        builder.append( 0 );
      } else {
        builder.append( intVal );
      }
    } else {
      builder.append( "'" ).append( value ).append( "'" );
    }
    return builder.toString();
  }

  @Override
  protected QName getVarPath() {
    QName id = getId();
    QName varID = getVarID();
    if ((id != null) && (varID != null) ) {
      // The joined name keeps the id's namespace; varID contributes only its local name.
      return id.getNamespace().getQName( id.getName() + "." + varID.getName() );
    } else {
      return null;
    }
  }

  @Override
  protected void setVarPath( QName value ) {
    if (value == null) {
      setId( null );
      setVarID( null );
    } else {
      Namespace ns = value.getNamespace();
      String path = value.getName();
      // Splits at the last dot: "a.b.c" gives id "a.b" and varID "c". A name without a dot, or
      // with the dot first (pos 0), clears both fields.
      int pos = path.lastIndexOf( "." );
      if (pos > 0) {
        setId( ns.getQName( path.substring( 0, pos ) ) );
        setVarID( ns.getQName( path.substring( pos+1 ) ) );
      } else {
        setVarID( null );
        setId( null );
      }
    }
  }

  @Override
  protected ModelIterator getVarListIter() {
    Action action = getOwner();
    if (action != null) {
      ItemConn itemConn = action.getItemConn();
      if (itemConn != null) {
        // Offers only params matching the current mode, so switching between value and intVal
        // changes the choices.
        if (isIntValue()) {
          return itemConn.iterator( ItemConn.ID_PARAM, intTypeFilter );
        } else {
          return itemConn.iterator( ItemConn.ID_PARAM, charTypeFilter );
        }
      }
    }
    // Empty iterator when there is no owning action or ItemConn.
    return ModelIteratorChildList.EMPTY_ITER;
  }

  public boolean isIntValue(){
    return Helper.isNullOrEmpty( getValue() );
  }

}
