package com.ralvinix.omilib;

import com.ralvinix.omilib.OmiMessage.FACType;
import com.ralvinix.omilib.OmiMessage.FeatureType;
import com.ralvinix.omilib.OmiMessage.PublicKeyType;
import com.ralvinix.omilib.OmiMessage.SNMPType;
import com.ralvinix.omilib.OmiMessage.TimeZoneType;
import com.ralvinix.omilib.OmiMessage.attribIds;
import com.ralvinix.omilib.OmiMessage.elemIds;

public class CommonDataHandler implements OmiManagementEventInterface, OmiMessageInterface {

	private OmiHandler omiHandler = null;

	public static class SNMPClass {
		public String
			readCommunity = null,
			contact = null,
			trapCommunity = null,
			trapHostAddr = null;
		public boolean enableTraps = false;
	}
	private class CommonDataItemSNMP extends CommonDataItemClass {
		public SNMPClass val = null;
		public CommonDataItemSNMP(OmiMessage.elemIds getId, OmiMessage.elemIds setId, OmiMessage.elemIds addId, OmiMessage.elemIds delId, OmiMessage.elemIds eventId) {
			super(getId, setId, addId, delId, eventId);
		}
		@Override
		protected void setDataFromMessage(OmiMessage message) {
			// A full set replaces the whole value, so any attribute missing from the message ends
			// up null here, or false for enableTraps.
			val = new SNMPClass();
			val.readCommunity = message.getAttribVal(SNMPType.readCommunity.name());
			val.contact = message.getAttribVal(SNMPType.contact.name());
			val.enableTraps = message.getAttribValBool(SNMPType.enableTraps.name());
			val.trapCommunity = message.getAttribVal(SNMPType.trapCommunity.name());
			val.trapHostAddr = message.getAttribVal(SNMPType.trapHostAddr.name());
			super.setDataFromMessage(message); // call base class for flags
		}
		
		@Override
		protected void updateDataFromMessage(OmiMessage message) {
			// This is a partial update. An attribute that is absent leaves the stored field as it
			// was. With no stored value yet, the message is handled as a full set instead.
			if(val != null) { // only update if there already is a val!
				val.enableTraps = updateNotMandatoryBoolean(message, SNMPType.enableTraps.name(), val.enableTraps);
				String eleVal = message.getAttribVal(SNMPType.readCommunity.name());
				if(eleVal != null)
					val.readCommunity = eleVal; 
				eleVal = message.getAttribVal(SNMPType.contact.name());
				if(eleVal != null)
					val.contact = eleVal;
				eleVal = message.getAttribVal(SNMPType.trapCommunity.name());
				if(eleVal != null)
					val.trapCommunity = eleVal;
				eleVal = message.getAttribVal(SNMPType.trapHostAddr.name());
				if(eleVal != null)
					val.trapHostAddr = eleVal;
			} else
				setDataFromMessage(message);
		}
		
		@Override
		public SNMPClass getVal() {
			return val;
		}

