/*
 * Holds a record whose typed elements remember one pending edit. Each DataElem stores a value of
 * one class and accepts either that class or a String it converts. setValue loads a value and
 * clears the change flag; changeValue edits it, saving the prior value only when it differs;
 * undoChange restores that value and commitChange keeps the new one. Conversion and class errors
 * are logged through UtilSpy, not thrown.
 */
package com.ralvinix.omilib;

import com.ralvinix.util.UtilSpy;

public class DataRecord
{
    /**
     * Inner class, so every element is tied to an enclosing DataRecord instance.
     */
    public class DataElem
    {
        private Object val = null;
        private Object orig = null;
        /**
         * The class match is exact (getClass), so a subclass instance is rejected. Only Boolean
         * and Integer can be built from a String.
         */
        private Class<?> elemClass = String.class;
        private boolean changed = false;

        public DataElem() { }

        public DataElem(Class<?> elemClass)
        {
            this.elemClass = elemClass;
        }

    // Private methods
        private boolean setFromString(String val)
        {
            // Boolean is true only for exactly "1" or "Yes", so "0", "yes" or "" give false.
            // Returns false and leaves val unchanged when an Integer parse fails or elemClass is
            // unsupported.
            if (elemClass == String.class)
            {
                this.val = val;
            }
            else if (elemClass == Boolean.class)
            {
                if (val.equals("1") || val.equals("Yes"))
                {
                    this.val = Boolean.valueOf(true);
                }
                else
                {
                    this.val = Boolean.valueOf(false);
                }
            }
            else if (elemClass == Integer.class)
            {
                try
                {
                    this.val = Integer.parseInt(val);
                }
                catch (NumberFormatException e)
                {
                    UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_DB, this,"setFromString: Cannot convert String \"" +val+ "\" to Integer");
                    return false;
                }
            }
            else
            {
                UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_DB, this,"setFromString: Cannot convert String to "+elemClass.getName());
                return false;
            }
            return true;
        }

        /**
         * Returns true when s already matches val, letting changeValue skip a no-op edit: with val
         * true, "Yes" matches and "0" does not; with val 5, "5" matches and "7" does not. A null
         * val never matches, while an unparseable string counts as matching.
         */
        private boolean compareWithString(String s)
        {
            if (val == null)
            {
                return false;
            }
            else if (elemClass == Boolean.class)
            {
                if (s.equals("1") || s.equals("Yes"))
                {
                    if( ((Boolean)val).booleanValue() )
                    {
                        return true;
                    }
                    else
                    {
                        return false;
                    }
                }
                else
                {
                    if( ((Boolean)val).booleanValue() )
                    {
                        return false;
                    }
                    else
                    {
                        return true;
                    }
                }
            }
            else if (elemClass == Integer.class)
            {
                int val2 = 0;
                try
                {
                    val2 = Integer.parseInt(s);
                }
                catch (NumberFormatException e)
                {
                    UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_DB, this,"compareWithString: Cannot convert String \"" +s+ "\" to Integer");
                    return true;
                }
                if( ((Integer)val).intValue() != val2 )
                {
                    return false;
                }
            }
            else
            {
                UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_DB, this,"compareWithString: Cannot convert String to "+elemClass.getName());
                return true;
            }
            return true;
        }

    // Public methods

        public void setValue(Object val)
        {
            // Loads a value without recording an edit: the flag is cleared and orig is kept, so
            // undoChange cannot return to the value this replaces.
            changed = false;
            if (val != null)
            {
                if (val.getClass() != elemClass)
                {
                    if (val instanceof String)
                    {
                        setFromString((String)val);
                    }
                    else
                    {
                       UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_DB, this,"setValue: Wrong class: " +val.getClass().getName()+ " <-> " +elemClass.getName() + "  ( Value= "+val.toString()+" )");
                    }
                }
                else
                {
                    this.val = val;
                }
            }
            else
            {
                UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_DB, this,"setValue: Argument is null");
                this.val = null;
            }
        }
        /**
         * Boolean gives "1" or "0", which setFromString reads back to the same value; null gives
         * an empty string and an enum gives its constant name.
         */
        public String getString()
        {
            if (val == null)
            {
                return "";
            }
            else if (elemClass == Boolean.class)
            {
                if( ((Boolean)val).booleanValue() )
                {
                    return "1";
                }
                else
                {
                    return "0";
                }
            }
            else if (val instanceof Enum)
            {
                return ((Enum)val).name();
            }
            else
            {
                return val.toString();
            }
        }
        /**
         * An unset element returns an empty String whatever elemClass is, so casting the result to
         * Integer or Boolean would throw ClassCastException.
         */
        public Object getValue()
        {
            if (val == null)
            {
                UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_DB, this,"getValue: Value is null");
                return "";
            }
            return val;
        }
        public void changeValue(Object val)
        {
            if (val != null)
            {
                // With equals, an Integer 5 and the String "5" differ, so such input falls through
                // to compareWithString. An equal value leaves changed and orig as they were.
                if( (this.val != null) && this.val.equals(val) )
                    return;    // no difference. no need to change
                if (val.getClass() != elemClass)
                {
                    if (val instanceof String)
                    {
                        // try to keep change flag only if value actually changed
                        if( compareWithString((String)val) == false )
                        {
                            // The old value is captured first because setFromString overwrites
                            // val; orig is updated only once conversion succeeds.
                            Object old = this.val;
                            if( setFromString((String)val) == true )
                            {   // set new value succeeded
                                this.orig = old;
                                changed = true;
                            }
                            else
                            {
                                UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_DB, this,"changeValue: Wrong class: " + val.getClass().getName() + " <-> " + elemClass.getName() + "  ( Value= "+val.toString()+" )");
                            }
                        }
                    }
                    else
                    {
                        UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_DB, this,"changeValue: Class not accepted: " + val.getClass().getName() + " expected:" + elemClass.getName() + "  ( Value= "+val.toString()+" )");
                    }
                }
                else
                {
                    // Each effective change overwrites orig, so after edits 1 -> 2 -> 3 undoChange
                    // returns to 2, not 1.
                    this.orig = this.val;
                    this.val = val;
                    changed = true;
                }
            }
            else
            {
                UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_DB, this,"changeValue: Setting element to null ");
                // Setting null still counts as a change and can be undone.
                this.orig = this.val;
                this.val = val;
                changed = true;
            }
        }
        /**
         * Acts only while a change is pending; after commitChange or setValue it does nothing.
         */
        public void undoChange()
        {
            if( changed == true )
            {
                val = orig;
                changed = false;
            }
        }
        public void commitChange()
        {
            changed = false;
        }
        public boolean getChanged()
        {
            return changed;
        }

        @Override
        public DataElem clone()
        {
            // Shallow copy that shares the enclosing record and the val and orig references,
            // keeping the pending-change state.
            DataElem el = new DataElem();

            el.changed = this.changed;
            el.orig  = this.orig;
            el.val   = this.val;
            el.elemClass = this.elemClass;

            return el;
        }
    }

    public boolean deleted = false;

    /**
     * The base record has no field names, returns null for every field, never reports a change and
     * ignores setField. Database filtering reads getField, so a plain DataRecord never matches an
     * active filter.
     */
    public String[] getFieldNameArray() { return null; }
    public Object getField(int idx) { return null; }
    public boolean getFieldChanged(int idx) {  return false; }
    public void setField(int idx, Object value) { }

    @Override
    public DataRecord clone()
    {
        // Copies nothing, so deleted is false on the returned record.
        DataRecord dr = new DataRecord();

        return dr;
    }
}
