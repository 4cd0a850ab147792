/*
 * Keeps string settings in an in-memory Hashtable mirrored to a named RMS record store, one UTF-8
 * "key|value" record per entry. The constructor loads every record. put changes only memory until
 * save rewrites the store, deleting all records and then adding one per entry. isEmpty checks the
 * store itself, not the map. Record store exceptions are rethrown unchanged through sneakyThrow.
 */
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Works like java.util.Properties, but saved in the record store.
 */
public final class SettingsStore
{
    private Hashtable values;
    private String storeName;
    
    public SettingsStore(String name) {
        values = new Hashtable();
        storeName = name;
        load();
    }

    public final String get(String key) {
        return (String)values.get(key);
    }

    public final void put(String key, String value) {
        // Hashtable rejects null values, so null is stored as the empty string; after a save and
        // reload, get returns "" rather than null.
        if (value == null) value = "";
        values.put(key, value);
    }
    
    private void load() {
       try {
	       RecordStore recordstore = null;
	       RecordEnumeration recordenumeration = null;
	       
	       try {
	            // Passing true creates the store if it is missing, so the first run simply loads
	            // nothing.
	            recordstore = RecordStore.openRecordStore(storeName, true);
	            recordenumeration = recordstore.enumerateRecords(null, null, false);
	            while (recordenumeration.hasNextElement()) {
	                byte[] abyte0 = recordenumeration.nextRecord();
	                String s = new String(abyte0, "utf-8");
	                // The split is at the first "|", so a value may contain "|" but a key may not.
	                // For example, "a|b|c" gives key "a" and value "b|c". A record with no "|"
	                // makes i -1, substring throws, and the exception propagates out of the
	                // constructor.
	                int i = s.indexOf("|");
	                put(s.substring(0, i), s.substring(i + 1));
	            }
	        }
	       finally {
		       if (recordenumeration != null)
		        {
		            // The enumeration is released before the store is closed.
		            recordenumeration.destroy();
		        }
		       if (recordstore != null)
		        {
		            recordstore.closeRecordStore();
		        }
	    	}
       } catch (Throwable t) {
    	   throw sneakyThrow(t);
       }
    }

	public final boolean isEmpty() {
        try {
	        RecordStore recordstore = null;
	        try {
	             // Opening with true also creates the store, so isEmpty on a new name leaves an
	             // empty store behind and returns true.
	             recordstore = RecordStore.openRecordStore(storeName, true);
	             if (recordstore.getNumRecords() != 0) {
	            	 return false;
	             }
	        } 
	        finally {
		       if (recordstore != null)
		        {
		            recordstore.closeRecordStore();
		        }
	        }
	        return true;
        } catch (Throwable t) {
        	throw sneakyThrow(t);
        }
    }
    
    public final void save() {
       try {
	       RecordStore recordstore = null;
	       RecordEnumeration recordenumeration = null;
	       
	       try {
	            recordstore = RecordStore.openRecordStore(storeName, true);
	            recordenumeration = recordstore.enumerateRecords(null, null, false);
	            
	            while (recordenumeration.hasNextElement())
	            {
	                // Every old record is deleted first so the rewrite never leaves duplicate
	                // keys. If addRecord fails partway, only the entries written so far remain.
	                recordstore.deleteRecord(recordenumeration.nextRecordId());
	            }
	            
	            Enumeration enumeration = values.keys();
	            while (enumeration.hasMoreElements())
	            {
	                String key = (String)enumeration.nextElement();
	                String value = get(key);
	                String s2 = new StringBuffer().append(key).append("|").append(value).toString();
	                byte abyte0[] = s2.getBytes("utf-8");
	                recordstore.addRecord(abyte0, 0, abyte0.length);
	            }
	        }
	       finally {
		       if (recordenumeration != null)
		        {
		            recordenumeration.destroy();
		        }
		       if (recordstore != null)
		        {
		            recordstore.closeRecordStore();
		        }
	    	}
       } catch (Throwable t) {
    	   throw sneakyThrow(t);
       }
    }

    // Rethrows any exception unchanged without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure the cast is unchecked and the original throwable is thrown. The
        // RuntimeException return type lets callers write "throw sneakyThrow(t)" to end their
        // catch block.
        throw (T) thrown;
    }

}