		// To build a message
		private void create() {
			if(val == null) {
				val = new SNMPClass();
				changed = true;
			}
		}
		/**
		 * changed is raised only when the flag really differs from the stored one.
		 */
		public void setEnableTraps(boolean v) {
			create();
			if(val.enableTraps != v) {
				val.enableTraps = v;
				changed = true;
			}
		}		
		/**
		 * A null argument is ignored, so these setters can never clear a field back to null.
		 * changed is raised only on a real difference.
		 */
		public void setReadCommunity(String v) {
			create();
			if(v != null) {
				if(val.readCommunity != null) {
					if(!val.readCommunity.equals(v)) {
						val.readCommunity = v;
						changed = true;
					}
				} else {
					val.readCommunity = v;
					changed = true;
				}
			}
		}
		public void setContact(String v) {
			create();
			if(v != null) {
				if(val.contact != null) {
					if(!val.contact.equals(v)) {
						val.contact = v;
						changed = true;
					}
				} else {
					val.contact = v;
					changed = true;
				}
			}
		}
		public void setTrapCommunity(String v) {
			create();
			if(v != null) {
				if(val.trapCommunity != null) {
					if(!val.trapCommunity.equals(v)) {
						val.trapCommunity = v;
						changed = true;
					}
				} else {
					val.trapCommunity = v;
					changed = true;
				}
			}
		}
		public void setTrapHostAddr(String v) {
			create();
			if(v != null) {
				if(val.trapHostAddr != null) {
					if(!val.trapHostAddr.equals(v)) {
						val.trapHostAddr = v;
						changed = true;
					}
				} else {
					val.trapHostAddr = v;
					changed = true;
				}
			}
		}
		@Override
		public void setVal(Object val) {
			setReadCommunity(((SNMPClass)val).readCommunity);
			setContact(((SNMPClass)val).contact);
			setEnableTraps(((SNMPClass)val).enableTraps);
			setTrapCommunity(((SNMPClass)val).trapCommunity);
			setTrapHostAddr(((SNMPClass)val).trapHostAddr);
		}
		@Override
		public OmiMessage BuildSetReq() {
			OmiMessage om = new OmiMessage(setId.name());
			if (val.readCommunity != null) 
				om.addAttrib(SNMPType.readCommunity.name(), val.readCommunity);
			if (val.contact != null) 
				om.addAttrib(SNMPType.contact.name(), val.contact);
			om.addAttrib(SNMPType.enableTraps.name(), val.enableTraps);
			if (val.trapCommunity != null)
				om.addAttrib(SNMPType.trapCommunity.name(), val.trapCommunity);
			if (val.trapHostAddr != null)
				om.addAttrib(SNMPType.trapHostAddr.name(), val.trapHostAddr);
		return om;
		}
		@Override
		public void clear() {
			super.clear(); // call base class
			val = null;
		}
	}
		
	public static class FACListClass {
		public static class FACClass {
			public FeatureType feature;
			public boolean enable;
			public String fac;
		}
		/**
		 * One slot per FeatureType, indexed by ordinal. A null slot means no data for that
		 * feature.
		 */
		public FACClass[] FACArr = new FACClass[FeatureType.values().length];
	}
	private class CommonDataItemFACList extends CommonDataItemClass {
		public FACListClass val = null;
		public CommonDataItemFACList(elemIds getId, elemIds setId, elemIds addId, elemIds delId, elemIds eventId) {
			super(getId, setId, addId, delId, eventId);
		}
		@Override
		protected void setDataFromMessage(OmiMessage message) {
			// The existing array is reused rather than recreated. Features missing from a later
			// message keep their previous entry, and a feature listed twice ends up with its last
			// entry.
			if(val == null) {
				val = new FACListClass();
			}
			OmiMessage om = (OmiMessage) message.getSubElement();
			while(om != null) {
				if(om.id == elemIds.fac) {
					String eleVal = om.getAttribVal(FACType.feature.name());
					if(eleVal != null) {
						try {
							// valueOf throws for a name that is not a FeatureType constant. That
							// lands in the empty catch below.
							FeatureType fType = FeatureType.valueOf(eleVal);
							// assign to FAC Arr
							int idx = fType.ordinal();
							FACListClass.FACClass fac = new FACListClass.FACClass();
							fac.feature = fType;
							fac.enable = om.getAttribValBool(FACType.enable.name());
							fac.fac = om.getAttribVal(FACType.fac.name());
							val.FACArr[idx] = fac;
						} catch (Exception e) { } // unknown feature: entry is skipped
					}
				}
				om = (OmiMessage) om.getNext();
			}
			super.setDataFromMessage(message); // call base class for flags
		}
		
		@Override
		protected void updateDataFromMessage(OmiMessage message) {
			// Because setDataFromMessage merges into the existing array, an update only overwrites
			// the features it names.
			setDataFromMessage(message);
		}

		@Override
		public FACListClass getVal() {
			return val;
		}

		// To build a message
		private void create() {
			if(val == null) {
				val = new FACListClass();
				changed = true;
			}
		}

		private void setEnable(FeatureType feature, boolean enable) {
			create();
			int idx = feature.ordinal();
			FACListClass.FACClass entry = val.FACArr[idx];
			// A new slot counts as a change even when enable stays at its default false.
			if(entry == null) {
				entry = new FACListClass.FACClass();
				entry.feature = feature;
				changed = true;
				val.FACArr[idx] = entry;
			}
			if(entry.enable != enable) {
				entry.enable = enable;
				changed = true;
			}
		}

