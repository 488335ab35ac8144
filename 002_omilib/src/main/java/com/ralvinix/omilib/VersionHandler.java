/*
 * Gathers per-element versions reported by the OMM side and pairs each with the OMILIB's own
 * version so the two can be classified. sendGetVersions empties the static database and sends a
 * GetVersions request. The GetVersionsResp reply reaches processOmiMessage, which splits the
 * message's XML text into name="version" tokens, builds one VersionElement per valid token and
 * appends it. Callers then read records through getDb and classify each one with compare. The
 * database is static, so all VersionHandler instances share it, and a reply not preceded by
 * sendGetVersions is appended after any earlier records.
 */
package com.ralvinix.omilib;

import com.ralvinix.util.UtilSpy;

public class VersionHandler implements OmiMessageInterface {

	public static final int MAX_VERSION_ELEMENTS = 500;

	/**
	 * These strings are in the same "%d.%d.%d" form the getters produce, so compare can match them
	 * by string equality; "-1.-1.-1" still parses, because parseInt accepts the minus signs.
	 */
	public static final String versionUnknown = "-1.-1.-1";
	public static final String versionNone = "0.0.0";
	public static final String versionInitial = "1.0.0";

	public enum VersionCompare {
		NotSupportedBoth,
		NotSupportedOmilibUnknown,
		NotSupportedOmilibDontCare,
		NotSupportedOmm,
		MajorDiffOmilibNewer,
		MajorDiffOmmNewer,
		MinorDiffOmilibNewer,
		MinorDiffOmmNewer,
		BugfixDiffOmilibNewer,
		BugfixDiffOmmNewer,
		Equal
	}

	public static class VersionClass {
		public int major = 0;
		public int minor = 0;
		public int bugfix = 0;

		public VersionClass() {
		}

		public VersionClass(int major, int minor, int bugfix) {
			this.major = major;
			this.minor = minor;
			this.bugfix = bugfix;
		}

		public VersionClass(String s) {
			int length = s.length();

			if (s.contains("\"")) {
				if (length < 2) {
					throw new NumberFormatException("Invalid version string: " + s);
				}
				s = s.substring(1, length - 1);
			}
			String[] parts = s.split("\\.", 3);
			if (parts.length < 3) {
				throw new NumberFormatException("Invalid version string: " + s);
			}
			major = Integer.parseInt(parts[0]);
			minor = Integer.parseInt(parts[1]);
			bugfix = Integer.parseInt(parts[2]);
		}
	}

	public static class VersionElement {
		private String name;
		private VersionClass versionOmm;
		private VersionClass versionOmilib;

		public String getName() {
			return name;
		}

		public String getVersionOmmString() {
			return String.format("%d.%d.%d", versionOmm.major, versionOmm.minor, versionOmm.bugfix);
		}

		public String getVersionOmilibString() {
			return String.format("%d.%d.%d", versionOmilib.major, versionOmilib.minor, versionOmilib.bugfix);
		}

		/**
		 * The order of the tests matters: both-none is tested first, and OMILIB unknown is tested
		 * before OMILIB none. An OMM value of -1.-1.-1 has no case of its own, so it is compared
		 * numerically. For example, OMILIB 2.1.0 against OMM 2.0.5 has equal majors and minor 1 >
		 * 0, which gives MinorDiffOmilibNewer.
		 */
		public VersionCompare compare()
		{
			// OMM element not supported by any version
			if (getVersionOmilibString().equals(versionNone) && getVersionOmmString().equals(versionNone)) {
				return VersionCompare.NotSupportedBoth;
			}
			// OMILIB doesn't have the element
			else if (getVersionOmilibString().equals(versionUnknown)) {
				return VersionCompare.NotSupportedOmilibUnknown;
			}
			// OMILIB doesn't care about the element
			else if (getVersionOmilibString().equals(versionNone)) {
				return VersionCompare.NotSupportedOmilibDontCare;
			}
			// OMM doesn't have the element
			else if (getVersionOmmString().equals(versionNone)) {
				return VersionCompare.NotSupportedOmm;
			}
			else if (getVersionOmilibString().equals(getVersionOmmString())) {
				return VersionCompare.Equal;
			}
			else if (versionOmilib.major == versionOmm.major) { // Major version same
				if (versionOmilib.minor == versionOmm.minor) { // minor version same
					if (versionOmilib.bugfix > versionOmm.bugfix)	{
						return VersionCompare.BugfixDiffOmilibNewer;
					}
					else {
						return VersionCompare.BugfixDiffOmmNewer;
					}
				}
				else if (versionOmilib.minor > versionOmm.minor) {
					return VersionCompare.MinorDiffOmilibNewer;
				}
				else {
					return VersionCompare.MinorDiffOmmNewer;
				}
			}
			// Major version differ
			else if (versionOmilib.major > versionOmm.major){
				return VersionCompare.MajorDiffOmilibNewer;
			}
			else {
				return VersionCompare.MajorDiffOmmNewer;
			}
		}
	}

