/*
 * Immutable carrier passed into and back out of the create_config dialog. The same class serves as
 * request and as result: in the request, the result-only fields are null.
 */
package de.elvetor.rail.client.createConfig;

import de.elvetor.qnames.QName;
import de.elvetor.service.base.AbstractParameterList;

import java.net.InetAddress;

/**
 * Parameters and result of the create_config dialog: the device address and the catalog file,
 * and as result also the id typed for the new config and the id of the selected product.
 */
public class CreateConfigParamList extends AbstractParameterList {

  private final QName enumCfgID;
  private final InetAddress ipAddress;
  private final QName relationName;
  private final String catalogPath;

  /**
   * Request form: enumCfgID and relationName stay null until the dialog builds its result.
   */
  public CreateConfigParamList( InetAddress ipAddress, String catalogPath ) {
    this( null, ipAddress, null, catalogPath );
  }

  /**
   * @param enumCfgID    id typed for the new config
   * @param relationName id of the selected catalog product, null if none is selected
   */
  public CreateConfigParamList( QName enumCfgID, InetAddress ipAddress, QName relationName, String catalogPath ) {
    // All four fields are final, so a result is a new list built with the typed id and the
    // selected product.
    this.enumCfgID = enumCfgID;
    this.ipAddress = ipAddress;
    this.relationName = relationName;
    this.catalogPath = catalogPath;
  }

  public QName getEnumCfgID() {
    return enumCfgID;
  }

  public InetAddress getIPAddress() {
    return ipAddress;
  }

  public QName getRelationName() {
    return relationName;
  }

  public String getCatalogPath() {
    return catalogPath;
  }
}
