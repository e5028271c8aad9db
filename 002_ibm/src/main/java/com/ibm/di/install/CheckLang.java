/*
 * Maps the JVM default locale to a language code and a language_country code, kept in two bean
 * properties for later wizard steps to read. execute reads the default locale's language once, and
 * reads its country only when the language is Chinese; any language outside the supported six
 * falls back to English.
 */
package com.ibm.di.install;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.util.Locale;

public class CheckLang extends WizardAction {
    /**
     * Null until execute runs; afterwards it is always one of en_US, fr_FR, de_DE, ja_JP, ko_KR,
     * zh_TW or zh_CN.
     */
    private String langCountryStr = null;
    private String langStr = null;
    private String source = "com.ibm.di.install.CheckLang";
    
    public CheckLang()
    {
    }

    public String getLangCountryStr() {
        return  langCountryStr;
    }

    public void setLangCountryStr(String langCountryStr) {
        this.langCountryStr = langCountryStr;
    }

    public String getLangStr() {
        return langStr;
    }

    public void setLangStr(String langStr) {
        this.langStr = langStr;
    }
    
    public void build(WizardBuilderSupport builderSupport)
    {
        super.build(builderSupport);
    }
    public void execute(WizardBeanEvent event)
    {
        logEvent(this, "dbg", "Enter execute method");
        String language = Locale.getDefault().getLanguage();
        logEvent(this, "dbg", "Locale.getDefault().getLanguage = " +language);
        // Set before the branches so supported languages keep their raw code; only the fallback
        // branch and the zh_TW case below overwrite it.
        langStr = language;
        if(language.equals("en")) {
            langCountryStr = "en_US";
            logEvent(this, "dbg", "Language is English");
        } else if(language.equals("fr")) {
            langCountryStr = "fr_FR";
            logEvent(this, "dbg", "Language is French");
        } else if(language.equals("de")) {
            langCountryStr = "de_DE";
            logEvent(this, "dbg", "Language is German");
        } else if(language.equals("ja")) {
            langCountryStr = "ja_JP";
            logEvent(this, "dbg", "Language is Japanese");
        } else if(language.equals("ko")) {
            langCountryStr = "ko_KR";
            logEvent(this, "dbg", "Language is Korean");
        } else if(language.equals("zh")) {
            // Any other Chinese country, such as HK or SG, gets zh_CN.
            if(Locale.getDefault().getCountry().equals("TW")) {
                langCountryStr = "zh_TW";
                logEvent(this, "dbg", "Language is Chinese Traditional");
            } else {
                langCountryStr = "zh_CN";
                logEvent(this, "dbg", "Language is Chinese Simplified");
            }
        } else {
            // For example, Spanish "es" gives langStr "en" and langCountryStr "en_US".
            langStr = "en";
            langCountryStr = "en_US";
            logEvent(this, "dbg", "Language is imcompatible. Default to English.");
        }
        
        // Traditional Chinese uses the full language and country code as the language string.
        if("zh_TW".equals(langCountryStr)) {
        	langStr = langCountryStr;
        }
        
        logEvent(this, "dbg", "langStr = " +langStr+ " langCountryStr = " +langCountryStr);
    }
}
