package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.Cfg;

import java.net.InetAddress;
import java.util.Hashtable;

/**
 * Model class to store static information about a model railway UnknownDevice
 */
public class UnknownDevice extends RailDevice {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/railway.xsd");
  public static final QName ID_LASTMSG = NAMESPACE.getQName("lastMsg");

  public UnknownDevice(Key id) {
    super(id, RailwayFactory.UNKNOWNDEVICE_TYPE, null, null, null);
  }

  public UnknownDevice(Key key, Object[] attrNames, Hashtable<QName,Object> attValues, ChildList children) {
    super( key, RailwayFactory.UNKNOWNDEVICE_TYPE, attrNames, attValues, children );
  }

  /**
   * Creates a new SequenceModel
   *
   * @param id         File architecture key, null for memory models
   * @param type       the complex type fitting to this model instance
   * @param attrNames  an array containing all attribute names, used by this model, may be null
   * @param attValues  attribute values, may be null
   * @param children   this instance's children, may be null
   */
  protected UnknownDevice(Key id, ComplexType type, Object[] attrNames, Hashtable<QName, Object> attValues,
      ChildList children) {
    super( id, type, attrNames, attValues, children );
  }

  public String getLastMsg() {
    return (String) get(ID_LASTMSG);
  }

  public void setLastMsg(String lastMsg) {
    set(ID_LASTMSG, lastMsg);
  }

  /**
   * Passes the QName as the model key, then stores the network address and the reported device
   * type.
   */
  public UnknownDevice(QName id, InetAddress address, String deviceType) {
    this(id);
    setAddress(new RailDeviceAddress(address));
    setDeviceType(deviceType);
  }

  /**
   * Always stores the raw message first. Only text before the first colon becomes the name:
   * "abc:xyz" sets the name abc. A message with no colon, or one that starts with a colon, leaves
   * the name unchanged. A null msg throws NullPointerException.
   */
  public void receivedMsg(String msg) {
    setLastMsg(msg);
    int pos = msg.indexOf(":");
    if (pos > 0) {
      setName(NAMESPACE.getQName(msg.substring(0, pos)));
    }
  }

  /**
   * Ignores the content of cfg and only marks the configuration as valid.
   */
  @Override
  public void updateConfig(Cfg cfg) {
    configValid = true;
  }
}
