/*
 * Builds a model type with one string attribute and an optional catalog relation. It exposes the
 * typed id and a setter for the catalog; the dialog's bindings work on this type.
 */
package de.elvetor.rail.client.uiModels;

import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.complex.DefaultComplexType;
import de.elvetor.models.types.simple.StringType;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.railway.ModelRailwayCatalog;
import de.elvetor.rail.railway.RailwayFactory;

/**
 * Model of the create_config dialog: the name typed for the new config and the catalog whose
 * products are offered.
 */
public class AddConfigUI extends SequenceModel {

  /**
   * Same namespace name as the other client UI models, so their ids share it.
   */
  public static final Namespace NAMESPACE = Namespace.getInstance( "pi-rail-client" );
  public static final QName ID_ID = NAMESPACE.getQName( "id" );
  public static final QName ID_MODELRAILWAYCATALOG = NAMESPACE.getQName( "modelRailwayCatalog" );

  public static final DefaultComplexType TYPE = new DefaultComplexType( NAMESPACE.getQName( "addConfigUI" ), AddConfigUI.class.getName(), 0 );
  static {
    // The static block runs once when the class loads, before any instance uses TYPE.
    TYPE.addAttributeType( ID_ID, StringType.getDefString() );
    // Zero to one catalog: the model is valid before setModelRailwayCatalog is called.
    TYPE.addRelation( ID_MODELRAILWAYCATALOG, RailwayFactory.MODELRAILWAYCATALOG_TYPE, 0, 1 );
  }

  public AddConfigUI() {
    super( null, TYPE, null, null, null );
  }

  /**
   * @return the name typed for the new config, null if none
   */
  public String getId() {
    // The attribute is typed as a string, so the cast holds.
    return (String) get( ID_ID );
  }

  public void setModelRailwayCatalog( ModelRailwayCatalog modelRailwayCatalog ) {
    setChild( ID_MODELRAILWAYCATALOG, modelRailwayCatalog );
  }
}
