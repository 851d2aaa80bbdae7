/*
 * Model node for an extension entry. The plain values id, name and type are read through get with
 * one argument. The localName and product children are keyed lists with lookup by key, add,
 * remove, iteration and a count, and extCfg is a single child. Each keyed list also has a
 * ModelCollection view, built with this node and the same child name that the add and remove
 * methods use. The Key constructor starts a new entry, and the other constructors serve callers
 * that supply attribute and child lists.
 */
package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelCollection;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.ExtCfg;
import de.elvetor.rail.model.PortMode;

import java.util.Collection;
import java.util.Hashtable;

public class Extension extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/railway.xsd" );

  public static final QName ID_EXTCFG = NAMESPACE.getQName("extCfg");
  public static final QName ID_ID = NAMESPACE.getQName("id");
  public static final QName ID_LOCALNAME = NAMESPACE.getQName("localName");
  public static final QName ID_NAME = NAMESPACE.getQName("name");
  public static final QName ID_PRODUCT = NAMESPACE.getQName("product");
  public static final QName ID_TYPE = NAMESPACE.getQName("type");

  public Extension(Key id) {
    super(id, RailwayFactory.EXTENSION_TYPE, null, null,null);
  }

  public Extension(Key key, Object[] attributeNames, Hashtable<QName,Object> anyAttribs, ChildList childNames) {
    super(key, RailwayFactory.EXTENSION_TYPE, attributeNames, anyAttribs, childNames);
  }

  protected Extension(Key key, ComplexType type, Object[] attributeNames, Hashtable<QName,Object> anyAttribs, ChildList childNames) {
    super(key, type, attributeNames, anyAttribs, childNames);
  }

  /**
   * The id is only read here, as a QName; this class has no setter for it.
   */
  public QName getId() {
    return (QName) get(ID_ID);
  }

  public String getName() {
    return (String) get(ID_NAME);
  }

  public void setName(String name) {
    set(ID_NAME, name);
  }

  /**
   * Here type holds a PortMode value, not the ProductType that Product uses for the same name.
   */
  public PortMode getType() {
    return (PortMode) get(ID_TYPE);
  }

  public void setType(PortMode type) {
    set(ID_TYPE, type);
  }

  /**
   * Looks up a single localName child by its key rather than by position.
   */
  public LocalName getLocalName(Key localNameID ) {
    return (LocalName) get(ID_LOCALNAME, localNameID);
  }

  public void addLocalName(LocalName localName) {
    add(ID_LOCALNAME, localName);
  }

  public void removeLocalName(LocalName localName) {
    remove(ID_LOCALNAME, localName);
  }

  public ModelIterator<LocalName> localNameIter() {
    return iterator(ID_LOCALNAME, null);
  }

  public int localNameCount() {
    return childCount(ID_LOCALNAME);
  }

  /**
   * Field initializers run after the super constructor returns, so this view exists before any
   * caller can reach getLocalNames.
   */
  private final Collection<LocalName> localNames = new ModelCollection<LocalName>( ID_LOCALNAME, this);

  public Collection<LocalName> getLocalNames() {
    return this.localNames;
  }

  /**
   * extCfg is a single child, so the getter passes no key and the setter goes through setChild
   * rather than add.
   */
  public ExtCfg getExtCfg() {
    return (ExtCfg) get(ID_EXTCFG, null);
  }

  public void setExtCfg(ExtCfg extCfg) {
    setChild(ID_EXTCFG, extCfg);
  }

  public Product getProduct(Key productID ) {
    return (Product) get(ID_PRODUCT, productID);
  }

  public void addProduct(Product product) {
    add(ID_PRODUCT, product);
  }

  public void removeProduct(Product product) {
    remove(ID_PRODUCT, product);
  }

  public ModelIterator<Product> productIter() {
    return iterator(ID_PRODUCT, null);
  }

  public int productCount() {
    return childCount(ID_PRODUCT);
  }

  /**
   * View over the product children under ID_PRODUCT, the same name that addProduct and
   * removeProduct use.
   */
  private final Collection<Product> products = new ModelCollection<Product>( ID_PRODUCT, this);

  public Collection<Product> getProducts() {
    return this.products;
  }

}
