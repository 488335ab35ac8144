/*
 * Stores GenericDataRecord objects in an array indexed directly by id (0 to 10000) and keeps
 * idxArray as a dense list of used ids for row access. Each add or delete rebuilds that list over
 * ids 0 to maxId and raises an INDEX_UPDATE notification.
 */
package com.ralvinix.omilib;

public class GenericDatabase extends Database
{
	public static final int MAX_ELEM = 10001;

	private int AnzRecords = 0;
	private int maxId = 0;
	private GenericDataRecord dataArray[] = new GenericDataRecord[MAX_ELEM];
	private int idxArray[] = new int[MAX_ELEM];
	private String fieldNames[] = new String[GenericDataRecord.MAX_FIELDS];

	public GenericDatabase()
	{
		int i;

		fieldNames[0] = "id";
		for (i = 1; i < GenericDataRecord.MAX_FIELDS; i++)
		{
			fieldNames[i] = "field " + i;
		}
	}

	public GenericDataRecord getRecordById(int deviceId)
	{
		// The id is used as the array index directly, with no range check.
		return dataArray[deviceId];
	}

	/**
	 * Example: records with ids 3 and 8 give idxArray [3, 8] and AnzRecords 2, so row 1 returns
	 * the record with id 8.
	 */
	public GenericDataRecord getRecordByIdx(int idx)
	{
		if (idx < AnzRecords && dataArray[idxArray[idx]] != null)
			return dataArray[idxArray[idx]];
		else
			return null;
	}

	/**
	 * Field 0 must hold an Integer; a record with the same id is replaced, and ids outside 0 to
	 * MAX_ELEM - 1 return null without storing.
	 */
	public GenericDataRecord createRecord(GenericDataRecord agdr)
	{
		int id = (Integer) agdr.getField(GenericDataRecord.IDX_ID);
		if (id >= 0 && id < MAX_ELEM)
		{
			dataArray[id] = agdr;

			if (id > maxId)
			{
				maxId = id;
			}

			updateIndex();

			return dataArray[id];
		}
		else
		{
			return null;
		}
	}

	public void deleteRecord(int idx)
	{
		if (dataArray[idx] != null)
		{
			// The flag is acted on by updateIndex, which nulls the slot; maxId is not lowered.
			dataArray[idx].deleted = true;

			updateIndex();
		}
	}

	public void updateIndex()
	{
		int i;

		AnzRecords = 0;
		for (i = 0; i <= maxId; i++)
		{
			if (dataArray[i] != null)
			{
				if (dataArray[i].deleted)
				{
					dataArray[i] = null;
				}
				else
					idxArray[AnzRecords++] = i;
			}
		}

		generateChangeNotification(DatabaseChangeEnum.INDEX_UPDATE);
	}

	public int getRecordNumber()
	{
		return AnzRecords;
	}

	public void setFieldName(int idx, String name)
	{
		if (idx >= 0 && idx < GenericDataRecord.MAX_FIELDS)
		{
			fieldNames[idx] = name;
		}
	}
	
	public void setFieldNames(String names[])
	{
		if (names != null)
		{
			int anz = names.length;
			if (anz > GenericDataRecord.MAX_FIELDS)
			{
				anz = GenericDataRecord.MAX_FIELDS;
			}

			for (int i = 0; i < anz; i++)
			{
				fieldNames[i] = names[i];
			}
		}
	}

	public String[] getFieldNames()
	{
		return fieldNames;
	}

	public void clearAll()
	{
		int i;

		for (i = 0; i <= maxId; i++)
		{
			dataArray[i] = null;
		}

		// Resets maxId and the count so later scans start empty; field names are kept.
		maxId = 0;
		AnzRecords = 0;
	}
}
