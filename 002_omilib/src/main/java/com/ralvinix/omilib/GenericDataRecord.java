/*
 * Record of up to 20 typed fields that each track a pending change: setField stages values,
 * getFieldChanged reports them and commitChanges accepts them. Slot 0 holds the integer id,
 * INVALID_ID when built without one.
 */
package com.ralvinix.omilib;

public class GenericDataRecord extends DataRecord
{
	public static final int INVALID_ID = -1;
	public static final int MAX_FIELDS = 20;
	public static final int IDX_ID = 0;
	
	protected DataRecord.DataElem members[] = new DataRecord.DataElem[MAX_FIELDS];
	
	public GenericDataRecord()
	{
		setField(IDX_ID, INVALID_ID);
	}

	public GenericDataRecord(int id)
	{
		setField(IDX_ID, id);
	}

	public String[] getFieldNameArray()
	{
		return null;
	}

	public Object getField(int idx)
	{
		if (idx < 0 || idx >= MAX_FIELDS)
		{
			// Out-of-range indexes return the string "error", while an unused slot returns null.
			return "error";
		}
		else if (members[idx] != null)
		{
			return members[idx].getValue();
		}
		else
		{
			return null;
		}
	}
	
	public boolean getFieldChanged(int idx)
	{
		if (idx < 0 || idx >= MAX_FIELDS || members[idx] == null)
		{
			return false;
		}
		else 
		{
			return members[idx].getChanged();
		}
	}
	
	/**
	 * Null values and out-of-range indexes are ignored. The first value put in a slot fixes its
	 * DataElem type from that value's class, except slot 0, which is typed Integer.
	 */
	public void setField(int idx, Object value)
	{
		if (value != null && idx >= 0 && idx < MAX_FIELDS)
		{
			if (members[idx] == null)
			{
				if (idx == IDX_ID)
					members[idx] = new DataElem(Integer.class);
				else
					members[idx] = new DataElem(value.getClass());
			}
			members[idx].changeValue(value);
		}
	}
	
	public void commitChanges()
	{
		int i;
		for (i = 0; i < MAX_FIELDS; i++)
		{
			if (members[i] != null)
			{
				members[i].commitChange();
			}
		}		
	}
	
	/**
	 * Starts from a record with id INVALID_ID, then copies every used slot including slot 0, so
	 * the clone keeps the same id.
	 */
	public DataRecord clone()
	{
		GenericDataRecord gdr = new GenericDataRecord();
		int i;
		for (i = 0; i < MAX_FIELDS; i++)
		{
			if (members[i] != null)
			{
				gdr.members[i] = members[i].clone();
			}
		}	
		return gdr;
	}
}
