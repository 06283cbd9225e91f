/*
 * Reads and writes typed values in one private preferences file named by Perferenceskey. The file
 * is opened through the application instance, so no caller Context is needed. One lazily created
 * instance is shared. Each update opens an editor, puts one value and commits it synchronously.
 * Each getter returns the supplied default when the key is absent.
 */
package com.zalnolia.joy.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalnolia.joy.JoyApplication;

import java.util.Set;

public class SharedPreferencesManager {

    /**
     * File name for every value here; renaming it would leave earlier values unread.
     */
    private static final String Perferenceskey="joy_app_setting";

    /**
     * volatile so the double-checked locking in getInstance cannot publish a partly built
     * instance.
     */
    private static volatile SharedPreferencesManager instance;
    private SharedPreferencesManager(){

    }
    public static SharedPreferencesManager getInstance() {

        // The lock is taken only while no instance exists; the inner check stops two threads
        // creating two.
        if (instance == null) {
            synchronized (SharedPreferencesManager.class) {
                if (instance == null)
                    instance= new SharedPreferencesManager();
            }
        }
        return instance;
    }

    private Context getContext()
    {
        // The application object lives as long as the process, so no Activity is held.
        return JoyApplication.getInstance();
    }

    public void updateString(String name,String value)
    {
        SharedPreferences settings =getContext().getSharedPreferences(Perferenceskey,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(name,value);
        // commit writes on the calling thread before returning, so it blocks while the file is
        // written.
        editor.commit();
    }

    public void updateStrings(String name, Set<String> values){
        SharedPreferences settings =getContext().getSharedPreferences(Perferenceskey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The set written here is what getStrings reads back under the same name.
        editor.putStringSet(name,values);
        editor.commit();
    }

    public void updateBoolean(String name,boolean value)
    {
        SharedPreferences settings =getContext().getSharedPreferences(Perferenceskey,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(name,value);
        editor.commit();
    }


    public void updateInt(String name,int value)
    {
        SharedPreferences settings =getContext().getSharedPreferences(Perferenceskey,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(name,value);
        editor.commit();
    }

    public void updateFloat(String name,float value)
    {
        SharedPreferences settings =getContext().getSharedPreferences(Perferenceskey,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat(name, value);
        editor.commit();
    }


    public void updateLong(String name,Long value)
    {
        SharedPreferences settings =getContext().getSharedPreferences(Perferenceskey,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // value is unboxed for putLong, so a null Long throws NullPointerException.
        editor.putLong(name, value);
        editor.commit();
    }


    public String getString(String name,String defaultValue)
    {
        SharedPreferences settings =getContext().getSharedPreferences(Perferenceskey,Context.MODE_PRIVATE);
        // Reading a key with a getter for a different type than it was written with throws
        // ClassCastException.
        return settings.getString(name,defaultValue);
    }

    public Set<String> getStrings(String name, Set<String> defaultValue){
        SharedPreferences settings =getContext().getSharedPreferences(Perferenceskey, Context.MODE_PRIVATE);
        return settings.getStringSet(name,defaultValue);
    }

    public boolean getBoolean(String name,boolean defaultValue)
    {
        SharedPreferences settings =getContext().getSharedPreferences(Perferenceskey,Context.MODE_PRIVATE);
        return settings.getBoolean(name, defaultValue);
    }

    public int getInt(String name,int defaultValue)
    {
        SharedPreferences settings =getContext().getSharedPreferences(Perferenceskey,Context.MODE_PRIVATE);
        return settings.getInt(name,defaultValue);
    }

    public float getFloat(String name,float defaultValue)
    {
        SharedPreferences settings =getContext().getSharedPreferences(Perferenceskey,Context.MODE_PRIVATE);
        return settings.getFloat(name,defaultValue);
    }

    public long getLong(String name,long defaultValue)
    {
        SharedPreferences settings =getContext().getSharedPreferences(Perferenceskey,Context.MODE_PRIVATE);
        // The default is a primitive long, unlike the boxed Long that updateLong accepts.
        return settings.getLong(name,defaultValue);
    }
}
