package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Wi-Fi settings: SSID, password, channel, minimum signal level and mode.
 */
public class WifiCfg extends SequenceModel {

	public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");
	public static final QName ID_CH = NAMESPACE.getQName("ch");
	public static final QName ID_MINDB = NAMESPACE.getQName("minDB");
	public static final QName ID_MODE = NAMESPACE.getQName("mode");
	public static final QName ID_PASS = NAMESPACE.getQName("pass");
	public static final QName ID_SSID = NAMESPACE.getQName("ssid");

	public WifiCfg() {
		super(null, PiRailFactory.WIFICFG_TYPE, null, null, null);
	}

	/**
	 * ComplexType constructor
	 *
	 * @param key             Key of model
	 * @param attributeNames  names of attributes (may be null)
	 * @param anyAttribs      attributes w/o declaration (may be null)
	 * @param childNames      names of children (may be null)
	 */
	public WifiCfg(Key key, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
		super(key, PiRailFactory.WIFICFG_TYPE, attributeNames, anyAttribs, childNames);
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
	protected WifiCfg(Key key, ComplexType type, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
		super(key, type, attributeNames, anyAttribs, childNames);
	}

	public String getSsid() {
		return (String) get(ID_SSID);
	}

	public void setSsid(String ssid) {
		set(ID_SSID, ssid);
	}

	public String getPass() {
		return (String) get(ID_PASS);
	}

	public void setPass(String pass) {
		set(ID_PASS, pass);
	}

	public Integer getMinDB() {
		return (Integer) get(ID_MINDB);
	}

	public void setMinDB(Integer minDB) {
		set(ID_MINDB, minDB);
	}

	public Integer getCh() {
		return (Integer) get(ID_CH);
	}

	public void setCh(Integer ch) {
		set(ID_CH, ch);
	}

	/**
	 * The mode is stored as a string and mapped back with Enum.valueOf, which matches constant
	 * names. This works only because each constant's name equals its value. An unknown stored
	 * string throws IllegalArgumentException.
	 */
	public WifiMode getMode() {
		Object value = get(ID_MODE);
		if (value == null) {
			return null;
		} else {
			return WifiMode.valueOf(value.toString());
		}
	}

	/**
	 * Stores the value string from toString, which getMode reads back; null clears the attribute.
	 */
	public void setMode(WifiMode mode) {
		if (mode == null) {
			set(ID_MODE, null);
		} else {
			set(ID_MODE, mode.toString());
		}
	}

	@Override
	public boolean isContentAllowed() {
		return false;
	}

	/**
	 * Returns -100 when minDB is unset.
	 */
	public int getMinDBInt() {
		Integer minDB = getMinDB();
		if (minDB == null) {
			return -100;
		} else {
			return minDB;
		}
	}

}
