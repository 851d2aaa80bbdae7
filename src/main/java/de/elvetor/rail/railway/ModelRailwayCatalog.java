/*
 * Catalog node holding a manufacturer string plus keyed lists of Extension and Product children.
 * Each list offers lookup by key, add, remove, iteration, a count and a ModelCollection view tied
 * to the same child name. Extension uses the same qualified name "product" for its own product
 * list, so products can sit directly in the catalog or inside an extension.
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

import java.util.Collection;
import java.util.Hashtable;

public class ModelRailwayCatalog extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/railway.xsd" );

  public static final QName ID_EXTENSION = NAMESPACE.getQName("extension");
  public static final QName ID_MANUFACTURER = NAMESPACE.getQName("manufacturer");
  public static final QName ID_PRODUCT = NAMESPACE.getQName("product");

  /**
   * Creates an empty catalog with no key. Its children are then filled in through addExtension and
   * addProduct.
   */
  public ModelRailwayCatalog() {
    super(null, RailwayFactory.MODELRAILWAYCATALOG_TYPE, null, null, null);
  }

  public ModelRailwayCatalog(Key key, Object[] attributeNames, Hashtable<QName,Object> anyAttribs, ChildList childNames) {
    super(key, RailwayFactory.MODELRAILWAYCATALOG_TYPE, attributeNames, anyAttribs, childNames);
  }

  protected ModelRailwayCatalog(Key key, ComplexType type, Object[] attributeNames, Hashtable<QName,Object> anyAttribs, ChildList childNames) {
    super(key, type, attributeNames, anyAttribs, childNames);
  }

  public String getManufacturer() {
    return (String) get(ID_MANUFACTURER);
  }

  public void setManufacturer(String manufacturer) {
    set(ID_MANUFACTURER, manufacturer);
  }

  /**
   * Looks up one extension by key. extensionIter and getExtensions cover all of them.
   */
  public Extension getExtension(Key extensionID ) {
    return (Extension) get(ID_EXTENSION, extensionID);
  }

  public void addExtension(Extension extension) {
    add(ID_EXTENSION, extension);
  }

  public void removeExtension(Extension extension) {
    remove(ID_EXTENSION, extension);
  }

  public ModelIterator<Extension> extensionIter() {
    return iterator(ID_EXTENSION, null);
  }

  public int extensionCount() {
    return childCount(ID_EXTENSION);
  }

  /**
   * Built during construction, after the super constructor, with the child name that addExtension
   * and removeExtension use.
   */
  private final Collection<Extension> extensions = new ModelCollection<Extension>( ID_EXTENSION, this);

  public Collection<Extension> getExtensions() {
    return this.extensions;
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
   * Same pattern as the extension view, bound to ID_PRODUCT.
   */
  private final Collection<Product> products = new ModelCollection<Product>( ID_PRODUCT, this);

  public Collection<Product> getProducts() {
    return this.products;
  }

}
