package com.ibm.di.nls;

import com.ibm.di.CopyRight;
import com.ibm.icu.text.MessageFormat;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * <p>Looks up strings in the resource bundle that corresponds to a specific locale and
 * optionally formats them with parameters. Subclasses supply the resource bundle.</p>
 */
public abstract class L10N 
{
    private static final String COPYRIGHT = CopyRight.OBJECT_CODE;
    
    /**
     * <p>Returns a locale-sensitive string for the default locale.</p>
     * 
     * @param key  Specifies the key of a locale-sensitive string.
     * @return     The locale-sensitive string.
     */
    public String getString(String key)
    {
        return getString(key, Locale.getDefault());
    }

    public String getString(String key, Object... params)
    {
        // Passes a null locale, so which bundle is used is left to the subclass's
        // getResourceBundle.
        return getString(key, null, params);
    }

    public String getString(String key, Locale loc)
    {
        // A null params array means the looked-up string is returned without formatting, so braces
        // in it stay as written.
        return getString(key, loc, null);
    }

    public String getString(String key, Locale loc, Object... params)
    {
            ResourceBundle res = getResourceBundle(loc);
            String theString = key;
            //if we have a resource bundle
            if (res != null)
            {
                // A missing key leaves the key itself as the result rather than failing.
                try
                {
                    theString = res.getString(key);
                }
                catch (MissingResourceException e)
                {
                    // we will use what was given as the string
                }
            }
            
            //we can only format if we were given parameters
            if (params != null)
            {
                //if we didn't get a bundle, at least we can insert the params
                if (res == null)
                {
                    StringBuilder sb = new StringBuilder(theString);
                    sb.append(':');

                    for (Object param : params)
                    {
                        // Without a bundle, params are appended after the key, e.g. key "x" with
                        // params 1 and "a" gives "x: {1} {a}".
                        sb.append(' ').append('{').append(param).append('}');
                    }

                    theString = sb.toString();
                }
                else
                {
                    theString = MessageFormat.format(theString, params);
                }
            }

            return theString;

    }

    protected abstract ResourceBundle getResourceBundle(Locale loc);
}
