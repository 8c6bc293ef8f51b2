/*
 * Thin string store over a private SharedPreferences file named by dbName; the three constants are
 * file names to pass as dbName. Writes go through commit(), which blocks until the data is saved.
 */
package com.selvirix.ledong.system;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class LocalDataBase {
	private final String dbName;
    private SharedPreferences mStore;

    public final static String COACH_DB = "coachinfo";
    public final static String UPDATE_TOSERVER_INFO = "someinfo";
    public final static String PUBLISH_TRAIN_DB = "publishTrain";
    
    public LocalDataBase(Context context, String dbName) {
        this.dbName = dbName;
        mStore = context.getSharedPreferences(dbName, Context.MODE_PRIVATE);
        
    }

    public String dbname() {
        return dbName;
    }

    public void deleteDB() throws Exception{
    	mStore.edit().clear().commit();
    }

    public String get(String key) {
    	String record = null;
        try {
        	// A missing key gives "", not null. null is returned only when getString throws, for
        	// example when the key holds a non-String value.
        	record = mStore.getString(key, "");
        } catch (Exception e) {
            Log.i("exception", e.toString());
        }
        return record;
    }


    public void save(String key, String record) {
        try{
        	SharedPreferences.Editor edit = mStore.edit();
        	edit.putString(key, record);
        	edit.commit();
        } catch (Exception e){
            Log.i("exception", e.toString());
        }
    }

    public void delete(String key) {
        try{
        	SharedPreferences.Editor edit = mStore.edit();
        	edit.remove(key);
        	edit.commit();
        } catch (Exception e){
            Log.i("exception", e.toString());
        }
    }

	/**
	 * Does the same clear as deleteDB, but checks mStore first and declares no exception.
	 */
	public void clean() {
		if (mStore != null) {
        	mStore.edit().clear().commit();
        }
	}
}
