/*
 * Process-wide singleton that holds objects for hand-off in three stores: a map under generated
 * keys, a map under caller-chosen keys, and one single slot. Every method is synchronized on the
 * one instance, so all three stores share a lock. setParamValue stores a value under a new key
 * from ScreenHelper.newKey() and returns it; the receiver reads it with getParamValue, passing
 * remove as true to take the value out. Service keys are trimmed on every call, so " a " and "a"
 * name the same entry, while generated-map keys are used as given.
 */
package talrirel.activity;

import java.util.HashMap;

public final class ActivityParamsManager {
   /**
    * Created eagerly when the class loads, so getInstance never needs a null check.
    */
   private static ActivityParamsManager _actParamsMgr = new ActivityParamsManager();
   private HashMap<String, Object> paramsMap = new HashMap<>();
   private Object _param = null;
   private HashMap<String, Object> _serviceParamsMap = new HashMap<>();

   private ActivityParamsManager() {
   }

   public static synchronized ActivityParamsManager getInstance() {
      return _actParamsMgr;
   }

   public synchronized void clearAllParamsValue() {
      this.paramsMap.clear();
   }

   public synchronized void clearAllServiceParamsValue() {
      this._serviceParamsMap.clear();
   }

   public synchronized void clearSingleParamValue() {
      this._param = null;
   }

   /**
    * A null or empty key returns null without touching the map; a missing key also returns null.
    */
   public synchronized Object getParamValue(String key, boolean remove) {
      if (key == null) {
         return null;
      }
      if (key.equals("")) {
         return null;
      }
      Object value = this.paramsMap.get(key);
      if (remove) {
         try {
            this.paramsMap.remove(key);
         } catch (Exception e) {
            ;
         }
      }

      return value;
   }

   public synchronized Object getServiceParamValue(String key, boolean remove) {
      if (key == null) {
         return null;
      }
      String trimmedKey = key.trim();
      if (trimmedKey.equals("")) {
         return null;
      }
      Object value = this._serviceParamsMap.get(trimmedKey);
      if (remove) {
         try {
            this._serviceParamsMap.remove(trimmedKey);
         } catch (Exception e) {
            ;
         }
      }

      return value;
   }

   public synchronized Object getSingleParamValue() {
      return this._param;
   }

   public synchronized void removeParamValue(String key) {
      if (key != null) {
         if (!key.equals("")) {
            try {
               this.paramsMap.remove(key);
            } catch (Exception e) {
               ;
            }
         }
      }
   }

   public synchronized void removeServiceParamValue(String key) {
      if (key != null) {
         String trimmedKey = key.trim();
         if (!trimmedKey.equals("")) {
            try {
               this._serviceParamsMap.remove(trimmedKey);
            } catch (Exception e) {
               ;
            }
         }
      }
   }

   public synchronized String setParamValue(Object value) {
      String key = ScreenHelper.newKey();
      // A null value stores nothing, yet a key is still returned, and reading it later yields
      // null.
      if (value != null) {
         this.paramsMap.put(key, value);
      }

      return key;
   }

   public synchronized void setServiceParamValue(String key, Object value) {
      if (key != null) {
         String trimmedKey = key.trim();
         if (!trimmedKey.equals("")) {
            // Null values are dropped, so an existing entry under that key is left as it was
            // rather than cleared.
            if (value != null) {
               this._serviceParamsMap.put(trimmedKey, value);
            }
         }
      }
   }

   public synchronized void setSingleParamValue(Object value) {
      // One shared slot: a second set overwrites the first even if it was never read.
      this._param = value;
   }
}
