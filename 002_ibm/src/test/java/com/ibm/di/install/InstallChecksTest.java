/*
 * Runs the administrator and language checks as wizard beans over an empty variable map and reads
 * their string results.
 */
package com.ibm.di.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.WizardServicesImpl;

import java.util.HashMap;
import java.util.Locale;

import org.junit.Test;

/**
 * The administrator and language checks.
 */
public class InstallChecksTest {

    private Wizard wizard = new Wizard(new WizardServicesImpl(new HashMap<String, String>()), null);

    @Test
    public void adminUserCheckReportsWhetherTheUserIsRoot() {
        // Off Windows the check must report true exactly when the user id is 0.
        assumeFalse(System.getProperty("os.name").startsWith("Windows"));
        AdminUserCheck check = new AdminUserCheck();
        check.setWizard(wizard);
        check.execute(new WizardBeanEvent());
        assertEquals(String.valueOf(new com.sun.security.auth.module.UnixSystem().getUid() == 0), check.getIsUserAdmin());
    }

    private String[] checkLang(Locale locale) {
        // The default locale is restored in finally so later tests keep their own.
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(locale);
            CheckLang check = new CheckLang();
            check.setWizard(wizard);
            check.execute(new WizardBeanEvent());
            return new String[] {check.getLangStr(), check.getLangCountryStr()};
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void checkLangMapsTheDefaultLocale() {
        // fr_CA maps to fr and fr_FR, Taiwan keeps zh_TW in both parts, China gives zh and zh_CN,
        // and pt_BR falls back to en and en_US.
        assertEquals("fr fr_FR", String.join(" ", checkLang(Locale.CANADA_FRENCH)));
        assertEquals("zh_TW zh_TW", String.join(" ", checkLang(Locale.TAIWAN)));
        assertEquals("zh zh_CN", String.join(" ", checkLang(Locale.CHINA)));
        assertEquals("en en_US", String.join(" ", checkLang(new Locale("pt", "BR"))));
    }
}
