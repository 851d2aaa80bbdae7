/*
 * Represents a command that assigns a text value to a variable, addressed by an id and a varID, as
 * a tree model whose stored attributes go through the generic get and set of SequenceModel. On top
 * of these it offers three computed transient attributes: its position in the parent, a readable
 * command text and a combined variable path. transientGet and transientSet look the requested
 * attribute up by index in a lazily built transient type, answer their own three names and hand
 * every other index to the superclass.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.complex.DefaultComplexType;
import de.elvetor.models.types.simple.IntegerType;
import de.elvetor.models.types.simple.QNameType;
import de.elvetor.models.types.simple.StringType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

public class SetCharCmd extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("pi-rail-v1");

  //----------------------------------------------------------------------------
  // attributes
  public static final QName ID_ID = NAMESPACE.getQName("id");
  public static final QName ID_VALUE = NAMESPACE.getQName("value");
  public static final QName ID_VARID = NAMESPACE.getQName("varID");


  /**
   * Uses the factory's SETCHARCMD_TYPE with no key and no preset attributes or children.
   */
  public SetCharCmd() {
    super(null, PiRailFactory.SETCHARCMD_TYPE, null, null, null);
  }

  public SetCharCmd(Key key, Object[] attributeNames, Hashtable anyAttribs, ChildList childNames) {
    super(key, PiRailFactory.SETCHARCMD_TYPE, attributeNames, anyAttribs, childNames);
  }

  protected SetCharCmd(Key key, ComplexType type, Object[] attributeNames, Hashtable anyAttribs, ChildList childNames) {
    super(key, type, attributeNames, anyAttribs, childNames);
  }

  /**
   * Getter for id attribute of SetCharCmd model
   * @return Id attribute
   */
  public QName getId() {
    // The cast fails with ClassCastException if something other than a QName was stored under id.
    return (QName) get(ID_ID);
  }

  /**
   * Setter for attribute id of SetCharCmd model
   * @param id New value for attribute id
   */
  public void setId( QName id ) {
    set( ID_ID, id );
  }

  /**
   * Getter for varID attribute of SetCharCmd model
   * @return VarID attribute
   */
  public QName getVarID() {
    return (QName) get(ID_VARID);
  }

  /**
   * Setter for attribute varID of SetCharCmd model
   * @param varID New value for attribute varID
   */
  public void setVarID( QName varID ) {
    set( ID_VARID, varID );
  }

  /**
   * Getter for value attribute of SetCharCmd model
   * @return Value attribute
   */
  public String getValue() {
    return (String) get(ID_VALUE);
  }

  /**
   * Setter for attribute value of SetCharCmd model
   * @param value New value for attribute value
   */
  public void setValue( String value ) {
    set( ID_VALUE, value );
  }

  //----- model specific functions -----------------------------------------------

  //--- transient attributes ---

  public static final QName ID_INDEX = NAMESPACE.getQName("index");
  public static final QName ID_COMMAND = NAMESPACE.getQName("command");
  public static final QName ID_VAR_PATH = NAMESPACE.getQName("varPath");

  /**
   * Created on the first transientType call and then shared by every instance, since it is static.
   */
  public static ComplexType TRANSIENT_TYPE;

  /**
   * Convenience constructor: the char becomes a one-character string, e.g. 'A' gives value "A";
   * varID stays unset.
   */
  public SetCharCmd(QName id, char value) {
    this();
    setId(id);
    setValue(""+value);
  }

  protected void initTransient() {
    super.initTransient();
  }

  public ComplexType transientType() {
    if (TRANSIENT_TYPE == null) {
      // Chains the superclass transient type so inherited transient attributes stay resolvable
      // through the same index lookup.
      DefaultComplexType transientType = new DefaultComplexType(NAMESPACE.getQName("SetCharCmd_Transient"), SetCharCmd.class.getName(), 0, super.transientType());
      TRANSIENT_TYPE = transientType;

      transientType.addAttributeType(ID_INDEX, IntegerType.getDefInt());
      transientType.addAttributeType(ID_COMMAND, StringType.getDefString());
      transientType.addAttributeType(ID_VAR_PATH, QNameType.getQName());
    }
    return TRANSIENT_TYPE;
  }

  public Object transientGet(int transientIndex) {
    QName attributeName = transientType().getAttributeName(transientIndex);
    // Identity comparison works because the type holds the very QName constants registered in
    // transientType.
    if (attributeName == ID_INDEX) {
      return getIndex();
    } else if (attributeName == ID_COMMAND) {
      return getCommand();
    } else if (attributeName == ID_VAR_PATH) {
      QName id = getId();
      QName varID = getVarID();
      if ((id!=null) && (varID!=null)) {
        // Builds the path in id's namespace, e.g. id loco1 and varID speed give loco1.speed; null
        // when either part is missing.
        return id.getNamespace().getQName(id.getName() + "." + varID.getName());
      } else {
        return null;
      }
    } else {
      return super.transientGet(transientIndex);
    }
  }

  /**
   * With id and varID set this yields e.g. Var 'loco1.speed' = 'x', and a null value is printed as
   * null; otherwise a fixed placeholder text is returned.
   */
  private String getCommand() {
    QName id = getId();
    QName varID = getVarID();
    String value = getValue();
    if ((id!=null) && (varID!=null)) {
      return "Var '" + id.getName() + "." + varID.getName() + "' = '" + value + "'";
    } else {
      return "nicht definiert";
    }
  }

  private int getIndex() {
    Model parent = getParent(false);
    if (parent != null) {
      // Position among the parent's children, asked with null as the first argument; -1 when the
      // command has no parent.
      return parent.indexOfChild(null, this);
    } else {
      return -1;
    }
  }

  public void transientSet(int transientIndex, Object value) {
    QName attributeName = transientType().getAttributeName(transientIndex);
    if (attributeName == ID_INDEX) {
      // index and command are derived from other attributes, so writing them throws.
      throw new RuntimeException("Transient field 'index' is readonly!");
    } else if (attributeName == ID_COMMAND) {
      throw new RuntimeException("Transient field 'command' is readonly!");
    } else if (attributeName == ID_VAR_PATH) {
      if (value == null) {
        setId(null);
        setVarID(null);
      } else {
        // A value that is not a QName ends in ClassCastException.
        QName qNameValue = (QName) value;
        Namespace ns = qNameValue.getNamespace();
        String path = qNameValue.getName();
        // Splits at the last dot: a.b.c gives id a.b and varID c, while a. gives a varID with an
        // empty name. A path without a dot or starting with one (pos -1 or 0) clears both.
        int pos = path.lastIndexOf(".");
        if (pos > 0) {
          setId(ns.getQName(path.substring(0, pos)));
          setVarID(ns.getQName(path.substring(pos+1)));
        } else {
          setVarID(null);
          setId(null);
        }
      }
    } else {
      super.transientSet(transientIndex, value);
    }
  }

}
