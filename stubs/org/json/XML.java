// Stand-in for org.json.XML (org.json:json). The served org.json:json's XML clashes at run time with
// Android's own org.json, which its JSONObject and JSONTokener are loaded from (it calls members
// Android's lack), so this toJSONObject converts XML over Android's org.json the way org.json's
// does: each element becomes a key of its parent (repeated ones a JSONArray), attributes become
// keys, text beside attributes or child elements becomes "content", and blank input gives an empty
// object. Values stay strings; Android's getters convert them.
package org.json;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

public class XML {

	public static JSONObject toJSONObject(String string) throws JSONException {
		JSONObject result = new JSONObject();
		if (string == null || string.trim().isEmpty()) {
			return result;
		}
		Element root;
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(string))).getDocumentElement();
		} catch (Exception e) {
			throw new JSONException(e.getMessage());
		}
		return result.put(root.getTagName(), toValue(root));
	}

	private static Object toValue(Element element) throws JSONException {
		JSONObject object = new JSONObject();
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			object.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
		}
		StringBuilder text = new StringBuilder();
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				object.accumulate(node.getNodeName(), toValue((Element) node));
			} else if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
				text.append(node.getNodeValue());
			}
		}
		String content = text.toString().trim();
		if (object.length() == 0) {
			return content;
		}
		if (!content.isEmpty()) {
			object.put("content", content);
		}
		return object;
	}
}
