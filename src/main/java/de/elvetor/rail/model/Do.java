/*
 * Models a step that writes a value to a pin as a Command with pinID and value attributes, no
 * content and no variables. getCommand builds its display text and takes the word for pin from the
 * SystemManager glossary, so the text follows the glossary rather than a fixed word.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.ModelIteratorChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.system.base.SystemManager;

import java.util.Hashtable;

/**
 * Step of a value config that sets a pin to a value.
 */
public class Do extends Command {

  public final static Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/pi-rail.xsd" );
  public final static QName ID_PINID =  NAMESPACE.getQName( "pinID" );
  public final static QName ID_VALUE =  NAMESPACE.getQName( "value" );

  public Do() {
    super( null, PiRailFactory.DO_TYPE, null, null, null );
  }

  public Do(Key key, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super( key, PiRailFactory.DO_TYPE, attributeNames, anyAttribs, childNames );
  }

  protected Do(Key key, ComplexType type, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super( key, type, attributeNames, anyAttribs, childNames );
  }

  public QName getPinID() {
    return (QName) get( ID_PINID );
  }

  public void setPinID( QName pinID) {
    set( ID_PINID, pinID );
  }

  public Integer getValue() {
    // value is an Integer, and a null value means it is unset.
    return (Integer) get( ID_VALUE );
  }

  public void setValue( Integer value) {
    set( ID_VALUE, value );
  }

  @Override
  public boolean isContentAllowed() {
    return false;
  }

  /**
   * For example, pin "a" and value 1 give "pin[a] = 1". Without a pin it gives "pin[?] = ?"; without
   * a value nothing follows "= ".
   */
  @Override
  protected String getCommand() {
    QName pinID = getPinID();
    // The glossary lookup runs on every call and before the null check, so the placeholder text
    // uses the same word.
    String pinStr = SystemManager.getInstance().getGlossaryString( "pin" );
    if (pinID == null) {
      // Without a pin the value is not read, so both parts show ? even when a value is set.
      return pinStr+"[?] = ?";
    }
    Integer value = getValue();
    // A null value becomes an empty string, so the text still ends with "= ". Only the name of the
    // pinID is shown, without its namespace.
    return pinStr + "[" + pinID.getName() + "] = " + (value == null ? "" : value);
  }

  /**
   * The pins to choose from are filled in by the editor, so the list here is empty.
   */
  @Override
  protected ModelIterator getVarListIter() {
    return ModelIteratorChildList.EMPTY_ITER;
  }
}
