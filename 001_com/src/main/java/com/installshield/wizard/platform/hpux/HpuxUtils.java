/*
 * Detects whether the JVM runs on HP-UX on PA-RISC or IA64, and extracts and loads that platform's
 * native support libraries. The static initializer fills the match lists and derives archDir and
 * archSubDir once from os.arch. The compatibility scorers check os.name, os.arch and os.version
 * against those lists. loadLibrary uses archDir and archSubDir to pick resource paths and copies
 * the Judy library into /usr/lib and the native library and rmlf.sh into temp files. It then sets
 * their permissions, loads both libraries and records libLoaded and rmlfDest for later calls.
 */
package com.installshield.wizard.platform.hpux;

import com.installshield.boot.CoreFileUtils;
import com.installshield.util.LibraryLoader;
import com.installshield.util.regex.RegexUtil;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.WizardServicesImpl;
import com.zerog.interfaces.util.regex.RegExprSyntaxException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

public class HpuxUtils {

	private static final String PPK_SUB_DIR = "hpuxppk";
	private static final String PPK_CLASS_RES_DIR = "reslib/hpuxppk";
	private static final String NATIVE_LIB_NAME = "libhpuxppk.1";
	private static final String JUDY_LIB_NAME = "libJudy";
	private static final String LAUNCHER_NAME = "scriptlauncherstub.sh";
	private static final String RMLF_EXE = "rmlf.sh";
    private static final String PARISC_NATIVE_LIB = "parisc/" + NATIVE_LIB_NAME;
    private static final String PARISC_JUDY_LIB = "parisc/" + JUDY_LIB_NAME + ".1";
    private static final String IA64N_NATIVE_LIB = "ia64n/" + NATIVE_LIB_NAME;
    private static final String IA64N_JUDY_LIB = "ia64n/" + JUDY_LIB_NAME + ".1";
    private static final String IA64W_NATIVE_LIB = "ia64w/" + NATIVE_LIB_NAME;
    private static final String IA64W_JUDY_LIB = "ia64w/" + JUDY_LIB_NAME + ".1";
    private static final String JVM_VERIFY_CLASS_RESOURCE = "Verify.jar";

	/**
	 * -1 means not yet computed; getCompatibilityScore stores 5 or 0 here so later calls skip the
	 * system-property checks.
	 */
	private static int score = -1;

	/**
	 * osName and osArch entries are matched as case-insensitive substrings of os.name and os.arch;
	 * osVers10 and osVers11 hold regular expressions tested against os.version.
	 */
	private static Vector osName = new Vector();
	private static Vector osArch = new Vector();
	private static Vector osVers10 = new Vector();
	private static Vector osVers11 = new Vector();

    /**
     * Set by the static initializer: archDir is "parisc", "ia64n", "ia64w" or "", or stays null if
     * a pattern error is thrown first; archSubDir changes only for PA-RISC.
     */
    private static String archDir;
    private static String archSubDir = "";

    /**
     * Path of the extracted rmlf.sh; null until loadLibrary gets past the temp-file step.
     */
    private static String rmlfDest = null;
    
    /**
     * Set only after both libraries load, so a failed attempt lets a later call try again.
     */
    private static boolean libLoaded = false;

    public static final String HPUX_1020_PARISC_ID = "HPUX_1020_PARISC_ID";
    public static final String HPUX_11x_PARISC_ID = "HPUX_11x_PARISC_ID";
    public static final String HPUX_11x_IA64_ID = "HPUX_11x_IA64_ID";

	static {
        osName.addElement("HP-UX");

        osArch.addElement("PA-RISC");
        osArch.addElement("PA_RISC");
        osArch.addElement("IA64");

        // An os.version of "B.11.23" fits the second pattern; the third also covers any 11.x or
        // 12.x release such as "B.11.31".
        osVers11.addElement("^.\\.11\\.22");
        osVers11.addElement("^.\\.11\\.23");
        osVers11.addElement("^.\\.1[1-2]\\..+");
        
        // Lowercased with Locale.ENGLISH so that the lower-case patterns below compare the same
        // under any default locale.
        String arch = System.getProperty("os.arch").toLowerCase(Locale.ENGLISH);

		try {
	        if (RegexUtil.getInstance().matches(arch, "pa.?risc.*")) {
	        	archDir = "parisc";
	        	
	        	// The w form is tested first: "PA_RISC2.0W" lowercases to "pa_risc2.0w" and fits
	        	// "pa.?risc...w", giving pariscw. "pa_risc2.0" fits only "pa.?risc...", giving
	        	// pariscn, and a bare "pa-risc" leaves archSubDir empty.
	        	if (RegexUtil.getInstance().matches(arch, "pa.?risc...w"))
	        		archSubDir = "pariscw";
	        	else
		        	if (RegexUtil.getInstance().matches(arch, "pa.?risc..."))
		        		archSubDir = "pariscn";
		        		
	        } else if (RegexUtil.getInstance().matches(arch, "ia.?64.*")) {
	        	// IA64 defaults to the narrow ia64n variant unless os.arch reads like "ia64w".
	        	archDir = "ia64n";
	        	if (RegexUtil.getInstance().matches(arch,"ia.?64w"))
	        		archDir = "ia64w";
	        } else
	        	archDir = "";
		} catch (RegExprSyntaxException ree) {
			// A pattern error only prints the trace; archDir keeps whatever value it had by then.
			ree.printStackTrace();
		}
	}