		private void setFAC(FeatureType feature, String fac) {
			create();
			int idx = feature.ordinal();
			FACListClass.FACClass entry = val.FACArr[idx];
			if(entry == null) {
				entry = new FACListClass.FACClass();
				changed = true;
				entry.feature = feature;
				val.FACArr[idx] = entry;
			}
			// A null fac keeps the stored code. A new slot created here still marks the item
			// changed.
			if(fac != null) {
				if(entry.fac != null) {
					if(!entry.fac.equals(fac)) {
						entry.fac = fac;
						changed = true;
					}
				} else {
					entry.fac = fac;
					changed = true;
				}
			}
		}
		
		@Override
		public void setVal(Object val) {
			FACListClass fac = (FACListClass) val;
			for(int i = 0; i < fac.FACArr.length; i++) {
				if(fac.FACArr[i] != null) {
					FACListClass.FACClass e = fac.FACArr[i];
					setEnable(e.feature, e.enable);
					setFAC(e.feature, e.fac);
				}
			}
		}

		/**
		 * Entries go out in FeatureType ordinal order. The first becomes the sub-element and the
		 * rest are chained after it as siblings.
		 */
		@Override
		public OmiMessage BuildSetReq() {
			OmiMessage om = new OmiMessage(setId.name());
			OmiMessage e = null;
			for(int i = 0; i < val.FACArr.length; i++) {
				if(val.FACArr[i] != null) {
					if(e == null)
						e = om.addSubElement(elemIds.fac);
					else
						e = e.addElement(elemIds.fac);
					FACListClass.FACClass f = val.FACArr[i];
					e.addAttrib(FACType.feature.name(), f.feature.name());
					e.addAttrib(FACType.enable.name(), f.enable);
					e.addAttrib(FACType.fac.name(), f.fac);
				}
			}
			return om;
		}
		
		@Override
		public void clear() {
			super.clear(CommonDataItemEnum.FACList); // call base class
			val = null;
		}
	}
	
	public static class TimeZoneIdNameClass {
		public String id, name;
		public boolean modified = false;
	}
	public static class TimeZoneListClass {
		public TimeZoneIdNameClass[] list = null;
	}
	private class CommonDataItemTimeZoneList extends CommonDataItemClass {
		public TimeZoneListClass val = null;
		public CommonDataItemTimeZoneList(elemIds getId, elemIds setId, elemIds addId, elemIds delId, elemIds eventId) {
			super(getId, setId, addId, delId, eventId);
		}
		@Override
		protected void setDataFromMessage(OmiMessage message) {
			// Two passes over the sub-elements. The first counts zone entries so the array has
			// exactly that length, and the second fills it. With no zones, list stays null.
			OmiMessage e = (OmiMessage) message.getSubElement();
			val = new TimeZoneListClass();
			int entries = 0;
			while(e != null) {
				if(e.id == elemIds.zone)
					entries++;
				e = (OmiMessage) e.getNext();
			}
			if(entries > 0) {
				val.list = new TimeZoneIdNameClass[entries];
				int i = 0;
				e = (OmiMessage) message.getSubElement();
				while(e != null) {
					if(e.id == elemIds.zone) {
						val.list[i] = new TimeZoneIdNameClass();
						val.list[i].id = e.getAttribVal(attribIds.id.name());
						val.list[i].name  = e.getAttribVal(attribIds.name.name());
						// modified is read only when present, otherwise it keeps its default
						// false.
						if(e.getAttribVal(attribIds.modified.name()) != null)
							val.list[i].modified = e.getAttribValBool(attribIds.modified.name());
						i++;
					}
					e = (OmiMessage) e.getNext();
				}
			}
			super.setDataFromMessage(message); // call base class for flags
		}
		@Override
		protected void updateDataFromMessage(OmiMessage message) {
			// With no list yet, only the base class flags are updated here. The list itself is not
			// filled.
			if(val == null) {
				super.setDataFromMessage(message);
			} else {
				OmiMessage e = (OmiMessage) message.getSubElement();
				while(e != null) {
					if(e.id == elemIds.zone) {
						String id = e.getAttribVal(attribIds.id.name());
						// Entries are matched by id. A zone whose id is not already in the list is
						// ignored, so an update never adds or removes entries.
						for(int i = 0; i < val.list.length; i++) { // find the element and change it
							if(val.list[i].id.equals(id)) {
								val.list[i].id = id;
								val.list[i].name = e.getAttribVal(attribIds.name.name());
								val.list[i].modified = e.getAttribValBool(attribIds.modified.name());
								break;
							}
						}
					}
					e = (OmiMessage) e.getNext();
				}
				super.updateDataFromMessage(message); // call base class for flags
			}
		}
		@Override
		public TimeZoneListClass getVal() {
			return val;
		}
		/**
		 * This list is read-only here: setVal does nothing and BuildSetReq returns null, so it is
		 * never written back.
		 */
		@Override
		public void setVal(Object val) {
		}
		@Override
		public OmiMessage BuildSetReq() {
			return null;
		}
		@Override
		public void clear() {
			super.clear(); // call base class
			val = null;
		}
	}

