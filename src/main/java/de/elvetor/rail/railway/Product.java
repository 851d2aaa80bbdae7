/*
 * Model node for a catalog product. It holds id, name and type values, keyed lists of LocalName
 * and ProductCfg children, and a single ItemConn child. On top of the stored data it adds a
 * transient displayName attribute. transientType builds, once per class, a type that extends the
 * inherited transient type by that attribute, and transientGet computes its value on each read
 * from the current system locale. The value is the local name for the locale's language, or else
 * the name part of the product id.
 */
package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelCollection;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.tree.SimpleKey;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.complex.DefaultComplexType;
import de.elvetor.models.types.simple.StringType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.ItemConn;
import de.elvetor.rail.model.PiRailFactory;
import de.elvetor.system.base.SystemManager;

import java.util.Collection;
import java.util.Hashtable;

public class Product extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/railway.xsd" );

  public static final QName ID_ID = NAMESPACE.getQName("id");
  public static final QName ID_ITEMCONN = NAMESPACE.getQName("itemConn");
  public static final QName ID_LOCALNAME = NAMESPACE.getQName("localName");
  public static final QName ID_NAME = NAMESPACE.getQName("name");
  public static final QName ID_PRODUCTCFG = NAMESPACE.getQName("productCfg");
  public static final QName ID_TYPE = NAMESPACE.getQName("type");

  public Product(Key id) {
    super(id, RailwayFactory.PRODUCT_TYPE, null, null,null);
  }

  public Product(Key key, Object[] attributeNames, Hashtable<QName,Object> anyAttribs, ChildList childNames) {
    super(key, RailwayFactory.PRODUCT_TYPE, attributeNames, anyAttribs, childNames);
  }

  protected Product(Key key, ComplexType type, Object[] attributeNames, Hashtable<QName,Object> anyAttribs, ChildList childNames) {
    super(key, type, attributeNames, anyAttribs, childNames);
  }

  /**
   * The name part of this id is the fallback display name in transientGet.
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

  public ProductType getType() {
    return (ProductType) get(ID_TYPE);
  }

  public void setType(ProductType type) {
    set(ID_TYPE, type);
  }

  /**
   * transientGet calls this with a SimpleKey built from a language code, so local names are found
   * under such keys.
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

  private final Collection<LocalName> localNames = new ModelCollection<LocalName>( ID_LOCALNAME, this);

  public Collection<LocalName> getLocalNames() {
    return this.localNames;
  }

  /**
   * ItemConn is a single child, so no key is passed and the setter uses setChild.
   */
  public ItemConn getItemConn() {
    return (ItemConn) get(ID_ITEMCONN, null);
  }

  public void setItemConn(ItemConn itemConn) {
    setChild(ID_ITEMCONN, itemConn);
  }

  /**
   * Looks up one ProductCfg child by key. productCfgIter and getProductCfgs reach all of them.
   */
  public ProductCfg getProductCfg(Key productCfgID ) {
    return (ProductCfg) get(ID_PRODUCTCFG, productCfgID);
  }

  public void addProductCfg(ProductCfg productCfg) {
    add(ID_PRODUCTCFG, productCfg);
  }

  public void removeProductCfg(ProductCfg productCfg) {
    remove(ID_PRODUCTCFG, productCfg);
  }

  public ModelIterator<ProductCfg> productCfgIter() {
    return iterator(ID_PRODUCTCFG, null);
  }

  public int productCfgCount() {
    return childCount(ID_PRODUCTCFG);
  }

  private final Collection<ProductCfg> productCfgs = new ModelCollection<ProductCfg>( ID_PRODUCTCFG, this);

  public Collection<ProductCfg> getProductCfgs() {
    return this.productCfgs;
  }

  //--- Transient access ------------------------------------

  public static final QName PRODUCT_BLOCK = PiRailFactory.NAMESPACE.getQName("Block");
  /**
   * Shared by every Product and filled on the first transientType call. It stays null until then.
   */
  public static ComplexType TRANSIENT_TYPE;
  /**
   * Name of the computed attribute. transientGet compares attribute names against this exact
   * object with ==.
   */
  public static final QName ID_DISPLAYNAME = NAMESPACE.getQName("displayName");

  @Override
  public ComplexType transientType() {
    // created lazily on top of the inherited transient type
    if (TRANSIENT_TYPE == null) {
      // Built on super.transientType(), so any attribute other than displayName is still answered
      // by the inherited transientGet.
      DefaultComplexType type = new DefaultComplexType( NAMESPACE.getQName( "Product_Transient" ), RailDevice.class.getName(), 0, super.transientType() );
      // Once this is set, later calls reuse the object and never add the attribute again.
      TRANSIENT_TYPE = type;
      type.addAttributeType( ID_DISPLAYNAME, StringType.getDefString() );
    }
    return TRANSIENT_TYPE;
  }

  @Override
  public Object transientGet( int transientIndex ) {
    // Maps the index back to a name through the same cached type.
    QName attributeName = transientType().getAttributeName( transientIndex );
    if (attributeName == ID_DISPLAYNAME) {
      // Read on each call, so a locale change shows up on the next read without rebuilding the
      // type.
      String language = SystemManager.getInstance().getLocale().getLanguage();
      // With locale de_DE the language is "de", so the LocalName stored under key "de" is the one
      // used.
      SimpleKey localeKey = new SimpleKey( language );
      LocalName localName = getLocalName( localeKey );
      // With no local name for that language the name of the product id is returned.
      if (localName == null) {
        // getId() must not be null here, or this line throws NullPointerException.
        return getId().getName();
      } else {
        return localName.getName();
      }
    } else {
      // Any other index goes to the inherited lookup.
      return super.transientGet( transientIndex );
    }
  }

}
