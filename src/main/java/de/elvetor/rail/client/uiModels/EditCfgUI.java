/*
 * Holds the device name as a model attribute and the loaded Cfg as an optional child under the
 * Cfg's own element name. The address is kept as a plain field outside the model type.
 */
package de.elvetor.rail.client.uiModels;

import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.complex.DefaultComplexType;
import de.elvetor.models.types.simple.StringType;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.model.PiRailFactory;

import java.net.InetAddress;

/**
 * Model of the edit_cfg dialog: the device's name and address and its Cfg once loaded.
 */
public class EditCfgUI extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance( "pi-rail-client" );
  public static final QName ID_DEVICENAME = NAMESPACE.getQName( "deviceName" );
  /**
   * The Cfg's root element name, so that the Cfg is written as cfg.xml.
   */
  public static final QName ID_CFG = PiRailFactory.ID_CFG;

  public static final DefaultComplexType TYPE = new DefaultComplexType( NAMESPACE.getQName( "editCfgUI" ), EditCfgUI.class.getName(), 0 );
  static {
    TYPE.addAttributeType( ID_DEVICENAME, StringType.getDefString() );
    TYPE.addRelation( ID_CFG, PiRailFactory.CFG_TYPE, 0, 1 );
  }

  /**
   * Not part of TYPE, so bindings cannot see it; the delegate reads it to load the file again.
   */
  private final InetAddress inetAddress;

  public EditCfgUI( String deviceName, InetAddress inetAddress ) {
    super( null, TYPE, null, null, null );
    this.inetAddress = inetAddress;
    set( ID_DEVICENAME, deviceName );
  }

  public InetAddress getInetAddress() {
    return inetAddress;
  }

  public Cfg getCfg() {
    // The default null covers the time before the first successful load.
    return (Cfg) get( ID_CFG, null );
  }

  public void setCfg( Cfg cfg ) {
    // Replacing the child on each load keeps one model object for the dialog.
    setChild( ID_CFG, cfg );
  }
}
