/*
 * Shows the preference screen and provides setTheme, which activities call before super.onCreate
 * to apply the stored theme choice.
 */
package com.fenrenor.neo24.activities;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.fenrenor.neo24.R;

public class Preferences extends PreferenceActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Preferences.setTheme(this);
        
        super.onCreate(savedInstanceState);
        
        addPreferencesFromResource(R.xml.preferences);
    }
    
    public static String setTheme(Context context)
    {
    	// Only the value "light", which is also the default when unset, switches to LightTheme.
    	// Any other value leaves the current theme unchanged.
    	String theme = PreferenceManager.getDefaultSharedPreferences(context).getString("app_theme", "light");
        
        if(theme.equals("light")) {
        	context.setTheme(R.style.LightTheme);
        }
        
        return theme;
    }

}
