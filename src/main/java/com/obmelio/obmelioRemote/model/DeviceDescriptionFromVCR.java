/*
 * Parses the NRI reply's XML in the constructor with a pull parser, handing every start tag to
 * parseTag, which fills ControlInfo, MachineInfo and four lists. Each object is filled only once,
 * and App replaces the whole object for each reply. The getters return the live objects and lists,
 * not copies.
 */
package com.obmelio.obmelioRemote.model;

import android.util.Xml;

import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.obmelioRemote.model.entity.FunctionEntity;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The receiver's description, sent as the parameter of its NRI reply:
 * <pre>
 * &lt;device&gt;
 *   &lt;model&gt;..&lt;/model&gt; &lt;modeltype&gt;2016&lt;/modeltype&gt; &lt;category&gt;..&lt;/category&gt;
 *   &lt;firmwareversion&gt;..&lt;/firmwareversion&gt; &lt;unitcode&gt;1&lt;/unitcode&gt;
 *   &lt;macaddress&gt;12 hex digits&lt;/macaddress&gt;
 *   &lt;control home="true" menu="true" quick="false"/&gt;
 *   &lt;zone name=".."/&gt; &lt;selector name=".."/&gt; &lt;function id=".."/&gt;
 *   &lt;netservice id="hex" name=".."/&gt;
 * &lt;/device&gt;
 * </pre>
 * Text that does not parse keeps what was read before the fault, and the defaults for the rest.
 */
public class DeviceDescriptionFromVCR {
	private final ControlInfo mControlInfo = new ControlInfo();
	private final MachineInfo mMachine = new MachineInfo();
	private final List<FunctionEntity> mFunctions = new ArrayList<FunctionEntity>();
	private final List<String> mZones = new ArrayList<String>();
	private final List<String> mSelectors = new ArrayList<String>();
	private final List<NetServiceInfo> mNetServices = new ArrayList<NetServiceInfo>();

	public DeviceDescriptionFromVCR(final String xmlData) {
		try {
			XmlPullParser xml = Xml.newPullParser();
			xml.setInput(new StringReader(xmlData));
			// Every start tag goes to parseTag whatever its nesting, so a known tag is recognized
			// at any depth, and unknown tags are passed over.
			for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
				if (event == XmlPullParser.START_TAG) {
					parseTag(xml);
				}
			}
		} catch (XmlPullParserException e) {
			// A parse fault ends the walk but keeps every field set before it, so the object can
			// still be used.
			Logger.v(getClass().getSimpleName(), e);
		} catch (IOException e) {
			Logger.v(getClass().getSimpleName(), e);
		}
	}

	private void parseTag(final XmlPullParser xml) throws XmlPullParserException, IOException {
		String name = xml.getName();
		if (name.equals("model")) {
			// nextText reads the element's text and moves to its end tag, so the loop's next call
			// carries on after that element.
			mMachine.mName = xml.nextText();
		} else if (name.equals("modeltype")) {
			mControlInfo.mModelType = xml.nextText();
		} else if (name.equals("category")) {
			mControlInfo.mCategory = xml.nextText();
		} else if (name.equals("firmwareversion")) {
			mControlInfo.mFirmwareVersion = xml.nextText();
		} else if (name.equals("unitcode")) {
			mMachine.mUnitCode = xml.nextText();
		} else if (name.equals("macaddress")) {
			mMachine.mMacAddr = xml.nextText();
		} else if (name.equals("control")) {
			// An attribute counts only when it is exactly "true"; a missing attribute or any other
			// value gives false.
			mControlInfo.mHasHome = "true".equals(xml.getAttributeValue(null, "home"));
			mControlInfo.mHasMenu = "true".equals(xml.getAttributeValue(null, "menu"));
			mControlInfo.mHasQuick = "true".equals(xml.getAttributeValue(null, "quick"));
		} else if (name.equals("zone")) {
			// A missing name attribute adds a null entry, and duplicates are kept in document
			// order.
			mZones.add(xml.getAttributeValue(null, "name"));
		} else if (name.equals("selector")) {
			mSelectors.add(xml.getAttributeValue(null, "name"));
		} else if (name.equals("function")) {
			mFunctions.add(new FunctionEntity(xml.getAttributeValue(null, "id")));
		} else if (name.equals("netservice")) {
			mNetServices.add(new NetServiceInfo(xml.getAttributeValue(null, "id"),
					xml.getAttributeValue(null, "name")));
		}
	}

	public ControlInfo getControlInfo() {
		return mControlInfo;
	}

	public MachineInfo getMachine() {
		return mMachine;
	}

	public List<FunctionEntity> getFunctions() {
		// The live list, so changes made by a caller show up in this description.
		return mFunctions;
	}

	public List<String> getZones() {
		return mZones;
	}

	public List<String> getSelectors() {
		return mSelectors;
	}

	/**
	 * Never null; empty when the description lists no service.
	 */
	public List<NetServiceInfo> getNetServiceInfo() {
		return mNetServices;
	}
}
