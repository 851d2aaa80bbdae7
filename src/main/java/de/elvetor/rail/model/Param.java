/*
 * Holds one parameter, keyed by id, with a value type, a one-char value string and an integer
 * value. The char form is written through the char constructor or setValue and read back with
 * getChar. intVal is a separate attribute, and nothing in this class keeps it in step with the
 * char value.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * A parameter of an item connection or motor mode, keyed by id: its value type and a char or int
 * value. Also used as an entry (name and char) of the command choice lists in Command.
 */
public class Param extends SequenceModel {

  public final static Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/pi-rail.xsd" );
  public final static QName ID_ID =  NAMESPACE.getQName( "id" );
  public final static QName ID_INTVAL =  NAMESPACE.getQName( "intVal" );
  /**
   * ID_VALUE is registered with PiRailFactory.CHAR, the string type of length one, so setValue
   * takes one-character strings.
   */
  public final static QName ID_TYPE =  NAMESPACE.getQName( "type" );
  public final static QName ID_VALUE =  NAMESPACE.getQName( "value" );

  public Param(Key id) {
    super( id, PiRailFactory.PARAM_TYPE, null, null, null );
  }

  public Param(Key key, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super( key, PiRailFactory.PARAM_TYPE, attributeNames, anyAttribs, childNames );
  }

  protected Param(Key key, ComplexType type, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super( key, type, attributeNames, anyAttribs, childNames );
  }

  /**
   * The char is stored as a one-character value string.
   */
  public Param( QName id, char value ) {
    this( id );
    // For example, 'F' is stored as the string "F", and getChar turns that back into 'F'.
    setValue( "" + value );
  }

  public QName getId() {
    return (QName) get( ID_ID );
  }

  public ValueType getType() {
    // In PARAM_TYPE, type is declared as an EnumType over ValueType.
    return (ValueType) get( ID_TYPE );
  }

  public void setType( ValueType type) {
    set( ID_TYPE, type );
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
   * First character of value, or char 0 when value is unset or empty.
   */
  public char getChar() {
    String value = getValue();
    if ((value == null) || (value.length() == 0)) {
      // The check runs before charAt, which would throw on an empty string.
      return 0;
    }
    return value.charAt( 0 );
  }
}