	public static class TimeZoneDetailsClass {
		public String id, name;
		public int stdOffset, stdMonth, stdDay, stdDoW, stdWoM, stdHour, stdMin;
		public int dstOffset, dstMonth, dstDay, dstDoW, dstWoM, dstHour, dstMin;
	}
	private class CommonDataItemTimeZoneDetails extends CommonDataItemClass {
		public TimeZoneDetailsClass val = null;
		/**
		 * Keeps its own reference to the get id because BuildGetReq below needs it.
		 */
		private OmiMessage.elemIds getId;
		public CommonDataItemTimeZoneDetails(elemIds getId, elemIds setId, elemIds addId, elemIds delId, elemIds eventId) {
			super(getId, setId, addId, delId, eventId);
			this.getId = getId;
		}
		@Override
		public OmiMessage BuildGetReq() {
			// The request carries the id of the current TimeZone item. If that item has no data,
			// no request is built and null is returned.
			if (getId != null)
				try {
					String id = getData(CommonDataItemEnum.TimeZone).toString();
					OmiMessage om = new OmiMessage(getId.name());
					om.addAttrib(attribIds.id.name(), id);
					return om;
				} catch (DataNotAvaillableException e) {
					return null;
				}
			else
				return null;
		}
		@Override
		protected void setDataFromMessage(OmiMessage rec) {
			OmiMessage om = (OmiMessage)rec.getSubElement();
			while(om != null) {
				// The value is recreated for every sub-element, so only the last one determines
				// the result. If that last element is not a zone, the fields stay at null and 0.
				val = new TimeZoneDetailsClass();
				if(om.id == elemIds.zone) {
					val.id = om.getAttribVal(attribIds.id.name());
					val.name = om.getAttribVal(attribIds.name.name());
					val.stdOffset = om.getAttribValInt(TimeZoneType.stdOffset.name());
					val.stdMonth = om.getAttribValInt(TimeZoneType.stdMonth.name());
					val.stdDay = om.getAttribValInt(TimeZoneType.stdDay.name());
					val.stdDoW = om.getAttribValInt(TimeZoneType.stdDoW.name());
					val.stdWoM = om.getAttribValInt(TimeZoneType.stdWoM.name());
					val.stdHour = om.getAttribValInt(TimeZoneType.stdHour.name());
					val.stdMin = om.getAttribValInt(TimeZoneType.stdMin.name());
					val.dstOffset = om.getAttribValInt(TimeZoneType.dstOffset.name());
					val.dstMonth = om.getAttribValInt(TimeZoneType.dstMonth.name());
					val.dstDay = om.getAttribValInt(TimeZoneType.dstDay.name());
					val.dstDoW = om.getAttribValInt(TimeZoneType.dstDoW.name());
					val.dstWoM = om.getAttribValInt(TimeZoneType.dstWoM.name());
					val.dstHour = om.getAttribValInt(TimeZoneType.dstHour.name());
					val.dstMin = om.getAttribValInt(TimeZoneType.dstMin.name());
				}
				om = (OmiMessage)om.getNext();
			}
			super.setDataFromMessage(rec); // call base class for flags
		}
		@Override
		protected void updateDataFromMessage(OmiMessage rec) {
			setDataFromMessage(rec);
			// When the version database does not list EventTimeZoneList, the list is not kept up
			// to date by events, so it is requested explicitly after a details change.
			if(!VersionHandler.versionElementDb.containsElement(VersionTypeEnum.EventTimeZoneList.name()))
				omiHandler.sendOmiMessage(new OmiMessage(elemIds.GetTimeZoneList)); // query now, because we need to update the list
		}
		@Override
		public TimeZoneDetailsClass getVal() {
			return val;
		}
		@Override
		public void setVal(Object val) {
			// The class must match exactly, so subclasses are ignored. The object is stored by
			// reference, so later changes by the caller also change this value.
			if(val.getClass() == TimeZoneDetailsClass.class) {
				this.val = (TimeZoneDetailsClass)val;
				changed = true;
			}
		}
		@Override
		public OmiMessage BuildSetReq() {
			// Nothing is sent until a value exists. The id and all offset and rule fields are
			// always sent, while name is sent only when it is set.
			if(val != null) {
				OmiMessage om = new OmiMessage(setId.name());
				OmiMessage e = om.addSubElement(elemIds.zone);
				e.addAttrib(TimeZoneType.id.name(), val.id);
				if(val.name != null)
					e.addAttrib(TimeZoneType.name.name(), val.name);
				e.addAttrib(TimeZoneType.stdOffset.name(), val.stdOffset);
				e.addAttrib(TimeZoneType.stdMonth.name(), val.stdMonth);
				e.addAttrib(TimeZoneType.stdDay.name(), val.stdDay);
				e.addAttrib(TimeZoneType.stdDoW.name(), val.stdDoW);
				e.addAttrib(TimeZoneType.stdWoM.name(), val.stdWoM);
				e.addAttrib(TimeZoneType.stdHour.name(), val.stdHour);
				e.addAttrib(TimeZoneType.stdMin.name(), val.stdMin);
				e.addAttrib(TimeZoneType.dstOffset.name(), val.dstOffset);
				e.addAttrib(TimeZoneType.dstMonth.name(), val.dstMonth);
				e.addAttrib(TimeZoneType.dstDay.name(), val.dstDay);
				e.addAttrib(TimeZoneType.dstDoW.name(), val.dstDoW);
				e.addAttrib(TimeZoneType.dstWoM.name(), val.dstWoM);
				e.addAttrib(TimeZoneType.dstHour.name(), val.dstHour);
				e.addAttrib(TimeZoneType.dstMin.name(), val.dstMin);
				return om;
			} else
				return null;
		}
		@Override
		public void clear() {
			super.clear(); // call base class
			val = null;
		}
	}

	
	public static class SyslogCnfClass {
		public boolean enable = false;
		public String ipAddr = null;
		public int port = 0;
		public Boolean forward = null;
	}

