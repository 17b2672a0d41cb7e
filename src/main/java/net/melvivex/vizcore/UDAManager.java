/*
 * Reads node attributes and geometric measurements from the native library and turns its §- and
 * ↕-delimited strings into ordered maps. getUdaProperty() and getObjectProperty() do the parsing.
 * getUDA(), getGeometry() and getProperty() wrap them so callers get an empty map instead of null,
 * and the getNodes() overloads forward attribute searches to the library.
 */
package net.melvivex.vizcore;

import java.util.LinkedHashMap;
import java.util.Map;

import melvivex.VIZWing.ShdCoreLib;

public class UDAManager extends VIZWingManager {

	public UDAManager(VIZCore vizcore) {
		super(vizcore);
	}

	public String[] getUdaPropertyArray()
	{
		// Returns null, not an empty array, when the library reports null or an empty string.
		String key = vizcore.lib.GetUserPropertyKeyAll();
		if(key != null && (!key.isEmpty()) )
		{
			return key.split("§");
		}
		
		return null;
	}
	
	/**
	 * Returns null only for nodeID -1; otherwise it returns a map, which is empty when the node
	 * has no attributes.
	 */
	protected Map getUdaProperty(int nodeID) {

		if(nodeID == -1)
			return null;
	
		Map<String, String> mapProperty = new LinkedHashMap<String, String> ();
		
		String str = vizcore.lib.GetUserProperty(nodeID);

		// 항목은 ↕, 키와 값은 § 로 구분
		if(str != null && (!str.isEmpty()) )
		{
			String[] strSplitTmp = str.split("↕");
			for(int i = 0; i < strSplitTmp.length; i++)
			{
				// String.split drops trailing empty parts, so "Size§" yields just ["Size"] and
				// takes the else branch with an empty value, while "Name§Pipe" stores Name→Pipe. A
				// repeated key keeps its first position but takes the later value.
				String[] strSplitData = strSplitTmp[i].split("§");
				if(strSplitData.length>1) {
					if (strSplitData[1].equals("§")) {
						mapProperty.put(strSplitData[0], "");
					} else {
						mapProperty.put(strSplitData[0], strSplitData[1]);
					}
				}
				else{
					mapProperty.put(strSplitData[0], "");
				}
				
			}
		}
		
		return mapProperty;
	}
	
	/**
	 * The labels come from string resources, so this needs the activity context and returns null
	 * without it. The library string needs at least 14 §-separated fields: 0–2 minimum, 3–5
	 * maximum, 6 volume, 7 area and 11–13 center.
	 */
	protected Map getObjectProperty(int nodeID) {

		if(vizcore.activityContext == null)
			return null;
		
		if(nodeID == -1)
			return null;
	
		Map<String, String> mapProperty = new LinkedHashMap<String, String> ();
		
		String str = vizcore.lib.GetMatterProperty();
		String strName = vizcore.lib.GetNodeName(nodeID);
		String[] strSplit = str.split("§");

		mapProperty.put(vizcore.activityContext.getResources().getString(R.string.text_property_NodeName), strName);

		String center = strSplit[11] +" ," + strSplit[12] + ", " + strSplit[13];
		mapProperty.put(vizcore.activityContext.getResources().getString(R.string.text_property_Center), center);

		String maximum = strSplit[3] +" ," + strSplit[4] + ", " + strSplit[5];
		mapProperty.put(vizcore.activityContext.getResources().getString(R.string.text_property_Maximum), maximum);

		String minimum = strSplit[0] +" ," + strSplit[1] + ", " + strSplit[2];
		mapProperty.put(vizcore.activityContext.getResources().getString(R.string.text_property_Minimum), minimum);
		mapProperty.put(vizcore.activityContext.getResources().getString(R.string.text_property_Area), strSplit[7]);
		mapProperty.put(vizcore.activityContext.getResources().getString(R.string.text_property_Volume), strSplit[6]);
		
		return mapProperty;
	}
	
	/**
	 * Searches with exact key matching and non-exact value matching, passing null for the id list.
	 */
	public int[] getNodes(String key, String Value)
	{
		return vizcore.lib.GetSearchUserProperty(null, key, true, Value, false);
	}
	
	public int[] getNodes(String key, boolean keyEqualMode, String Value, boolean valueEqualMod)
	{
		return vizcore.lib.GetSearchUserProperty(null, key, keyEqualMode, Value, valueEqualMod);
	}

	public int[] getNodes(int[] ids, String key, boolean keyEqualMode, String Value, boolean valueEqualMod)
	{
		return vizcore.lib.GetSearchUserProperty(ids, key, keyEqualMode, Value, valueEqualMod);
	}
	/**
	 * Geometry goes in first, then attributes. An attribute whose key equals a geometry label
	 * replaces that value but keeps its position.
	 */
	private Map getProperty(int nodeID) {
		
		Map<String, String> mapProperty = new LinkedHashMap<String, String> ();
		
		Map<String, String> mapGeometry = getObjectProperty(nodeID);
		Map<String, String> mapUDA = getUdaProperty(nodeID);
		
		if(mapGeometry != null)
			mapProperty.putAll(mapGeometry);
		if(mapUDA != null)
			mapProperty.putAll(mapUDA);
		
		return mapProperty;
	}
	
	/**
	 * Never returns null; nodeID -1 gives an empty map.
	 */
	public Map getUDA(int nodeID) {
		
		Map<String, String> mapProperty = new LinkedHashMap<String, String> ();
		
		Map<String, String> mapUDA = getUdaProperty(nodeID);
		
		if(mapUDA != null)
			mapProperty.putAll(mapUDA);
		
		return mapProperty;
	}

	private Map getGeometry(int nodeID) {
		
		Map<String, String> mapProperty = new LinkedHashMap<String, String> ();
		
		Map<String, String> mapGeometry = getObjectProperty(nodeID);
		
		if(mapGeometry != null)
			mapProperty.putAll(mapGeometry);
		
		return mapProperty;
	}
}