	private static void say(String message) {
		// Output appears only when the is.debug system property is set to a non-empty value.
		String debug = System.getProperty("is.debug");
		if (debug != null && debug.length() > 0) {
			System.out.println("HpuxUtils: " + message);
		}
	}

	/**
	* Determines whether the current platform is compatible.
	*
	* @return     compatibility. The return value is in the range
	*               from 0 (incompatible) to 5 (fully compatible).
	*
	*/
	public static int getCompatibilityScore() {
	   say("getCompatibilityScore()");

	   // Computed once: a match in either version list yields 5, otherwise 0, and that result is
	   // reused on every later call.
	   if (score == -1)
			if (isSystemCompatible(osVers10) || isSystemCompatible(osVers11))
				score = 5;
			else
				score = 0;

	   say("  score = " + score);

		return score;
	}

	/**
	 * Determines whether the current environment is compatible with HP-UX 10.x.
	 *
	 * @return     5 if this platform is fully compatible; 0 if not.
	 *
	 */
	public static int getHpux10CompatibilityScore() {
		int result = 0;
		say("getHpux10CompatibilityScore()");

		if (isSystemCompatible(osVers10))
			result = 5;

		say("  result = " + result);
		return result;
	}

	/**
	 * Determines whether the current environment is compatible with HP-UX 11.
	 *
	 * @return     5 if this platform is fully compatible; 0 if not.
	 *
	 */
	public static int getHpux11CompatibilityScore() {
		int result = 0;
		say("getHpux11CompatibilityScore()");

		if (isSystemCompatible(osVers11))
			result = 5;

		say("  result = " + result);
		return result;
	}

	// Case-insensitive substring match of s against each element.
	private static boolean containsStringLike(Vector sVect,
											  String s) {
		int i = 0;
		boolean result = false;

		while (!result && i < sVect.size()) {
		   say("Comparing " + sVect.elementAt(i) + " to " + s);
			// The element must occur inside s, so an os.arch of "PA_RISC2.0" matches the "PA_RISC"
			// entry; the loop stops at the first hit.
			if (s.toLowerCase().indexOf(((String)sVect.elementAt(i)).toLowerCase()) >= 0) {
				result = true;  say("  match = true");
			} else {
				i++;             say("  match = false");
			}
		}

		return result;
	}

  private static  boolean isSystemCompatible(java.util.Vector osVers) {
	  boolean result = false;

    // Name and architecture must both match before any version pattern is tried; otherwise false
    // is returned without reading os.version.
    if (containsStringLike(osName, System.getProperty("os.name")) &&
		containsStringLike(osArch, System.getProperty("os.arch"))) {
        Enumeration osVersEnum = osVers.elements();
        String osVersStr = System.getProperty("os.version");

	    try {
	       while (osVersEnum.hasMoreElements() && !result) {
		      String nextElement = (String)osVersEnum.nextElement();
		      say("  nextElement: " + nextElement);

	          // Stops at the first matching pattern; a pattern syntax error ends the loop and
	          // returns the result found so far.
	          if (RegexUtil.getInstance().matches(osVersStr, nextElement)) {
			      result = true; say("  match = " + result);
	          }
	      }
	    } catch (RegExprSyntaxException ree) {
	    	ree.printStackTrace();
	    	say("Got exception from regular expression : " + ree);
	    }
    }

    return result;
  }


 	/**
 	 * Build-time resources live under hpuxppk, while the runtime getters below use reslib/hpuxppk.
 	 */
 	public static String getPlatformLauncherBuildResource() {
 	   return PPK_SUB_DIR + File.separator + LAUNCHER_NAME;
	}

 	public static String getVerifyClassBuildResource() {
 		return PPK_SUB_DIR + File.separator + JVM_VERIFY_CLASS_RESOURCE;
	}

	public static String getPlatformLauncherResource() {
		return PPK_CLASS_RES_DIR + File.separator + LAUNCHER_NAME;
	}

	public static String getVerifyClassResource() {
		return PPK_CLASS_RES_DIR + File.separator + JVM_VERIFY_CLASS_RESOURCE;
	}