	public static class PublicKeyClass {
		public String modulus = null;
		public String exponent = null;
	}
	private class CommonDataItemPublicKey extends CommonDataItemClass {
		public PublicKeyClass val = null;
		public CommonDataItemPublicKey(elemIds getId, elemIds setId, elemIds addId, elemIds delId, elemIds eventId) {
			super(getId, setId, addId, delId, eventId);
		}
		@Override
		protected void setDataFromMessage(OmiMessage message) {
			val = new PublicKeyClass();
			val.modulus = message.getAttribVal(PublicKeyType.modulus.name());
			val.exponent = message.getAttribVal(PublicKeyType.exponent.name());
			// Every receipt of a key, including updates, also passes it to OmiRSA.
			OmiRSA.setKey(val.modulus, val.exponent); // pass public key to RSA
			super.setDataFromMessage(message); // call base class for flags
		}
		@Override
		protected void updateDataFromMessage(OmiMessage message) {
			setDataFromMessage(message); // a public key is always replaced as a whole
		}
		@Override
		public PublicKeyClass getVal() {
			return val;
		}
		/**
		 * The public key is received only. It is never set or sent from here.
		 */
		@Override
		public void setVal(Object val) {
		}
		@Override
		public OmiMessage BuildSetReq() {
			return null;
		}
		@Override
		public void clear() {
			super.clear(); // call base class
			val = null;
		}

	}

	// Some Exceptions
	public class DataNotAvaillableException extends Exception {
		private static final long serialVersionUID = 1L;	
		public DataNotAvaillableException() { super(); }
        public DataNotAvaillableException(String message) { super(message); }
	}

}
