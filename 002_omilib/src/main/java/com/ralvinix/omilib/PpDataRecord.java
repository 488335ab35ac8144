package com.ralvinix.omilib;

/**
 * This class holds a certain combination of information fields on a DECT PP. It is used to unite these two data sets
 * and present them in the GUI as a single construct. 
 */
public class PpDataRecord extends DataRecord {
	/**
	 * User fields come first, then device fields; every combined index is user index followed by
	 * offset device index.
	 */
	public final static int numberOfAttribs = PpUserDataRecord.ppUserNumberOfAttribs+PpDevDataRecord.ppDevNumberOfAttribs;
	public PpDevDataRecord ppDev = null;
	public PpUserDataRecord ppUser = null;
	
	/**
	 * This runs during class initialization, so both subrecord classes must already have their
	 * field-name arrays ready.
	 */
	private static String[] fieldNames = initFieldNames();

	/**
	 * Check on assumptions made on the size of the different subrecords
	 */
	public static void check() {
		// The message is printed only when assertions are enabled and the limit is exceeded.
		assert (numberOfAttribs <= Database.MAX_FIELD) : System.out.printf("Assertion in PpDataRecord: numberOfAttribs (%d) > Database.MAX_FIELD (%d)\n",numberOfAttribs,Database.MAX_FIELD);
	}

	public PpDataRecord(PpUserDataRecord pi, PpDevDataRecord pd) {
		ppDev = pd;
		ppUser = pi;
	}
	
	/**
	 * Turns a device-field index into its position in the combined record, after all user fields.
	 */
	public static int devDataIdx(int index) {
		return PpUserDataRecord.ppUserNumberOfAttribs+index;
	}
	
	public String[] getFieldNameArray() {
		return fieldNames;
	}
	
	/**
	 * Indices outside both ranges, or a missing subrecord, return null instead of throwing.
	 */
	public Object getField(int index) {
		if (index < PpUserDataRecord.ppUserNumberOfAttribs) {
			if (ppUser!=null) {
				return ppUser.getField(index);
			} else {
				return null;
			}
		} else if (index < PpUserDataRecord.ppUserNumberOfAttribs + PpDevDataRecord.ppDevNumberOfAttribs) {
			if (ppDev!=null) {
				return ppDev.getField(index-PpUserDataRecord.ppUserNumberOfAttribs);				
			} else {
				return null;
			}
		} else {
			return null;
		}
	}
	
	/**
	 * Both subrecords must be non-null, otherwise this throws.
	 */
	public DataRecord clone() {
		PpUserDataRecord pi = (PpUserDataRecord) ppUser.clone();
		PpDevDataRecord pd = (PpDevDataRecord) ppDev.clone();
		return new PpDataRecord(pi,pd);
	}
	
	public static String[] getFieldNames(){
		return fieldNames;
	}
	
	/**
	 * Set the field name as it should appear in the user records portion of the table.
	 * @param index
	 * @param name
	 */
	public static void setTableHeaderTextUser(int index, String name) {
		if (index >=0 && index < PpUserDataRecord.ppUserNumberOfAttribs) {
			// The returned field-name array is shared, so a renamed header shows through every
			// getFieldNames result.
			fieldNames[index] = name;
		}
	}
	
	/**
	 * Set the field name as it should appear in the device records portion of the table.
	 * @param index
	 * @param name
	 */
	public static void setTableHeaderTextDevice(int index, String name) {
		if (index >=0 && index < PpDevDataRecord.ppDevNumberOfAttribs) {
			fieldNames[index+PpUserDataRecord.ppUserNumberOfAttribs] = name;
		}
	}
	
	
	private static String[] initFieldNames() {
		fieldNames = new String[numberOfAttribs];
		for (int i=0;i<PpUserDataRecord.ppUserNumberOfAttribs;i++) {
			fieldNames[i] = PpUserDataRecord.getFieldNames()[i];
		}
		for (int i=0;i<PpDevDataRecord.ppDevNumberOfAttribs;i++) {
			fieldNames[i+PpUserDataRecord.ppUserNumberOfAttribs] = PpDevDataRecord.getFieldNames()[i];
		}
		return fieldNames;
	}
}
