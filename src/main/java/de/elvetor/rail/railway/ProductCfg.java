/*
 * Holds one config template of a catalog product as a keyed model node: a QName id as key, a
 * relation name that picks the device config list to copy into, and at most one EnumCfg child. The
 * attribute and child names below are the ones RailwayFactory declares for this type, and the
 * getters read values back by those names.
 */
package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.EnumCfg;

import java.util.Hashtable;

/**
 * Config template of a catalog product: an EnumCfg that is copied into a device Cfg, into the
 * relation named by relationName (Cfg.ID_FNCFG, ID_TOCFG or ID_SICFG).
 */
public class ProductCfg extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/railway.xsd" );

  public static final QName ID_ENUMCFG = NAMESPACE.getQName( "enumCfg" );
  public static final QName ID_ID = NAMESPACE.getQName( "id" );
  public static final QName ID_RELATIONNAME = NAMESPACE.getQName( "relationName" );

  /**
   * Builds an empty node of the factory's productCfg type, keyed by id, with no attributes or
   * children.
   */
  public ProductCfg( Key id ) {
    super( id, RailwayFactory.PRODUCTCFG_TYPE, null, null, null );
  }

  public ProductCfg( Key key, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames ) {
    super( key, RailwayFactory.PRODUCTCFG_TYPE, attributeNames, anyAttribs, childNames );
  }

  protected ProductCfg( Key key, ComplexType type, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames ) {
    super( key, type, attributeNames, anyAttribs, childNames );
  }

  /**
   * The base id of a config made from this template.
   */
  public QName getId() {
    // The cast relies on the factory typing this attribute as a QName; a value of another class
    // would throw ClassCastException.
    return (QName) get( ID_ID );
  }

  /**
   * Compared by identity with the Cfg relation names, so in a catalog file it is written in the
   * device namespace (http://res.pirail.org/pi-rail.xsd).
   */
  public QName getRelationName() {
    return (QName) get( ID_RELATIONNAME );
  }

  public EnumCfg getEnumCfg() {
    // May be null, because the factory allows zero or one EnumCfg child.
    return (EnumCfg) get( ID_ENUMCFG, null );
  }
}
