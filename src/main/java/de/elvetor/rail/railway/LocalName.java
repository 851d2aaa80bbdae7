/*
 * Model node holding one translated name: a locale string and the name text for that locale. Only
 * the name has a setter here, and the locale is read-only.
 */
package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

public class LocalName extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/railway.xsd" );

  public static final QName ID_LOCALE = NAMESPACE.getQName("locale");
  public static final QName ID_NAME = NAMESPACE.getQName("name");

  /**
   * The key is what Product.getLocalName and Extension.getLocalName look the entry up by.
   * Product.transientGet builds that key from a language code.
   */
  public LocalName(Key id) {
    super(id, RailwayFactory.LOCALNAME_TYPE, null, null,null);
  }

  public LocalName(Key key, Object[] attributeNames, Hashtable<QName,Object> anyAttribs, ChildList childNames) {
    super(key, RailwayFactory.LOCALNAME_TYPE, attributeNames, anyAttribs, childNames);
  }

  protected LocalName(Key key, ComplexType type, Object[] attributeNames, Hashtable<QName,Object> anyAttribs, ChildList childNames) {
    super(key, type, attributeNames, anyAttribs, childNames);
  }

  public String getLocale() {
    return (String) get(ID_LOCALE);
  }

  public String getName() {
    return (String) get(ID_NAME);
  }

  public void setName(String name) {
    set(ID_NAME, name);
  }

}
