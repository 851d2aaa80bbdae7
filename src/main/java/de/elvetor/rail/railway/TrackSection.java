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

/**
 * Model class to store static information about a model railway TrackSection
 */
public class TrackSection extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/railway.xsd");
  public static final QName ID_ANSCHLUESSE = NAMESPACE.getQName("anschluesse");
  public static final QName ID_NAME = NAMESPACE.getQName("name");
  public static final QName ID_TRACKPART = NAMESPACE.getQName("trackPart");
  /**
   * Typed view of the trackPart children of this section. It is returned as is by getTrackParts.
   */
  private final Collection<TrackPart> trackParts =
      new ModelCollection<>(ID_TRACKPART, this);
  /**
   * Typed view of the anschluesse children. It is returned as is by getAnschluesses.
   */
  private final Collection<ConnectorPosition> anschluesses =
      new ModelCollection<>(ID_ANSCHLUESSE, this);

  public TrackSection() {
    super(null, RailwayFactory.TRACKSECTION_TYPE, null, null, null);
  }

  public TrackSection(Key key, Object[] attrNames, Hashtable<QName,Object> attValues, ChildList children) {
    super( key, RailwayFactory.TRACKSECTION_TYPE, attrNames, attValues, children );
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
  protected TrackSection(Key id, ComplexType type, Object[] attrNames, Hashtable<QName, Object> attValues,
      ChildList children) {
    super( id, type, attrNames, attValues, children );
  }

  /**
   * Unlike TrackPart, the section name is stored as a String, not a QName.
   */
  public String getName() {
    return (String) get(ID_NAME);
  }

  public void setName(String name) {
    set(ID_NAME, name);
  }

  /**
   * Looks up a single trackPart child by its key. The result is cast to TrackPart, so a child of
   * another class here throws ClassCastException.
   */
  public TrackPart getTrackPart(Key key) {
    return (TrackPart)get(ID_TRACKPART, key);
  }

  public void addTrackPart(TrackPart trackPart) {
    add(ID_TRACKPART, trackPart);
  }

  public void removeTrackPart(TrackPart trackPart) {
    remove(ID_TRACKPART, trackPart);
  }

  public ModelIterator<TrackPart> trackPartIter() {
    return iterator(ID_TRACKPART, null);
  }

  public int trackPartCount() {
    return childCount(ID_TRACKPART);
  }

  public Collection<TrackPart> getTrackParts() {
    return trackParts;
  }

  /**
   * Looks up a single anschluesse child by key. The result is cast to ConnectorPosition.
   */
  public ConnectorPosition getAnschluesse(Key key) {
    return (ConnectorPosition)get(ID_ANSCHLUESSE, key);
  }

  public void addAnschluesse(ConnectorPosition anschluesse) {
    add(ID_ANSCHLUESSE, anschluesse);
  }

  public void removeAnschluesse(ConnectorPosition anschluesse) {
    remove(ID_ANSCHLUESSE, anschluesse);
  }

  public ModelIterator<ConnectorPosition> anschluesseIter() {
    return iterator(ID_ANSCHLUESSE, null);
  }

  public int anschluesseCount() {
    return childCount(ID_ANSCHLUESSE);
  }


  public Collection<ConnectorPosition> getAnschluesses() {
    return anschluesses;
  }

}
