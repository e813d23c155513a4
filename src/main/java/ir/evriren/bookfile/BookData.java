/*
 * Holds the metadata and text that BookParser.readBookData decodes from a book's sections, and
 * answers text-direction queries from its property list. getTextDirection looks for a per-line
 * entry in the JSON array of a "directions" property and otherwise falls back to
 * getDefaultDirection, which reads a "direction" property or gives "rtl".
 */
package ir.evriren.bookfile;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BookData {
	public List lines = new ArrayList();
	public List narrators = new ArrayList();
	public List translators = new ArrayList();
	public KeyValue productionManager = new KeyValue();
	public List studios = new ArrayList();
	public List authors = new ArrayList();
	public List properties = new ArrayList();
	public List toc = new ArrayList();
	public byte[] thumbnail;
	public byte[] coverImage;

	/**
	 * The authors joined as the detail tab shows them.
	 */
	public final String getAuthors() {
		return TextUtils.join(" \u060c", authors);
	}

	public final String getText() {
		// Each line is a KeyValue, so it renders as key, space, value through KeyValue.toString.
		return TextUtils.join("\n", lines);
	}

	public final String getTextDirection(int page, int ix) {
		String directionsString = "";
		
		for (Object obj : properties) {
			KeyValue kv = (KeyValue) obj;
			// This match ignores case, while getDefaultDirection matches "direction" exactly.
			if(kv.key.toLowerCase().compareTo("directions") == 0){
				directionsString = kv.value;
				break;	
			}
		}
		
		String directions;
		try {
			JSONArray jAr = new JSONArray(directionsString);
			
			for (int i = 0; i < jAr.length(); i++) {
				JSONObject jObj = jAr.getJSONObject(i);
				// The first matching entry wins: {"Page":3,"Index":2,"IsRtl":false} gives "ltr"
				// for page 3, index 2. A parse failure or a missing field in an entry ends in the
				// catch and the default direction.
				if(jObj.getInt("Page") == page && jObj.getInt("Index") == ix)
					return jObj.getBoolean("IsRtl") ? "rtl" : "ltr";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		directions = getDefaultDirection();
		
		return directions;
		
	}

	public final String getDefaultDirection() {
		String directions = "rtl";
		
		for (Object obj : properties) {
			KeyValue kv = (KeyValue) obj;
			if(kv.key.compareTo("direction") == 0){
				directions = kv.value;
				break;	
			}
		}
		
		return directions;
	}
}