	/**
	 * This is a fixed-capacity, append-only store in which idx counts the filled slots from index
	 * 0.
	 */
	public static class VersionDatabase {
		  VersionElement[] elemArray = new VersionElement[MAX_VERSION_ELEMENTS];
		  int idx = 0;

		  public int getRecordNumber() {
			  return idx;
		  }

		  public VersionElement getRecord(int i) {
			  if (i >= 0 && i < idx) {
				  return elemArray[i];
			  }
			  return null;
		  }

		  public boolean containsElement(String ename) {
			  for (int i = 0; i < idx; i++) {
				  if (elemArray[i].name.equals(ename)) {
					  return true;
				  }
			  }
			  return false;
		  }

		  /**
		   * Once all 500 slots are used, any further elements are dropped silently.
		   */
		  public void add(VersionElement velem) {
			  if (idx >= elemArray.length) {
				  return;
			  }
			  elemArray[idx] = velem;
			  idx++;
		  }

		  public void clearAll() {
			  // The used slots are set to null so the cleared elements are no longer referenced.
			  for (int i = 0; i < idx; i++) {
				  elemArray[i] = null;
			  }
			  idx = 0;
		  }
	};

	private OmiHandler omiHandler = null;
	public static VersionDatabase versionElementDb = new VersionDatabase();

	public VersionHandler(OmiManagement mgt) {

		omiHandler = mgt.getOmiHandler();
		OmiMessage.elemIds.GetVersionsResp.registerDataNotificationListener(this);
	}

	public VersionDatabase getDb() {
		return versionElementDb;
	}

	public void sendGetVersions() {
		// Clear versionElementDb before sending GetVersions request
		versionElementDb.clearAll();
		OmiMessage msg = new OmiMessage(OmiMessage.elemIds.GetVersions);
		omiHandler.sendOmiMessage(msg);
	}

	@Override
	public void processOmiMessage(OmiMessage msg) {
		if (msg.id == OmiMessage.elemIds.GetVersionsResp) {
			if (msg.getAttribVal(OmiMessage.attribIds.errCode.name()) != null) {
				UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_MSG, this, "Handler received GetVersionResp error");
			}
			else {
				String strval = msg.getXmlString();
				String[] verAttribs;

                // With the limit of 500, any tokens beyond the 499th stay joined in the last
                // piece, which the loop skips. For example, "<GetVersionsResp a=\"1.0.0\" />"
                // yields three tokens, and only a="1.0.0" is processed.
                verAttribs = strval.split(" ", MAX_VERSION_ELEMENTS);
                // Skip the element name and the closing token, the rest are name="version" pairs
                for (int idx = 1; idx < verAttribs.length - 1; idx++) {
	                VersionElement velem = new VersionElement();
                	// The limit of 2 keeps any further '=' characters inside the value part.
                	String[] nvpair = verAttribs[idx].split("=", 2);
                	if (nvpair.length < 2) {
                		UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_MSG, this, String.format("Ignoring malformed version attribute '%s'", verAttribs[idx]));
                		continue;
                	}
                    velem.name = nvpair[0];
                    try {
                    	velem.versionOmm = new VersionClass(nvpair[1]);
                    } catch (NumberFormatException ex) {
                    	UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_MSG, this, String.format("Ignoring malformed version for element '%s'", velem.name));
                    	continue;
                    }
                    try {
                    	// The element name must exactly match a VersionTypeEnum constant,
                    	// otherwise valueOf throws IllegalArgumentException.
                    	velem.versionOmilib = VersionTypeEnum.valueOf(velem.name).getVersionOmilib();
                    } catch (IllegalArgumentException ex) {
                    	// No matching version, assume OMILIB unknown
                    	velem.versionOmilib = new VersionClass(versionUnknown);
                    	UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_MSG, this, String.format("Received version info for unknown element '%s'", velem.name));
                    }
                    versionElementDb.add(velem);
                }
			}
		}
	}

}
