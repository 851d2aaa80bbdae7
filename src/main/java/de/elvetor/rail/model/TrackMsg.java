package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.string.Helper;
import de.elvetor.system.base.SystemManager;

import java.util.Hashtable;

/**
 * Action shown under the glossary name "balise"; carries a command string and a command distance.
 */
public class TrackMsg extends Action {

	public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");
	public static final QName ID_CMD = NAMESPACE.getQName("cmd");
	public static final QName ID_CMDDIST = NAMESPACE.getQName("cmdDist");

	public TrackMsg(Key id) {
		super(id, PiRailFactory.TRACKMSG_TYPE, null, null, null);
	}

	/**
	 * ComplexType constructor
	 *
	 * @param key             Key of model
	 * @param attributeNames  names of attributes (may be null)
	 * @param anyAttribs      attributes w/o declaration (may be null)
	 * @param childNames      names of children (may be null)
	 */
	public TrackMsg(Key key, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
		super(key, PiRailFactory.TRACKMSG_TYPE, attributeNames, anyAttribs, childNames);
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
	protected TrackMsg(Key key, ComplexType type, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
		super(key, type, attributeNames, anyAttribs, childNames);
	}

	public String getCmd() {
		return (String) get(ID_CMD);
	}

	public void setCmd(String cmd) {
		set(ID_CMD, cmd);
	}

	public Integer getCmdDist() {
		return (Integer) get(ID_CMDDIST);
	}

	public void setCmdDist(Integer cmdDist) {
		set(ID_CMDDIST, cmdDist);
	}

	/**
	 * Has no text content, only attributes and children.
	 */
	@Override
	public boolean isContentAllowed() {
		return false;
	}

	/**
	 * Returns the first character of cmd, or a space when cmd is null or empty, so callers always
	 * get a char. For example, "S5" gives 'S'.
	 */
	public char getCmdChar() {
		String cmd = getCmd();
		if (Helper.isNullOrEmpty(cmd)) {
			return ' ';
		} else {
			return cmd.charAt(0);
		}
	}

	/**
	 * Returns 0 when cmdDist is unset.
	 */
	public int getCmdDistInt() {
		Integer cmdDist = getCmdDist();
		if (cmdDist == null) {
			return 0;
		} else {
			return cmdDist;
		}
	}

	/**
	 * Prefers the position ID of the track position for the label, and falls back to the action's
	 * own ID.
	 */
	@Override
	protected String getLabel() {
		TrackPos trackPos = getTrackPos();
		String typeStr = SystemManager.getInstance().getGlossaryString("balise");
		if (trackPos != null) {
			QName posID = trackPos.getPosID();
			if (posID != null) {
				return typeStr + ": " + posID.getName();
			}
		}
		return typeStr + ": " + getId().getName();
	}

	/**
	 * Gives "Pos: undefined" when there is no track position, otherwise text such as "Pos: A01
	 * (3,7)". Unset coordinates print as -1 through getXInt and getYInt.
	 */
	@Override
	protected String getValuesString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("Pos: ");
		TrackPos trackPos = getTrackPos();
		if (trackPos == null) {
			stringBuilder.append("undefined");
		} else {
			QName posID = trackPos.getPosID();
			if (posID == null) {
				stringBuilder.append("null");
			} else {
				stringBuilder.append(posID.getName());
			}
			stringBuilder.append(" (").append(trackPos.getXInt()).append(",").append(trackPos.getYInt()).append(")");
		}
		return stringBuilder.toString();
	}

	@Override
	protected QName getTypeImage() {
		return null;
	}
}