	public static void loadLibrary(WizardServices services) {
		if (!libLoaded)
			try {
				String prefix = "";
				
				say(" loadLibrary() - archDir value: " + archDir);
				say(" loadLibrary() - archSubDir value: " + archSubDir);
				
				// ia64w gives reslib/hpuxppk/ia64w, plain PA-RISC gives reslib/hpuxppk/parisc and
				// 64-bit PA-RISC gives reslib/hpuxppk/pariscw. For IA64 the second if leaves the
				// prefix alone because archSubDir is empty, and an unrecognised arch leaves the
				// prefix empty.
				if ("ia64n".equals(archDir) || "ia64w".equals(archDir)) {
					prefix = PPK_CLASS_RES_DIR + File.separator + archDir;
				}
				
				if ("parisc".equals(archDir) && "".equals(archSubDir))
					prefix = PPK_CLASS_RES_DIR + File.separator + archDir;
				else if ("pariscn".equals(archSubDir) || "pariscw".equals(archSubDir))
					prefix = PPK_CLASS_RES_DIR + File.separator + archSubDir;
				
				String res = prefix + File.separator + JUDY_LIB_NAME + ".1";
				String res2 = prefix + File.separator + NATIVE_LIB_NAME;
				String res3 = PPK_CLASS_RES_DIR + File.separator + RMLF_EXE;
				
				say("loadLibrary() " + res + " " + res2 + " " + res3);
				// The cast assumes the implementation class; any other WizardServices throws
				// ClassCastException, which the catch below logs.
				URL jUrl = ((WizardServicesImpl)services).getServiceResource(res);
				URL rUrl = ((WizardServicesImpl)services).getServiceResource(res2);
				URL rUrl2 = ((WizardServicesImpl)services).getServiceResource(res3);
				// The Judy library goes to a fixed system path: ia64w gives
				// /usr/lib/hpux64/libJudy.so and 64-bit PA-RISC gives /usr/lib/pa20_64/libJudy.sl.
				String judydest = createFile(jUrl, "/usr/lib/" + getArchSubDir() + JUDY_LIB_NAME + getArchExt());
				String nativedest = CoreFileUtils.createTempFile(rUrl, NATIVE_LIB_NAME);
				rmlfDest = CoreFileUtils.createTempFile(rUrl2, RMLF_EXE);
				// rmlfDest and its parent directory are passed to clearTempFile before the path is
				// exposed through getLockedFileRemover.
				CoreFileUtils.clearTempFile(rmlfDest);
				CoreFileUtils.clearTempFile(new File(rmlfDest).getParent());
				// Makes all three files readable and executable by everyone and removes write
				// permission.
				String cmd = "/usr/bin/chmod ugo+r-w+x " + judydest + " " + nativedest +
					" " + rmlfDest;
				say("  cmd:  " + cmd);
				Process proc = Runtime.getRuntime().exec(cmd);
				int status = proc.waitFor();
				// A failed chmod is only logged, and both libraries are still loaded.
				if (status != 0) {
					services.logEvent(services, "err", "Could not change permissions on " + 
							judydest + " and " + nativedest + ": " + status);
				}
				say("  status:  " + status);
				LibraryLoader.loadLibrary(judydest);
				say(" judydest loaded successfully, its value being: " + judydest);
				LibraryLoader.loadLibrary(nativedest);
				say(" nativeDest loaded successfully, its value being: " + nativedest);
				libLoaded = true;
			}
			catch (Exception e) {
				// Any failure, including a failed load, is logged and leaves libLoaded false.
				services.logEvent(services, "err", e);
			}
	}
	
	private static String createFile(URL url, String fileName) throws IOException {
		File dest = new File(fileName);
		// An existing file is returned untouched, so its content is never compared with or
		// replaced by the resource.
		if (dest.exists()) {
			say("createFile: file already exists: " + fileName);
			return dest.getAbsolutePath();
		}

		// The file is registered as a temp file before the copy starts, so even a partly written
		// file is registered.
		CoreFileUtils.addTempFile(dest.getAbsolutePath());
			
		InputStream is = url.openStream();
		try {
			FileOutputStream fos = new FileOutputStream(dest);
			try {
			
				CoreFileUtils.copy(is, fos);
			} finally {
				fos.close();
			}
		} finally {
			is.close();
		}

		say("createFile: created at: " + fileName);
		
		return dest.getAbsolutePath();
	}
	
	private static String getArchExt() {
		// Every PA-RISC variant uses .sl; IA64 and an unrecognised arch use .so.
		return archDir.equals("parisc") ? ".sl" : ".so";
	}

	private static String getArchSubDir() {
		// IA64 is checked first; for PA-RISC the narrow and wide variants map to pa20_32/ and
		// pa20_64/, and plain PA-RISC gets no subdirectory.
		if (archDir.equals("ia64n"))
			return "hpux32/";
		else if (archDir.equals("ia64w"))
			return "hpux64/";
		
		if (archSubDir.equals("pariscw"))
			return "pa20_64/";
		else if (archSubDir.equals("pariscn"))
			return "pa20_32/";

		return "";
	}
	
	public static String getLockedFileRemover() {
		// Null until loadLibrary has extracted rmlf.sh.
		return rmlfDest;
	}
}
