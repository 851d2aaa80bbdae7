/*
 * Wraps the CSV node of a data message and gives typed access to its id, its CsvType and its
 * lines, which are kept together as one String. isEmpty lets callers skip a node that holds no
 * real content.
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
 * CSV content of a data message ("csv" child of Data), keyed by id: its type and its lines, one
 * line per line break, columns separated by ';' (see Data.HEADER_MO_DATA).
 */
public class Csv extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");
  public static final QName ID_ID = NAMESPACE.getQName("id");
  public static final QName ID_LINES = NAMESPACE.getQName("lines");
  public static final QName ID_TYPE = NAMESPACE.getQName("type");

  public Csv(Key id) {
    super(id, PiRailFactory.CSV_TYPE, null, null, null);
  }

  public Csv(Key key, Object[] attributeValues, Hashtable<QName, Object> anyAttrib, ChildList childList) {
    super(key, PiRailFactory.CSV_TYPE, attributeValues, anyAttrib, childList);
  }

  protected Csv(Key key, ComplexType type, Object[] attributeValues, Hashtable<QName, Object> anyAttrib, ChildList childList) {
    super(key, type, attributeValues, anyAttrib, childList);
  }

  // Type Safe Methods

  public QName getId() {
    return (QName)get(ID_ID);
  }

  public CsvType getType() {
    return (CsvType)get(ID_TYPE);
  }
  public void setType(CsvType type) {
    set(ID_TYPE, type);
  }

  public String getLines() {
    // All lines come back as one String, and splitting them into lines and columns is left to the
    // caller.
    return (String)get(ID_LINES);
  }
  public void setLines(String lines) {
    set(ID_LINES, lines);
  }

  /**
   * True when there are no lines or they hold only white space.
   */
  public boolean isEmpty() {
    String lines = getLines();
    // The null check comes first, so trim is never called on null. For example, "  \n" trims to
    // length 0 and counts as empty.
    return (lines == null) || (lines.trim().length() == 0);
  }
}
