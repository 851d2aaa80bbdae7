/*
 * Holds a track position as a model node that allows no content: an optional position ID, a panel
 * reference with x, y and rotation, and a distance. Each getter reads the attribute stored under
 * its QName and each setter writes it, so the Integer getters return null when a value is unset,
 * while the Int variants map that to a default. The convenience constructors build an unkeyed
 * instance through the no-argument constructor and then set attributes. checkPosID validates a
 * candidate position ID string and returns an error message or null.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.system.base.SystemManager;

import java.util.Hashtable;

public class TrackPos extends SequenceModel {

	public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");
	public static final QName ID_DIST = NAMESPACE.getQName("dist");
	public static final QName ID_PANELID = NAMESPACE.getQName("panelID");
	public static final QName ID_POSID = NAMESPACE.getQName("posID");
	public static final QName ID_ROT = NAMESPACE.getQName("rot");
	public static final QName ID_X = NAMESPACE.getQName("x");
	public static final QName ID_Y = NAMESPACE.getQName("y");

	public TrackPos() {
		super(null, PiRailFactory.TRACKPOS_TYPE, null, null, null);
	}

	/**
	 * ComplexType constructor
	 *
	 * @param key             Key of model
	 * @param attributeNames  names of attributes (may be null)
	 * @param anyAttribs      attributes w/o declaration (may be null)
	 * @param childNames      names of children (may be null)
	 */
	public TrackPos(Key key, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
		super(key, PiRailFactory.TRACKPOS_TYPE, attributeNames, anyAttribs, childNames);
	}

	/**
	 * Constructor for derived types
	 *
	 * @param key             Key of model
	 * @param type            type of this instance
	 * @param attributeNames  names of attributes (may be null)
	 * @param anyAttribs      attributes w/o declaration (may be null)
	 * @param childNames      names of children (may be null)
	 */
	protected TrackPos(Key key, ComplexType type, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
		super(key, type, attributeNames, anyAttribs, childNames);
	}

	public QName getPanelID() {
		return (QName) get(ID_PANELID);
	}

	public void setPanelID(QName panelID) {
		set(ID_PANELID, panelID);
	}

	public Integer getX() {
		return (Integer) get(ID_X);
	}

	public void setX(Integer x) {
		set(ID_X, x);
	}

	public Integer getY() {
		return (Integer) get(ID_Y);
	}

	public void setY(Integer y) {
		set(ID_Y, y);
	}

	public Integer getRot() {
		return (Integer) get(ID_ROT);
	}

	public void setRot(Integer rot) {
		set(ID_ROT, rot);
	}

	public QName getPosID() {
		return (QName) get(ID_POSID);
	}

	public void setPosID(QName posID) {
		set(ID_POSID, posID);
	}

	public Integer getDist() {
		return (Integer) get(ID_DIST);
	}

	public void setDist(Integer dist) {
		set(ID_DIST, dist);
	}

	/**
	 * Delegates to the no-argument constructor so the TRACKPOS type is in place before the
	 * position ID attribute is written.
	 */
	public TrackPos(QName posID) {
		this();
		this.setPosID(posID);
	}

	/**
	 * The int coordinates are autoboxed into the Integer setters, so a position built here never
	 * reports a null x or y.
	 */
	public TrackPos(QName panelID, int x, int y) {
		this();
		this.setPanelID(panelID);
		this.setX(x);
		this.setY(y);
	}

	@Override
	public boolean isContentAllowed() {
		return false;
	}

	/**
	 * Returns -1 for an unset x so that 0 stays a real coordinate; TrackMsg's value string prints
	 * this sentinel directly.
	 */
	public int getXInt() {
		Integer posX = getX();
		if (posX == null) {
			return -1;
		} else {
			return posX;
		}
	}

	public int getYInt() {
		Integer posY = getY();
		if (posY == null) {
			return -1;
		} else {
			return posY;
		}
	}

	/**
	 * An unset distance counts as 0, unlike the -1 sentinel used for the coordinates.
	 */
	public int getDistInt() {
		Integer dist = getDist();
		if (dist == null) {
			return 0;
		} else {
			return dist;
		}
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder("TrackPos ");
		QName posID = getPosID();
		if (posID != null) {
			builder.append(posID.getName()).append(" ");
		}
		builder.append("(").append(getX()).append(",").append(getY()).append(")@");
		QName panelID = getPanelID();
		if (panelID != null) {
			builder.append(panelID.getName());
		}
		return builder.toString();
	}

	/**
	 * Returns null only when the value is exactly three characters, each from 0-9, A-Z, a-z, '+'
	 * or '-'. A null value or wrong length yields the fixed message, and the first bad character
	 * stops the scan and yields the localized message, so "ab!" fails on the '!'.
	 */
	public static String checkPosID(String value) {
		if ((value == null) || (value.length() != 3)) {
			return "Eine Positions-ID muss exakt 3 Zeichen lang sein!";
		} else {
			for (int i = 0; i < value.length(); i++) {
				char ch = value.charAt(i);
				boolean ok = ((ch >= '0') && (ch <= '9')) ||
						((ch >= 'A') && (ch <= 'Z')) ||
						((ch >= 'a') && (ch <= 'z')) ||
						(ch == '+') || (ch == '-');
				if (!ok) {
					return SystemManager.getInstance().getLocalizedMessage("invalidCharPosID", null, null);
				}
			}
		}
		return null;
	}
}
