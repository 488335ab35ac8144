package com.ralvinix.omilib;

import java.util.LinkedList;
import java.util.ListIterator;

public class Database
{
    /**
     * Field indices outside 0..124 are ignored by the format setter and give null from the getter.
     */
    public static final int MAX_FIELD = 125;
    /**
     * Filters are applied in index order and combined with AND.
     */
    public static final int MAX_FILTER_ITEMS = 3;

    // Public interface for receiving change notifications
    public interface DatabaseChangeNotificationInterface
    {
        public void databaseChangeNotification(DatabaseChangeEvent dce);
    }

    public static class FilterItem
    {
        public String filterString = null;
        public int[] filterColumArr = null;
        public boolean filterActive = false;
    }

    private FilterItem[] filterArray = null;

    // Format strings per field
    private String[] format = null;

    // List of registered listeners
    protected LinkedList<DatabaseChangeNotificationInterface> listenerList = new LinkedList<DatabaseChangeNotificationInterface>();

    // Enum type for the change cause
    public static enum DatabaseChangeEnum
    {
        RECORD_ADDED,
        RECORD_CHANGED,
        RECORD_DELETED,
        INDEX_UPDATE,
    }

    // Register a new listener
    public void registerChangeNotificationListener( DatabaseChangeNotificationInterface dcni)
    {
        listenerList.add(dcni);
    }

    // Deregister a listener
    public void deregisterChangeNotificationListener( DatabaseChangeNotificationInterface dcni)
    {
        listenerList.remove(dcni);
    }

    // Send DatabaseChangeEvent to every listener
    protected void generateChangeNotification(DatabaseChangeEvent dce)
    {
        if( listenerList.size() == 0 )
        {
            // No listeners - ignore
            return;
        }

        ListIterator<DatabaseChangeNotificationInterface> iterator = listenerList.listIterator();
        while(iterator.hasNext())
        {
            DatabaseChangeNotificationInterface dcni = iterator.next();
            if( dcni != null )
            {
                dcni.databaseChangeNotification(dce);
            }
        }
    }
    // Send DatabaseChangeEvent to every listener
    protected void generateChangeNotification(DatabaseChangeEnum cause)
    {
        DatabaseChangeEvent dce = new DatabaseChangeEvent(cause, 0, DatabaseChangeEvent.DatabaseChangeType.ALL);

        generateChangeNotification(dce);
    }

    /**
     *    Helper function to convert wildcard string to regex
     *
     *    @param wildcard - String in correct wildcard format * , ?
     *
     *    @return regex - Regular expression string
     */
    public static String wildcardToRegex(String wildcard)
    {
        // Example: "a*b?.c" becomes "^a.*b.\.c$". The characters '+' and '*' after a literal are
        // not escaped.
        StringBuffer s = new StringBuffer(wildcard.length());
        // We are anchoring at the start of the string
        // therefore the regex string must start with ^
        s.append('^');

        for (int i=0, is=wildcard.length() ; i<is ; i++) {
            char c = wildcard.charAt(i);

            switch (c) {
            case '*':
                s.append(".*");
                break;
            case '?':
                s.append(".");
                break;
            // escape special regexp-characters
            case '(': case ')': case '[': case ']': case '$':
            case '^': case '.': case '{': case '}': case '|':
            case '\\':
                s.append("\\");
                s.append(c);
                break;
            default:
                s.append(c);
                break;
            }
        }

        // We are anchoring at the end of the string
        // therefore the regex string must end with $
        s.append('$');

        return(s.toString());
    }

    // Methods which need to be overwritten in derived classes
    public int getRecordNumber()
    {
        return 0;
    }
    public DataRecord getRecordByIdx(int recno)
    {
        return null;
    }
    public String[] getFieldNames()
    {
        return null;
    }
    public int[][] getFieldDetailCoordinates()
    {
        return null;
    }

    // Sets the format this field shall be displayed with
    public void setFieldFormatString(int field, String format_string)
    {
        if ((field < 0) || (field >= MAX_FIELD))
        {
            return;
        }
        if( format == null )
            format = new String[MAX_FIELD];    // create array

        format[field] = format_string;        // set format_string to array
    }
    // Gets the format this field shall be displayed with
    public String getFieldFormatString(int field)
    {
        if ((field < 0) || (field >= MAX_FIELD))
        {
            return null;
        }
        if( format == null )    // no array created yet
            return null;
        return format[field];
    }

    private FilterItem[] getFilterArray()
    {
        if (this.filterArray == null)
        {
            this.filterArray = new FilterItem[MAX_FILTER_ITEMS];
            for (int i=0; i<MAX_FILTER_ITEMS; i++)
            {
                this.filterArray[i] = new FilterItem();
            }
        }
        return this.filterArray;
    }

