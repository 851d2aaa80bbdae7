/*
 * Immutable arguments for opening an entry editor. Whether catalogPath is null is what tells the
 * edit case from the add case.
 */
package de.elvetor.rail.client.parameterList;

import de.elvetor.qnames.QName;
import de.elvetor.service.base.AbstractParameterList;

import java.net.InetAddress;

/**
 * Parameters of the dialogs that edit one config entry of a device's Cfg. Without a catalog path
 * the entry is configID in the Cfg relation relationName; with one (coming from CreateConfig)
 * configID is the new entry's id and relationName the id of the catalog product to add.
 */
public class EditConfigParameterList extends AbstractParameterList {

  /**
   * configID and relationName are QNames, so they keep the namespace of the Cfg entry or catalog
   * product.
   */
  private final QName configID;
  private final InetAddress ipAddress;
  private final QName relationName;
  private final String catalogPath;

  /**
   * Edit case: delegates with a null catalog path, so getCatalogPath tells a reader this is not a
   * new entry.
   */
  public EditConfigParameterList( QName configID, InetAddress ipAddress, QName relationName ) {
    this( configID, ipAddress, relationName, null );
  }

  public EditConfigParameterList( QName configID, InetAddress ipAddress, QName relationName, String catalogPath ) {
    this.configID = configID;
    this.ipAddress = ipAddress;
    this.relationName = relationName;
    this.catalogPath = catalogPath;
  }

  public QName getConfigID() {
    return configID;
  }

  public InetAddress getIPAddress() {
    return ipAddress;
  }

  public QName getRelationName() {
    return relationName;
  }

  /**
   * @return the catalog file, or null when an existing entry is edited
   */
  public String getCatalogPath() {
    return catalogPath;
  }
}