    // Sets the string filter string, and the corresponding array of column for the filter
    public void setFilter(int[] filter_col, String filter_string, int idx)
    {
        // Builds the filter array on first use; idx must be 0..2 or an array index exception is
        // thrown.
        this.getFilterArray();
        // Active only when both the string and the column array are non-empty.
        this.filterArray[idx].filterActive = false;
        this.filterArray[idx].filterColumArr = filter_col;
        this.filterArray[idx].filterString = filter_string;
        if( (filter_string!=null) && (filter_col !=null) )
        {
            if( (filter_string.length()>0) && (filter_col.length>0) )    // non-empty filter string and at least one filter column
            {
                this.filterArray[idx].filterActive = true;
            }
        }
        // If any condition is false filterActive is set to false
    }
    // Returns the last set filter string
    public String getFilterString()
    {
        return this.getFilterString(0);
    }
    public String getFilterString(int idx)
    {
        return this.getFilterArray()[idx].filterString;
    }

    // Get the filter overlapping filter columns
    public int[] getFilterColumnArray()
    {
        return this.getFilterColumnArray(0);
    }
    public int[] getFilterColumnArray(int idx)
    {
        return this.getFilterArray()[idx].filterColumArr;
    }

    // State that is changed if any filter condition changed
    public boolean getFilterActive()
    {
        return this.getFilterActive(0);
    }
    public boolean getFilterActive(int idx)
    {
        return this.getFilterArray()[idx].filterActive;
    }

    // method to update(recreate) filtered index
    // has to be called after a filter has changed
    public void updateIndex()
    {
        DatabaseChangeEvent dce = new DatabaseChangeEvent(DatabaseChangeEnum.INDEX_UPDATE, 0, DatabaseChangeEvent.DatabaseChangeType.ALL);

        // Update index
        generateChangeNotification(dce);
    }

    protected String getFilterCmpString(Object obj, String format_string)
    {
        if( obj != null )
        {
            if( obj.getClass() == Boolean.class )
            {
                if( (Boolean)obj )
                {
                    return "1";
                }
                else
                {
                    return "0";
                }
            }
            else if( obj.getClass() == Enum.class )
            {
                return ((Enum<?>)obj).name();
            }
            else if( obj.getClass() == Integer.class )
            {
                // Example: format "%04d" turns 7 into "0007", so the filter text "00" matches it.
                if( format_string != null )
                    return String.format(format_string, obj);
                else
                    return obj.toString();
            }
            else
            {
                return obj.toString();
            }
        }
        return null;
    }

    /**
     * Filter 0 is always checked; filter 1 only if it is active, and filter 2 only after filter 1
     * matched.
     */
    protected boolean filterMatch(DataRecord dr)
    {
        // go through all possible filters and filter items(columns)
        if (filterMatchSingle(0, dr))    // First Filter String has a match
        {
            if (getFilterActive(1))    // Second Filter string set
            {
                if (filterMatchSingle(1, dr))    // Second Filter String also has a match
                {
                    if (getFilterActive(2))    // Third Filter string set
                    {
                        return filterMatchSingle(2, dr);    // Third filterstring has a match -> deliver result
                    }
                    // Second Filter string has a match but no Thrid Filterstring set
                    return true;
                }
            } else
            {
                // No second filterstring set and first has a match
                return true;
            }
        }
        // First Filter String with no match only or no first filterstring set
        return false;
    }
    /**
     * Throws if this filter has no column array; a record matches when any of its columns contains
     * the filter text.
     */
    protected boolean filterMatchSingle(int idx, DataRecord dr)
    {
        // go through all filter columns
        for( int j=0; j<this.getFilterColumnArray(idx).length; j++)
        {
            if (matchObjectWithFilter(dr.getField(this.getFilterColumnArray(idx)[j]),
                    this.getFilterColumnArray(idx)[j],
                    idx) == true)
            {
                return true;
            }
        }
        return false;
    }

    protected boolean matchObjectWithFilter(Object obj, int filter_column)
    {
        return this.matchObjectWithFilter(obj, filter_column, 0);
    }
    protected boolean matchObjectWithFilter(Object obj, int filter_column, int idx)
    {
        String s = getFilterCmpString(obj, getFieldFormatString(filter_column));
        // Plain substring test that is case sensitive, not the wildcard regex.
        if( (s != null) && (s.contains(this.getFilterArray()[idx].filterString) == true) )
        {
            return true;
        }
        return false;
    }

}
